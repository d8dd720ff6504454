/*
 * Carries one insemination record as four strings (number, type, surplus and id) that callers set
 * and read through plain accessors. No value is parsed or checked, so a caller doing arithmetic
 * with the surplus or number must convert the text, and any field never set reads as null.
 */
package com.velvanor.app.base.ObjectClass;

public class InseminationItem {
    private String insemination_num;
    private String insemination_type;
    private String insemination_surplus;
    private String insemination_id;

    public String getInsemination_num() {
        return insemination_num;
    }

    public void setInsemination_num(String insemination_num) {
        this.insemination_num = insemination_num;
    }

    public String getInsemination_type() {
        return insemination_type;
    }

    public void setInsemination_type(String insemination_type) {
        this.insemination_type = insemination_type;
    }

    public String getInsemination_surplus() {
        return insemination_surplus;
    }

    public void setInsemination_surplus(String insemination_surplus) {
        this.insemination_surplus = insemination_surplus;
    }

    public String getInsemination_id() {
        return insemination_id;
    }

    public void setInsemination_id(String insemination_id) {
        this.insemination_id = insemination_id;
    }
}
