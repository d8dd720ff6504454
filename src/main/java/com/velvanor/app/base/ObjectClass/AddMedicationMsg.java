/*
 * Carries one medication entry as code and display-name pairs for type, name, specification,
 * manufacturer, therapeutic class and therapeutic modality, plus a usage quantity and a deletable
 * flag. Setters store values as given, and getters return them unchanged, except the manufacturer
 * name, whose getter cuts off everything from a full-width opening parenthesis onward. Code fields
 * and name fields are independent. Callers must set both halves of each pair to keep them
 * consistent.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 保健信息录入药品首页面
 */
public class AddMedicationMsg {

    /**
     * Each *_code field has a matching *_name field below it; nothing in this class keeps the two
     * in step.
     */
    private String medication_type_code;    //药品种类和Code
    private String medication_name_code;    //药品名称Code
    private String medication_specifications_code;  //规格Code
    private String medication_type_name;    //药品种类
    private String medication_name_name;    //药品名称
    private String medication_specifications_name;  //规格
    private String company_code;    //生产厂商Code
    private String therapeutic_class_code;  //治疗类别Code
    private String therapeutic_modality_code;   //治疗方式
    private String company_name;    //生产厂商
    private String therapeutic_class_name;  //治疗类别
    private String therapeutic_modality_name;   //治疗方式
    /**
     * Kept as a String, so no numeric parsing or range check happens here.
     */
    private String use_quantity;//用量
    /**
     * Defaults to false for a new instance, so an entry is not deletable until
     * setIs_visible_delete(true) is called.
     */
    private boolean is_visible_delete;  //是否可删除 false不可删除

    public String getUse_quantity() {
        return use_quantity;
    }

    public void setUse_quantity(String use_quantity) {
        this.use_quantity = use_quantity;
    }

    public String getMedication_type_code() {
        return medication_type_code;
    }

    public void setMedication_type_code(String medication_type_code) {
        this.medication_type_code = medication_type_code;
    }

    public String getMedication_name_code() {
        return medication_name_code;
    }

    public void setMedication_name_code(String medication_name_code) {
        this.medication_name_code = medication_name_code;
    }

    public String getMedication_specifications_code() {
        return medication_specifications_code;
    }

    public void setMedication_specifications_code(String medication_specifications_code) {
        this.medication_specifications_code = medication_specifications_code;
    }

    public String getMedication_type_name() {
        return medication_type_name;
    }

    public void setMedication_type_name(String medication_type_name) {
        this.medication_type_name = medication_type_name;
    }

    public String getMedication_name_name() {
        return medication_name_name;
    }

    public void setMedication_name_name(String medication_name_name) {
        this.medication_name_name = medication_name_name;
    }

    public String getMedication_specifications_name() {
        return medication_specifications_name;
    }

    public void setMedication_specifications_name(String medication_specifications_name) {
        this.medication_specifications_name = medication_specifications_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getTherapeutic_class_code() {
        return therapeutic_class_code;
    }

    public void setTherapeutic_class_code(String therapeutic_class_code) {
        this.therapeutic_class_code = therapeutic_class_code;
    }

    public String getTherapeutic_modality_code() {
        return therapeutic_modality_code;
    }

    public void setTherapeutic_modality_code(String therapeutic_modality_code) {
        this.therapeutic_modality_code = therapeutic_modality_code;
    }

    public String getCompany_name() {
        // Searches for the full-width opening parenthesis, not the ASCII one, so a name with an
        // ASCII bracket is returned whole. Throws NullPointerException if company_name was never
        // set.
        int tmpIndex = company_name.indexOf("（");
        // Index 0 is excluded, so a name that starts with the bracket is returned whole rather
        // than as an empty string. For example, "ABC（XYZ）" gives index 3 and returns "ABC"; -1
        // (not found) also falls through to the full name.
        if (tmpIndex > 0) {
            return company_name.substring(0, tmpIndex);
        }
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getTherapeutic_class_name() {
        return therapeutic_class_name;
    }

    public void setTherapeutic_class_name(String therapeutic_class_name) {
        this.therapeutic_class_name = therapeutic_class_name;
    }

    public String getTherapeutic_modality_name() {
        return therapeutic_modality_name;
    }

    public void setTherapeutic_modality_name(String therapeutic_modality_name) {
        this.therapeutic_modality_name = therapeutic_modality_name;
    }

    /**
     * Returns the flag exactly as last set, with false as the default.
     */
    public boolean is_visible_delete() {
        return is_visible_delete;
    }

    public void setIs_visible_delete(boolean is_visible_delete) {
        this.is_visible_delete = is_visible_delete;
    }
}
