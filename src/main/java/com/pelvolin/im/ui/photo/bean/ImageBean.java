package com.pelvolin.im.ui.photo.bean;

/**
 * One picture of the phone's gallery: its media id, its file and, when the gallery has one, the
 * file of its thumbnail.
 */
public class ImageBean {

    public String id;
    public String path;
    public String thumbnailPath;

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
