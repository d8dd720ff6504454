/*
 * Adds one error text to the inherited cow fields, for a cow whose check failed.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 牛只校验结果: 牛号和错误信息
 */
public class CowDetailMor extends CowDetail {

    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
