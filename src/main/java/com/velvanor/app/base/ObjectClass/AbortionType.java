/*
 * Mutable holder that pairs a type value string with a type code, plus an integer selection
 * marker; plain getters and setters with no validation.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 流产类型
 */
public class AbortionType {

    private String typevalue;
    private String typecode;
    /**
     * Selection state defaults to 0 until setSelectType is called; this class gives no meaning to
     * particular values.
     */
    private int selectType;

    public String getTypevalue() {
        return typevalue;
    }

    public void setTypevalue(String typevalue) {
        this.typevalue = typevalue;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public int getSelectType() {return selectType; }

    public void setSelectType(int selectType) {this.selectType = selectType; }
}
