/*
 * Reminder tile data: a name, a count and a whole-number percent, with both an empty constructor
 * and a name-and-count constructor.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 今日提醒项: 名称、数量和占总数的百分比
 */
public class TodayRemindGridViewItem {

    private String name;
    private int number;
    private int percent;

    public TodayRemindGridViewItem() {
    }

    /**
     * Leaves percent at 0; the caller computes it and calls setPercent, so 5 of 20 gives 25.
     */
    public TodayRemindGridViewItem(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
