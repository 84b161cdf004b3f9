package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 站点跳转规则: status says how to jump, scheme is the url scheme to jump with.
 */
public class JumpRule implements Serializable {

    private static final long serialVersionUID = 1L;

    public int status;
    public String scheme;

    public JumpRule(int status, String scheme) {
        this.status = status;
        this.scheme = scheme;
    }
}
