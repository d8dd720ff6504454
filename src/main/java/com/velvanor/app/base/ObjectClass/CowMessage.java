/*
 * Carries one cow entry with reminder, group and display fields, and implements Parcelable so an
 * instance can be placed in an Android Intent or Bundle. Plain accessors read and write the
 * fields. writeToParcel flattens every field into the Parcel in a fixed sequence, and
 * CREATOR.createFromParcel builds a fresh instance and reads the values back in that same
 * sequence. That shared sequence is the only link between the two methods. Any field added,
 * removed or moved must change in both at the same position, or every later value is read into the
 * wrong field.
 */
package com.velvanor.app.base.ObjectClass;

import android.os.Parcel;
import android.os.Parcelable;

public class CowMessage implements Parcelable {
    /**
     * Declaration order plays no part in parceling; only the write and read sequence does. For
     * example, groupId is declared sixth but travels last.
     */
    private String id;
    private String remindId;
    private String cowNo;
    private String cowType;
    private String groupName;
    private String groupId;
    private String is_check;
    private String lactationDay;
    private String fzzt;
    private String remindKind;
    private String dayHeat;
    /**
     * The capitalised field still has the accessors getRemindDate and setRemindDate. The setter
     * can assign without this because the parameter name differs in case.
     */
    private String RemindDate;
    private String earNum;
    private String positionInGroup;
    private String positionInAll;

    public String getPositionInAll() {
        return positionInAll;
    }

    public void setPositionInAll(String positionInAll) {
        this.positionInAll = positionInAll;
    }

    public String getPositionInGroup() {
        return positionInGroup;
    }

    public void setPositionInGroup(String positionInGroup) {
        this.positionInGroup = positionInGroup;
    }

    public String getLactationnum() {
        return lactationnum;
    }

    public void setLactationnum(String lactationnum) {
        this.lactationnum = lactationnum;
    }

    public String getGynecology() {
        return gynecology;
    }

    public void setGynecology(String gynecology) {
        this.gynecology = gynecology;
    }

    private String lactationnum;
    private String gynecology;
    private String cattlePhoto;
    /**
     * Starts as false rather than null so that writeToParcel can unbox it even if no setter has
     * run.
     */
    private Boolean isDefaultPhoto=false;
    /**
     * Both checkbox flags travel through the Parcel with the data, so a receiver sees the same
     * shown and checked state as the sender.
     */
    private boolean isShowCheckBox=false;
    private boolean isChecked =false;

    public String getCattlePhoto() {
        return cattlePhoto;
    }

    public void setCattlePhoto(String cattlePhoto) {
        this.cattlePhoto = cattlePhoto;
    }

    public Boolean getDefaultPhoto() {
        return isDefaultPhoto;
    }

    /**
     * Accepts null, but a null stored here makes the next writeToParcel throw NullPointerException
     * when it unboxes the value. Pass only true or false.
     */
    public void setDefaultPhoto(Boolean defaultPhoto) {
        isDefaultPhoto = defaultPhoto;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getEarNum() {
        return earNum;
    }

    public void setEarNum(String earNum) {
        this.earNum = earNum;
    }

    public String getRemindDate() {
        return RemindDate;
    }

    public void setRemindDate(String remindDate) {
        RemindDate = remindDate;
    }

    public String getLactationDay() {
        return lactationDay;
    }

    public void setLactationDay(String lactationDay) {
        this.lactationDay = lactationDay;
    }

    public String getFzzt() {
        return fzzt;
    }

    public void setFzzt(String fzzt) {
        this.fzzt = fzzt;
    }

    public String getRemindKind() {
        return remindKind;
    }

    public void setRemindKind(String remindKind) {
        this.remindKind = remindKind;
    }

    public String getDayHeat() {
        return dayHeat;
    }

    public void setDayHeat(String dayHeat) {
        this.dayHeat = dayHeat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCowNo() {
        return cowNo;
    }

    public void setCowNo(String cowNo) {
        this.cowNo = cowNo;
    }

    public String getCowType() {
        return cowType;
    }

    public void setCowType(String cowType) {
        this.cowType = cowType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the wire format: 12 strings, then the three flags as ints (1 for
        // true, 0 for false), then 6 more strings, 21 values in total. Null strings are allowed
        // and come back as null.
        dest.writeString(this.id);
        dest.writeString(this.remindId);
        dest.writeString(this.cowNo);
        dest.writeString(this.cowType);
        dest.writeString(this.groupName);
        dest.writeString(this.is_check);
        dest.writeString(this.lactationDay);
        dest.writeString(this.fzzt);
        dest.writeString(this.remindKind);
        dest.writeString(this.dayHeat);
        dest.writeString(this.RemindDate);
        dest.writeString(this.cattlePhoto);
        // The ternary unboxes isDefaultPhoto, so a null value throws NullPointerException at this
        // point.
        dest.writeInt(this.isDefaultPhoto ? 1 : 0);
        dest.writeInt(this.isShowCheckBox ? 1 : 0);
        dest.writeInt(this.isChecked ? 1 : 0);
        dest.writeString(this.earNum);
        dest.writeString(this.gynecology);
        dest.writeString(this.lactationnum);
        dest.writeString(this.positionInGroup);
        dest.writeString(this.positionInAll);
        dest.writeString(this.groupId);
    }
    /**
     * Android looks up a public static field named exactly CREATOR to rebuild parcelled instances,
     * so its name and modifiers must stay as they are.
     */
    public static final Creator<CowMessage> CREATOR = new Creator<CowMessage>() {
        @Override
        public CowMessage createFromParcel(Parcel source) {
            // Starts from the implicit no-argument constructor, whose initializers set the three
            // flags to false. It then overwrites every field from the Parcel, in write order.
            CowMessage cowMessage = new CowMessage();
            cowMessage.id = source.readString();
            cowMessage.remindId = source.readString();
            cowMessage.cowNo = source.readString();
            cowMessage.cowType = source.readString();
            cowMessage.groupName = source.readString();
            cowMessage.is_check = source.readString();
            cowMessage.lactationDay = source.readString();
            cowMessage.fzzt = source.readString();
            cowMessage.remindKind = source.readString();
            cowMessage.dayHeat = source.readString();
            cowMessage.RemindDate = source.readString();
            cowMessage.cattlePhoto = source.readString();
            // A flag reads true only for exactly 1. Any other int, for example 2, comes back
            // false, which matches the 1 and 0 that writeToParcel writes.
            cowMessage.isDefaultPhoto = source.readInt()==1;
            cowMessage.isShowCheckBox = source.readInt()==1;
            cowMessage.isChecked = source.readInt()==1;
            cowMessage.earNum = source.readString();
            cowMessage.gynecology = source.readString();
            cowMessage.lactationnum = source.readString();
            cowMessage.positionInGroup = source.readString();
            cowMessage.positionInAll = source.readString();
            cowMessage.groupId = source.readString();
            return cowMessage;
        }

        @Override
        public CowMessage[] newArray(int size) {
            return new CowMessage[size];
        }
    };
    /**
     * is_check is a String, unlike the boolean isChecked, and nothing here links the two.
     */
    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    /**
     * groupId is the last value in the Parcel. New fields appended after it in both methods leave
     * every earlier position unchanged.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
