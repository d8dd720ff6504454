/*
 * Display record for one ranking row: rank, indicator name and value as text, plus one boolean
 * flag.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牧场指标排行: 排名、指标名称和实际值
 */
public class PastureIndexItem {

    private String ranking;
    private String name;
    private String value;
    /**
     * Defaults to false; its accessor is named is_v_bg() rather than the usual isXxx form.
     */
    private boolean is_v_bg;

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean is_v_bg() {
        return is_v_bg;
    }

    public void setIs_v_bg(boolean is_v_bg) {
        this.is_v_bg = is_v_bg;
    }
}
