package com.pelvolin.ui.order.evaluate.bean;

/**
 * A picture of an evaluation: the local file picked, and its address once uploaded.
 */
public class ImgItemBean {

    private String path;
    private String url;

    public ImgItemBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
