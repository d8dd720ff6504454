/*
 * Groups ImageItem entries under a bucket name through public fields. count is not kept equal to
 * imageList's size.
 */
package com.velvanor.app.base.ObjectClass;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
