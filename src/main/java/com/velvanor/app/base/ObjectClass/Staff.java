/*
 * Serializable record of one staff member: several ids, names, phone, role name, portrait, statu
 * and a has flag, all plain fields with getters and setters.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * 牧场员工; has marks the staff already chosen as operator.
 */
public class Staff implements Serializable {

    /**
     * Three separate id fields are kept; nothing here links them or checks that they match.
     */
    private String id;
    private String userId;
    private String webUserId;
    /**
     * NAME and nicheng are two separate text fields with the accessors getNAME and getNicheng,
     * read and written independently.
     */
    private String NAME;
    private String nicheng;
    private String mobilePhone;
    private String roleName;
    /**
     * Text only; nothing is loaded from it here.
     */
    private String portrait;
    private String statu;
    /**
     * False until set, and read through isHas(); it is not transient, so the flag travels with the
     * object when it is serialized.
     */
    private boolean has;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWebUserId() {
        return webUserId;
    }

    public void setWebUserId(String webUserId) {
        this.webUserId = webUserId;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
