/*
 * Adds the target of a group move to the inherited cow fields: two group names and the group id,
 * all as text.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只详情调群数据
 */
public class CowDetailTone extends CowDetail {

    /**
     * Both name fields are stored side by side and set separately; nothing here keeps them in
     * step.
     */
    private String newGroupName;
    private String newCattleGroupName;
    private String newGroupId;

    public String getNewGroupName() {
        return newGroupName;
    }

    public void setNewGroupName(String newGroupName) {
        this.newGroupName = newGroupName;
    }

    public String getNewCattleGroupName() {
        return newCattleGroupName;
    }

    public void setNewCattleGroupName(String newCattleGroupName) {
        this.newCattleGroupName = newCattleGroupName;
    }

    public String getNewGroupId() {
        return newGroupId;
    }

    public void setNewGroupId(String newGroupId) {
        this.newGroupId = newGroupId;
    }
}
