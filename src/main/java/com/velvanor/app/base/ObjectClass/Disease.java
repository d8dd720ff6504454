/*
 * Describes one disease entry as three pairs of _code and _name strings (disease name, disease
 * type, morbidity type) plus a boolean is_many, each behind a plain getter and setter. It
 * implements neither Serializable nor Parcelable.
 */
package com.velvanor.app.base.ObjectClass;

public class Disease {
    /**
     * The code and name in each pair are stored separately, and changing one does not update its
     * partner.
     */
    private String disease_name_code;
    private String disease_name_name;
    private String disease_type_code;
    private String disease_type_name;
    private String morbidity_type_code;
    private String morbidity_type_name;
    /**
     * This is a primitive, so it is false until setIs_many(true) is called. Its getter is named
     * is_many(), not isIs_many().
     */
    private boolean is_many;

    public String getDisease_name_name() {
        return disease_name_name;
    }

    public void setDisease_name_name(String disease_name_name) {
        this.disease_name_name = disease_name_name;
    }

    public String getDisease_type_name() {
        return disease_type_name;
    }

    public void setDisease_type_name(String disease_type_name) {
        this.disease_type_name = disease_type_name;
    }

    public String getMorbidity_type_name() {
        return morbidity_type_name;
    }

    public void setMorbidity_type_name(String morbidity_type_name) {
        this.morbidity_type_name = morbidity_type_name;
    }

    public String getDisease_name_code() {
        return disease_name_code;
    }

    public void setDisease_name_code(String disease_name_code) {
        this.disease_name_code = disease_name_code;
    }

    public String getDisease_type_code() {
        return disease_type_code;
    }

    public void setDisease_type_code(String disease_type_code) {
        this.disease_type_code = disease_type_code;
    }

    public String getMorbidity_type_code() {
        return morbidity_type_code;
    }

    public void setMorbidity_type_code(String morbidity_type_code) {
        this.morbidity_type_code = morbidity_type_code;
    }

    public boolean is_many() {
        return is_many;
    }

    public void setIs_many(boolean is_many) {
        this.is_many = is_many;
    }
}
