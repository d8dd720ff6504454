/*
 * Text-only record of one cow event: id, name, time, message, type and source, with getters and
 * setters and no checks.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只事件; recorddate holds the event time in milliseconds as text.
 */
public class CowEvent {

    private String id;
    private String name;
    /**
     * Milliseconds as text, so a caller must parse it, for example with Long.parseLong, before
     * doing date arithmetic; a non-numeric value throws NumberFormatException there.
     */
    private String recorddate;
    private String eventMessage;
    /**
     * Type and source are free text; no set of allowed values is kept here.
     */
    private String eventType;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecorddate() {
        return recorddate;
    }

    public void setRecorddate(String recorddate) {
        this.recorddate = recorddate;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
