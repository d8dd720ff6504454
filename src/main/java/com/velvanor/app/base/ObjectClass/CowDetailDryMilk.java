/*
 * Extends CowDetail with one extra string, newGroupId, behind a plain getter and setter.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只详情干乳数据
 */
public class CowDetailDryMilk extends CowDetail {
    private String newGroupId;

    public String getNewGroupId() {
        return newGroupId;
    }

    public void setNewGroupId(String newGroupId) {
        this.newGroupId = newGroupId;
    }

}
