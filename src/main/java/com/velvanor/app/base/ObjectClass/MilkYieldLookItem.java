/*
 * Describes one yield entry: its own id, the milkAmountId it refers to, cowid, cattle_num, and two
 * more text values, nai_ling and nai_wei. All six are strings with plain accessors and no
 * defaults, so unset values read as null. Being Serializable lets the whole item be passed where
 * Java serialization is used.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

public class MilkYieldLookItem implements Serializable {
    private String id;
    private String milkAmountId;
    private String cowid;
    private String cattle_num;
    private String nai_ling;
    private String nai_wei;

    public String getNai_wei() {
        return nai_wei;
    }

    public void setNai_wei(String nai_wei) {
        this.nai_wei = nai_wei;
    }

    public String getCattle_num() {
        return cattle_num;
    }

    public void setCattle_num(String cattle_num) {
        this.cattle_num = cattle_num;
    }

    public String getNai_ling() {
        return nai_ling;
    }

    public void setNai_ling(String nai_ling) {
        this.nai_ling = nai_ling;
    }

    public String getCowid() {
        return cowid;
    }

    public void setCowid(String cowid) {
        this.cowid = cowid;
    }

    public String getMilkAmountId() {
        return milkAmountId;
    }

    public void setMilkAmountId(String milkAmountId) {
        this.milkAmountId = milkAmountId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
