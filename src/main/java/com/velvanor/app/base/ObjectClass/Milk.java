/*
 * Models one milk yield record for a farm as strings inside a Serializable object, so the whole
 * record can be passed where Java serialization is used, and gives a toString for logging. Every
 * value, including the yield, the dates and the in-milk cow count, stays as text with no parsing
 * or validation. milkingDate and milkingDateStr are stored independently, so setting one never
 * updates the other.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields changes it, and copies serialized from the older shape then fail to deserialize.
 */
public class Milk implements Serializable {
    private String id;
    private String isactive;
    private String farmId;
    private String milkYield;
    private String milkingDate;
    private String source;
    private String createdBy;
    private String createdTime;
    private String cowInMilkNumber;
    /**
     * Kept apart from milkingDate; the caller keeps the two consistent.
     */
    private String milkingDateStr;
    private String dpmId;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getMilkYield() {
        return milkYield;
    }

    public void setMilkYield(String milkYield) {
        this.milkYield = milkYield;
    }

    public String getMilkingDate() {
        return milkingDate;
    }

    public void setMilkingDate(String milkingDate) {
        this.milkingDate = milkingDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCowInMilkNumber() {
        return cowInMilkNumber;
    }

    public void setCowInMilkNumber(String cowInMilkNumber) {
        this.cowInMilkNumber = cowInMilkNumber;
    }

    public String getDpmId() {
        return dpmId;
    }

    public void setDpmId(String dpmId) {
        this.dpmId = dpmId;
    }

    public String getMilkingDateStr() {
        return milkingDateStr;
    }

    public void setMilkingDateStr(String milkingDateStr) {
        this.milkingDateStr = milkingDateStr;
    }

    @Override
    public String toString() {
        // Wraps each field in single quotes and prints unset fields as the text null. For example,
        // a record with only id "5" set gives Milk{id='5', isactive='null', ...}.
        return "Milk{" +
                "id='" + id + '\'' +
                ", isactive='" + isactive + '\'' +
                ", farmId='" + farmId + '\'' +
                ", milkYield='" + milkYield + '\'' +
                ", milkingDate='" + milkingDate + '\'' +
                ", source='" + source + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", cowInMilkNumber='" + cowInMilkNumber + '\'' +
                ", milkingDateStr='" + milkingDateStr + '\'' +
                ", dpmId='" + dpmId + '\'' +
                '}';
    }

}
