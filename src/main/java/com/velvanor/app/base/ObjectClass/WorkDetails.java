/*
 * Holds one work item as five strings, a name, description, group name, cow id and event message,
 * read and written through plain accessors. No defaults or checks apply, so each unset field reads
 * as null, and any formatting is left to the caller.
 */
package com.velvanor.app.base.ObjectClass;

public class WorkDetails {
    private String name;
    private String description;
    private String groupName;
    private String cowId;
    private String eventMessage;
    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getCowId() {
        return cowId;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCowId(String cowId) {
        this.cowId = cowId;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }
}
