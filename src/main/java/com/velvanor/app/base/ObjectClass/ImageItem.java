/*
 * Serializable holder of public fields for one image's path, id and thumbnail path.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imagePath;
    public String imageId;
    public String thumbnailPath;
}
