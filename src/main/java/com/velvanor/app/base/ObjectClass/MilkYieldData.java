/*
 * Holds one editable daily yield row keyed by cowid and index. It keeps the yield value, a bottom
 * number, piciNum, an isSave marker and two time strings. Two separate Statusing fields,
 * item_status and ping_status, both start at Normal and are set independently. The string fields
 * default to empty, except saveTime and selectedTime.
 */
package com.velvanor.app.base.ObjectClass;

public class MilkYieldData {
    private String cowid="";
    private String index="";

    private Statusing item_status=Statusing.Normal;
    private String id="";                    //产奶量Id
    private String dailyProduced="";         //产奶量
    private String bottomNum="";
    /**
     * Starts at 1, not 0, so a new row already reports 1 before any setter runs.
     */
    private int piciNum = 1;
    /**
     * An int that starts at 0. The setter stores any int it is given and does not limit it to 0 or
     * 1.
     */
    private int isSave = 0;

    /**
     * Has no default, unlike the strings above, so getSaveTime and getSelectedTime return null
     * until set.
     */
    private String saveTime;
    private String selectedTime;  //选择的时间

    /**
     * Separate from item_status; changing one leaves the other as it was.
     */
    private Statusing ping_status=Statusing.Normal;

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public int getPiciNum() {
        return piciNum;
    }

    public void setPiciNum(int piciNum) {
        this.piciNum = piciNum;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public Statusing getPing_status() {
        return ping_status;
    }

    public void setPing_status(Statusing ping_status) {
        this.ping_status = ping_status;
    }

    public void setBottomNum(String bottomNum)
    {
        this.bottomNum=bottomNum;
    }

    public String getBottomNum()
    {
        return bottomNum;
    }

    public String getCowid() {
        return cowid;
    }

    public void setCowid(String cowid) {
        this.cowid = cowid;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public Statusing getItem_status() {
        return item_status;
    }

    public void setItem_status(Statusing item_status) {
        this.item_status = item_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDailyProduced() {
        return dailyProduced;
    }

    public void setDailyProduced(String dailyProduced) {
        this.dailyProduced = dailyProduced;
    }



}
