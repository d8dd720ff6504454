/*
 * Holds one record of fifteen strings covering the event, the cow, its group and its exit details,
 * with plain accessors and a toString that prints them all. Five values come in pairs with a
 * ...Str twin: exitType, exitCategory, exitReason, specificReason and destination. Each half of a
 * pair is set and read on its own, and nothing here keeps a pair consistent. The class is
 * Serializable without a serialVersionUID, so changing its fields changes the computed version,
 * and older serialized streams then fail to read.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

public class CowOutlierBean implements Serializable {
    /**
     * Every field is a String and starts null. Values such as exitDate are neither parsed nor
     * validated.
     */
    private String cattleEventId;

    private String cowId;

    private String cattleType;

    private String groupName;

    private String exitDate;

    /**
     * exitType and exitTypeStr are independent. Setting one leaves the other untouched, so a
     * caller that needs both must set both, and the same holds for the other four pairs.
     */
    private String exitType;
    private String exitTypeStr;

    private String exitCategory;
    private String exitCategoryStr;

    private String exitReason;
    private String exitReasonStr;

    private String specificReason;
    private String specificReasonStr;

    private String destination;
    private String destinationStr;

    public String getCattleEventId() {
        return cattleEventId;
    }

    public void setCattleEventId(String cattleEventId) {
        this.cattleEventId = cattleEventId;
    }

    public String getCowId() {
        return cowId;
    }

    public void setCowId(String cowId) {
        this.cowId = cowId;
    }

    public String getCattleType() {
        return cattleType;
    }

    public void setCattleType(String cattleType) {
        this.cattleType = cattleType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExitDate() {
        return exitDate;
    }

    public void setExitDate(String exitDate) {
        this.exitDate = exitDate;
    }

    public String getExitType() {
        return exitType;
    }

    public void setExitType(String exitType) {
        this.exitType = exitType;
    }

    public String getExitTypeStr() {
        return exitTypeStr;
    }

    public void setExitTypeStr(String exitTypeStr) {
        this.exitTypeStr = exitTypeStr;
    }

    public String getExitCategory() {
        return exitCategory;
    }

    public void setExitCategory(String exitCategory) {
        this.exitCategory = exitCategory;
    }

    public String getExitCategoryStr() {
        return exitCategoryStr;
    }

    public void setExitCategoryStr(String exitCategoryStr) {
        this.exitCategoryStr = exitCategoryStr;
    }

    public String getExitReason() {
        return exitReason;
    }

    public void setExitReason(String exitReason) {
        this.exitReason = exitReason;
    }

    public String getExitReasonStr() {
        return exitReasonStr;
    }

    public void setExitReasonStr(String exitReasonStr) {
        this.exitReasonStr = exitReasonStr;
    }

    public String getSpecificReason() {
        return specificReason;
    }

    public void setSpecificReason(String specificReason) {
        this.specificReason = specificReason;
    }

    public String getSpecificReasonStr() {
        return specificReasonStr;
    }

    public void setSpecificReasonStr(String specificReasonStr) {
        this.specificReasonStr = specificReasonStr;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationStr() {
        return destinationStr;
    }

    public void setDestinationStr(String destinationStr) {
        this.destinationStr = destinationStr;
    }

    @Override
    public String toString() {
        // Prints all fifteen fields in declaration order, each value in single quotes. A null
        // field is rendered as the text null: with cowId unset the output contains cowId='null',
        // which looks identical to a field holding the string "null".
        return "CowOutlierBean{" +
                "cattleEventId='" + cattleEventId + '\'' +
                ", cowId='" + cowId + '\'' +
                ", cattleType='" + cattleType + '\'' +
                ", groupName='" + groupName + '\'' +
                ", exitDate='" + exitDate + '\'' +
                ", exitType='" + exitType + '\'' +
                ", exitTypeStr='" + exitTypeStr + '\'' +
                ", exitCategory='" + exitCategory + '\'' +
                ", exitCategoryStr='" + exitCategoryStr + '\'' +
                ", exitReason='" + exitReason + '\'' +
                ", exitReasonStr='" + exitReasonStr + '\'' +
                ", specificReason='" + specificReason + '\'' +
                ", specificReasonStr='" + specificReasonStr + '\'' +
                ", destination='" + destination + '\'' +
                ", destinationStr='" + destinationStr + '\'' +
                '}';
    }
}
