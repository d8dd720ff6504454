/*
 * Grid entry of a name and an int image id, each set and read through plain accessors.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 工作录入网格项
 */
public class WorkGridViewItem {

    private String name;
    private int image_ID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage_ID() {
        return image_ID;
    }

    public void setImage_ID(int image_ID) {
        this.image_ID = image_ID;
    }
}
