/*
 * Text-only record of a cattle group, with a static helper that formats its head count against its
 * capacity for display.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛群分组
 */
public class Group {

    private String id;
    private String groupName;
    private String type;
    /**
     * Head count and capacity are both text, so no arithmetic or limit check happens here.
     */
    private String cattleNumbers;
    private String groupCapacity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCattleNumbers() {
        return cattleNumbers;
    }

    public void setCattleNumbers(String cattleNumbers) {
        this.cattleNumbers = cattleNumbers;
    }

    public String getGroupCapacity() {
        return groupCapacity;
    }

    public void setGroupCapacity(String groupCapacity) {
        this.groupCapacity = groupCapacity;
    }

    // 现有头数/容量, e.g. "35/50"
    public static String formattNCapacity(String cattleNumbers, String capacity) {
        // Plain concatenation: with cattleNumbers "35" and capacity null the result is "35/null",
        // since Java turns null into that text.
        return cattleNumbers + "/" + capacity;
    }
}
