/*
 * Text-only record of one prescription: its id, its name, the disease type and the disease it
 * treats, each as a display name paired with a code, and two time stamps.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 处方
 */
public class Prescription {

    private String id;
    private String recipeName;
    /**
     * Each display name has a separate code field; setting one does not update the other, so
     * callers must set both to keep them matching.
     */
    private String diseaseType;
    private String diseaseTypeCode;
    private String diseaseName;
    private String diseaseNameCode;
    /**
     * Both times are stored as given text; this class neither parses nor compares them, and
     * nothing updates lastEditDate automatically.
     */
    private String createTime;
    private String lastEditDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public String getDiseaseTypeCode() {
        return diseaseTypeCode;
    }

    public void setDiseaseTypeCode(String diseaseTypeCode) {
        this.diseaseTypeCode = diseaseTypeCode;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getDiseaseNameCode() {
        return diseaseNameCode;
    }

    public void setDiseaseNameCode(String diseaseNameCode) {
        this.diseaseNameCode = diseaseNameCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(String lastEditDate) {
        this.lastEditDate = lastEditDate;
    }
}
