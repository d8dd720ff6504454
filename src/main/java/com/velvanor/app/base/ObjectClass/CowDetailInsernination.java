/*
 * Extends CowDetail with four semen-related strings, each kept behind its own getter and setter
 * pair, with no link between them.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只详情输精数据
 */
public class CowDetailInsernination extends CowDetail {
    /**
     * All four values are plain strings with no parsing or checks. null means the setter never
     * ran.
     */
    private String semenId;
    private String semenNum;
    private String semenType;
    private String semenInventory;


    public String getSemenId() {
        return semenId;
    }

    public void setSemenId(String semenId) {
        this.semenId = semenId;
    }

    public String getSemenNum() {
        return semenNum;
    }

    public void setSemenNum(String semenNum) {
        this.semenNum = semenNum;
    }

    public String getSemenType() {
        return semenType;
    }

    public void setSemenType(String semenType) {
        this.semenType = semenType;
    }

    public String getSemenInventory() {
        return semenInventory;
    }

    public void setSemenInventory(String semenInventory) {
        this.semenInventory = semenInventory;
    }
}
