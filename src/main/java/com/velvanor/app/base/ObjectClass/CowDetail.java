/*
 * Serializable bean holding a cow's primary ID, ear number, group name, type, a rating ID, a date,
 * and an abortion type ID with its name. Every field is a String that stays null until its setter
 * is called, read and written through plain accessors with no checks.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the default one derived from the class
 * structure is used, and adding or renaming fields changes it.
 */
public class CowDetail implements Serializable {

    /**
     * The date is kept as a plain String; no format is parsed or checked here.
     */
    private String date;  //怀孕date
    private String cowId;  //奶牛主键id
    private String earNum; //耳号
    private String groupName;  //分群名称
    private String cattleId; //评级id
    /**
     * The abortion type ID and its name are set separately, and nothing keeps them consistent with
     * each other.
     */
    private String abortionTypeId; //流产类型id
    private String abortionTypeName;

    private String cowType;  //奶牛类型

    public String getEarNum() {
        return earNum;
    }

    public void setEarNum(String earNum) {
        this.earNum = earNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCowType() {
        return cowType;
    }

    public void setCowType(String cowType) {
        this.cowType = cowType;
    }

    public String getCowId() {
        return cowId;
    }

    public void setCowId(String cowId) {
        this.cowId = cowId;
    }

    public String getCattleId() {
        return cattleId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public String getAbortionTypeId() {
        return abortionTypeId;
    }

    public void setAbortionTypeId(String abortionTypeId) {
        this.abortionTypeId = abortionTypeId;
    }

    public String getAbortionTypeName() {
        return abortionTypeName;
    }

    public void setAbortionTypeName(String abortionTypeName) {
        this.abortionTypeName = abortionTypeName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
