/*
 * Holds one row of index details as text values with matching boolean flags, filled and read
 * through plain getters and setters that hold no logic. Each of db_c, bd_c, zf_c, txb_c and jlzs_c
 * has a *_yujing flag beside it. is_yujing is a sixth flag that nothing here derives from the
 * other five, so callers set it themselves. milk_count, date_time and cansNumber have no flag.
 */
package com.velvanor.app.base.ObjectClass;

public class IndexDetailsItem {
    /**
     * Values are kept as text with no parsing, so code that compares or sums them must convert
     * them, and must handle null when a setter was never called.
     */
    private String db_c;

    private String milk_count;
    private String date_time;

    private String bd_c;
    private String zf_c;

    private String txb_c;
    private String jlzs_c;

    private String cansNumber;

    /**
     * Flags start false, so a new item reports no flag raised until a setter turns one on.
     */
    private boolean db_yujing;
    private boolean bd_yujing;
    private boolean zf_yujing;
    private boolean jlzs_yujing;
    private boolean txb_yujing;
    private boolean is_yujing;

    public String getDb_c() {
        return db_c;
    }

    public void setDb_c(String db_c) {
        this.db_c = db_c;
    }

    public String getMilk_count() {
        return milk_count;
    }

    public void setMilk_count(String milk_count) {
        this.milk_count = milk_count;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getBd_c() {
        return bd_c;
    }

    public void setBd_c(String bd_c) {
        this.bd_c = bd_c;
    }

    public String getZf_c() {
        return zf_c;
    }

    public void setZf_c(String zf_c) {
        this.zf_c = zf_c;
    }

    public String getTxb_c() {
        return txb_c;
    }

    public void setTxb_c(String txb_c) {
        this.txb_c = txb_c;
    }

    public String getJlzs_c() {
        return jlzs_c;
    }

    public void setJlzs_c(String jlzs_c) {
        this.jlzs_c = jlzs_c;
    }

    public boolean isBd_yujing() {
        return bd_yujing;
    }

    public void setBd_yujing(boolean bd_yujing) {
        this.bd_yujing = bd_yujing;
    }

    public boolean isDb_yujing() {
        return db_yujing;
    }

    public void setDb_yujing(boolean db_yujing) {
        this.db_yujing = db_yujing;
    }

    public boolean isZf_yujing() {
        return zf_yujing;
    }

    public void setZf_yujing(boolean zf_yujing) {
        this.zf_yujing = zf_yujing;
    }

    public boolean isTxb_yujing() {
        return txb_yujing;
    }

    public void setTxb_yujing(boolean txb_yujing) {
        this.txb_yujing = txb_yujing;
    }

    public boolean isJlzs_yujing() {
        return jlzs_yujing;
    }

    public void setJlzs_yujing(boolean jlzs_yujing) {
        this.jlzs_yujing = jlzs_yujing;
    }

    /**
     * Returns only the stored flag; it does not look at the five per-value flags.
     */
    public boolean is_yujing() {
        return is_yujing;
    }

    public void setIs_yujing(boolean is_yujing) {
        this.is_yujing = is_yujing;
    }

    public String getCansNumber() {
        return cansNumber;
    }

    public void setCansNumber(String cansNumber) {
        this.cansNumber = cansNumber;
    }
}
