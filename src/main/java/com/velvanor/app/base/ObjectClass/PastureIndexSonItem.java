/*
 * Holds three text values for one index line, a reference value, a target value and a completion
 * value, each with a plain getter and setter. Nothing compares them or computes progress; callers
 * parse the strings and handle null when unset.
 */
package com.velvanor.app.base.ObjectClass;

public class PastureIndexSonItem {

    private String industry_reference_value;
    private String target_value;
    private String completion_value;

    public String getIndustry_reference_value() {
        return industry_reference_value;
    }

    public void setIndustry_reference_value(String industry_reference_value) {
        this.industry_reference_value = industry_reference_value;
    }

    public String getTarget_value() {
        return target_value;
    }

    public void setTarget_value(String target_value) {
        this.target_value = target_value;
    }

    public String getCompletion_value() {
        return completion_value;
    }

    public void setCompletion_value(String completion_value) {
        this.completion_value = completion_value;
    }
}
