/*
 * Serializable record of one pending whole-herd milk-yield entry. It holds an ID, round and shift
 * labels, milking and entry dates as strings, and a saved flag. No serialVersionUID is declared,
 * so the default one computed from the class structure is used.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * 全群产奶量录入待处理表对象
 */
public class BatchToBeCompletedItem implements Serializable{

    private String milkAmountId;    //产奶量ID
    private String pici;            //次
    private String banci; //班次
    /**
     * Both dates are stored as plain strings, with no format parsed or enforced here.
     */
    private String jinaiDate;       //挤奶日期
    private String luruDate;        //录入日期
    /**
     * An int flag rather than a boolean. 0 is also the default for a new instance, so an item
     * whose flag was never set reads as unsaved.
     */
    private int isSava;             //是否已保存 0：未保存 1:已保存

    public int getIsSava() {
        return isSava;
    }

    public void setIsSava(int isSava) {
        this.isSava = isSava;
    }

    public String getJinaiDate() {
        return jinaiDate;
    }

    public void setJinaiDate(String jinaiDate) {
        this.jinaiDate = jinaiDate;
    }

    public String getBanci() {
        return banci;
    }

    public void setBanci(String banci) {
        this.banci = banci;
    }

    public String getPici() {
        return pici;
    }

    public void setPici(String pici) {
        this.pici = pici;
    }

    public String getLuruDate() {
        return luruDate;
    }

    public void setLuruDate(String luruDate) {
        this.luruDate = luruDate;
    }

    public String getMilkAmountId() {
        return milkAmountId;
    }

    public void setMilkAmountId(String milkAmountId) {
        this.milkAmountId = milkAmountId;
    }
}
