/*
 * Code-and-name pair for one dictionary entry.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 字典项: 代码和名称
 */
public class Description {

    private String code;
    private String name;

    /**
     * Leaves code and name null until the setters are called.
     */
    public Description() {
    }

    /**
     * Sets both fields at once; either may be null.
     */
    public Description(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
