/*
 * Holds one image's id, thumbnail path, full path and selection flag, as public fields with no
 * methods.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
