/*
 * Holds one row of a work-plan listing as plain text fields, each set and read through a matching
 * setter and getter with no logic between them. The field comments mark three kinds of data:
 * details of one cow, counts of cows planned for a day, and totals for a month. An instance may
 * fill only the fields its listing uses and leave the rest null. All values are Strings, so dates,
 * day counts and sums arrive already formatted and are never parsed or checked here.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * Serializable lets an instance be written with Java serialization, and since every field is a
 * String all of them are included; with no serialVersionUID declared, the runtime computes one
 * from the class shape.
 */
public class WorkPlan implements Serializable {
    private String cowId;//牛号
    private String cowType;//牛只类型
    private String groupName;//分群
    private String lactationNum;//胎次
    /**
     * Kept as text, so a date is stored exactly as the caller formatted it, and comparing two of
     * these compares strings rather than calendar dates.
     */
    private String predictCalvingDate;//预计产犊时间
    private String toCalvingDays;//护理日(产犊)
    private String month;//月份
    private String afterCalvingDays;//护理日(泌乳)
    private String xuhao;//序号
    /**
     * Day-level counts and the month-level totals below are separate fields, and setting one never
     * updates the other, so each must be set on its own.
     */
    private String dryCattleSumDay;//干奶牛计划任务日
    private String calvingCattleSumDay;//围产牛计划任务日
    private String translateCattleDay;//转群牛计划任务日
    private String date;//日期
    private String dryCattleSum;//干奶牛统计月
    private String calvingCattleSum;//围产牛统计月
    private String translateCattleSum;//转群牛统计月

    public void setAfterCalvingDays(String afterCalvingDays) {
        this.afterCalvingDays = afterCalvingDays;
    }

    public String getAfterCalvingDays() {
        return afterCalvingDays;
    }

    public void setCowId(String cowId) {
        this.cowId = cowId;
    }

    public void setCowType(String cowType) {
        this.cowType = cowType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLactationNum(String lactationNum) {
        this.lactationNum = lactationNum;
    }

    public void setPredictCalvingDate(String predictCalvingDate) {
        this.predictCalvingDate = predictCalvingDate;
    }

    public void setToCalvingDays(String toCalvingDays) {
        this.toCalvingDays = toCalvingDays;
    }

    public String getCowId() {
        return cowId;
    }

    public String getCowType() {
        return cowType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLactationNum() {
        return lactationNum;
    }

    public String getPredictCalvingDate() {
        return predictCalvingDate;
    }

    public String getToCalvingDays() {
        return toCalvingDays;
    }

    public void setXuhao(String xuhao) {
        this.xuhao = xuhao;
    }

    public String getXuhao() {
        return xuhao;
    }

    public void setDryCattleSumDay(String dryCattleSumDay) {
        this.dryCattleSumDay = dryCattleSumDay;
    }

    public void setCalvingCattleSumDay(String calvingCattleSumDay) {
        this.calvingCattleSumDay = calvingCattleSumDay;
    }

    public void setTranslateCattleDay(String translateCattleDay) {
        this.translateCattleDay = translateCattleDay;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDryCattleSumDay() {
        return dryCattleSumDay;
    }

    public String getCalvingCattleSumDay() {
        return calvingCattleSumDay;
    }

    public String getTranslateCattleDay() {
        return translateCattleDay;
    }

    public String getDate() {
        return date;
    }

    public void setDryCattleSum(String dryCattleSum) {
        this.dryCattleSum = dryCattleSum;
    }

    public void setCalvingCattleSum(String calvingCattleSum) {
        this.calvingCattleSum = calvingCattleSum;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTranslateCattleSum(String translateCattleSum) {
        this.translateCattleSum = translateCattleSum;
    }

    public String getDryCattleSum() {
        return dryCattleSum;
    }

    public String getCalvingCattleSum() {
        return calvingCattleSum;
    }

    public String getMonth() {
        return month;
    }

    public String getTranslateCattleSum() {
        return translateCattleSum;
    }
}
