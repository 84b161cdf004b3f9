package com.pelvolin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 外部站点 (taobao, tmall) settings from the config.
 */
public class Site implements Serializable {

    private static final long serialVersionUID = 1L;

    public int jumpBlock;
    public JumpRule jumpRule;
    public List<String> appSchemes;
    public String scripts;
    public String hideTitle;
    public int tipshow;
    public String tip;
    public int h5Pay;

    public Site(int jumpBlock, JumpRule jumpRule, List<String> appSchemes, String scripts, String hideTitle,
                int tipshow, String tip, int h5Pay) {
        this.jumpBlock = jumpBlock;
        this.jumpRule = jumpRule;
        this.appSchemes = appSchemes;
        this.scripts = scripts;
        this.hideTitle = hideTitle;
        this.tipshow = tipshow;
        this.tip = tip;
        this.h5Pay = h5Pay;
    }
}
