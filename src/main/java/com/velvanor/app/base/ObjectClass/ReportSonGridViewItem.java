/*
 * Extends ReportSon with an int image_id and raw bitmap bytes, and bases equality only on
 * getName().
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

public class ReportSonGridViewItem extends ReportSon implements Serializable {

    private int image_id;

    /**
     * Stores the array reference it is given, so later writes to that array show through
     * getBitmapByte.
     */
    public void setBitmapByte(byte[] bitmapByte) {
        this.bitmapByte = bitmapByte;
    }

    public byte[] getBitmapByte() {
        return bitmapByte;
    }

    private byte[] bitmapByte;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    // 名称相同即视为相等
    @Override
    public boolean equals(Object obj) {
        // instanceof turns away null and other types. Two items with equal names are equal even
        // when image_id or the bytes differ. If this item's getName() returns null, the call to
        // equals throws NullPointerException.
        if ( obj instanceof ReportSonGridViewItem) {
            ReportSonGridViewItem p = (ReportSonGridViewItem) obj;
            return getName().equals(p.getName());
        }
        return false;
    }


}
