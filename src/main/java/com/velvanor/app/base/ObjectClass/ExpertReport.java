/*
 * Text-only record of one expert report: id, title, body, author, fName, creation time and
 * makeKnownDate, with plain getters and setters.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 专家报告; creatTime is "yyyy-MM-dd HH:mm:ss".
 */
public class ExpertReport {

    private String id;
    private String title;
    private String content;
    private String author;
    /**
     * The accessors are spelled getfName and setfName, the JavaBeans form for a property whose
     * second letter is upper case.
     */
    private String fName;
    /**
     * The format is not checked here; a value in another format is stored as given.
     */
    private String creatTime;
    /**
     * Kept as given text, with no format imposed.
     */
    private String makeKnownDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getMakeKnownDate() {
        return makeKnownDate;
    }

    public void setMakeKnownDate(String makeKnownDate) {
        this.makeKnownDate = makeKnownDate;
    }
}
