/*
 * Adds the oestrus time to the inherited cow fields; the time is kept as unchecked text.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只详情发情数据: 发情时间
 */
public class CowDetailOestrus extends CowDetail {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
