/*
 * Extends CowDetail with a single string, asCheckResult, which is stored and returned unchanged.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只详情妊检数据
 */
public class CowDetailPregnancy extends CowDetail {

    /**
     * 妊检结果
     */
    private String asCheckResult;
    public String getAsCheckResult() {
        return asCheckResult;
    }

    public void setAsCheckResult(String asCheckResult) {
        this.asCheckResult = asCheckResult;
    }


}
