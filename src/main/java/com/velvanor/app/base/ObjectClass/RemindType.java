/*
 * Carries one reminder entry for a cow as strings. It holds the cow's ids and type, group,
 * reminder date, status, handling time, operator and comment, plus the semen type and count,
 * insemination type, discovery mode and a gynecology field. Every field has a plain getter and
 * setter and no default, so unset values read as null. Callers convert dates and counts from text
 * themselves.
 */
package com.velvanor.app.base.ObjectClass;

public class RemindType {
    private String semenType;//semenType冻精型号
    /**
     * Kept as text, so arithmetic on it needs parsing and a null check.
     */
    private String semenNum;//semenNum 冻精数量
    private String groupName;//groupName牛群
    /**
     * Setting status never changes handleTime or handlePeople; each of the three is written only
     * through its own setter.
     */
    private String status;//status事情状态
    private String handleTime;//handleTime 处理时间
    private String cowType;//牛只类型
    private String remindDate;//提醒日期
    /**
     * cattleId and cowId are kept apart, and neither setter fills the other, so callers set both.
     */
    private String cattleId;//牛只ID
    private String cowId; //牛只耳号
    private String gynecology; //繁殖史
    /**
     * inseminationType and handleComment, like the rest, are free text stored unchanged.
     */
    private String inseminationType;
    private String handleComment;
    private String discoverMode;//发现方式

    private String handlePeople;//操作员

    public void  setHandlePeople(String handlePeople)
    {
        this.handlePeople=handlePeople;
    }

    public String getHandlePeople()
    {
        return  handlePeople;
    }

    public String getSemenNum() {
        return semenNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getStatus() {
        return status;
    }

    public String getSemenType() {
        return semenType;
    }

    public String getCowType() {
        return cowType;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public String getCattleId() {
        return cattleId;
    }

    public String getGynecology() {
        return gynecology;
    }

    public String getHandleComment() {
        return handleComment;
    }

    public String getCowId() {
        return cowId;
    }

    public String getDiscoverMode() {
        return discoverMode;
    }

    public String getInseminationType() {
        return inseminationType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSemenNum(String semenNum) {
        this.semenNum = semenNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSemenType(String semenType) {
        this.semenType = semenType;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public void setCowType(String cowType) {
        this.cowType = cowType;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public void setGynecology(String gynecology) {
        this.gynecology = gynecology;
    }

    public void setHandleComment(String handleComment) {
        this.handleComment = handleComment;
    }

    public void setCowId(String cowId) {
        this.cowId = cowId;
    }

    public void setDiscoverMode(String discoverMode) {
        this.discoverMode = discoverMode;
    }

    public void setInseminationType(String inseminationType) {
        this.inseminationType = inseminationType;
    }
}
