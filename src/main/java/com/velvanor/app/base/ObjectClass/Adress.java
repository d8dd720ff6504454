/*
 * Plain holder for a province or region: its display name and its code, each set and read as text.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 省份或区域: 名称和代码
 */
public class Adress {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
