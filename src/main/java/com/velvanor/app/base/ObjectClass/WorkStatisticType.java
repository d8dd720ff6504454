/*
 * Pairs a schedule-type key with a count and turns that key into a display name by looking it up
 * in the app's string resources through the Context given at construction. The stored key keeps
 * its "type_" prefix. getmWorkName maps the whole key to a label, while getmWorkNameId strips the
 * prefix to give the bare id.
 */
package com.velvanor.app.base.ObjectClass;

import android.content.Context;

import com.velvanor.app.R;

public class WorkStatisticType {
    private String mWorkName;
    private int mWorkCount;
    /**
     * Held for the object's lifetime because the label is not cached, so each call to getmWorkName
     * looks the string up again through this context.
     */
    private Context context;

    public WorkStatisticType(Context context, String cattleType, int count) {
        this.context = context;
        mWorkName = cattleType;
        mWorkCount = count;
    }

    public String getmWorkName() {
        return checkName(context, mWorkName);
    }

    public String getmWorkNameId(){
        return checkTypeId(mWorkName);
    }

    public int getmWorkCount() {
        return mWorkCount;
    }

    public void setmWorkName(String mWorkName) {
        this.mWorkName = mWorkName;
    }

    public void setmWorkCount(int mWorkCount) {
        this.mWorkCount = mWorkCount;
    }

    //获取日程类型id(去掉"type_"前缀)
    private String checkTypeId(String type){
        // Drops the first five characters, so "type_047003" gives "047003"; a key shorter than
        // five characters throws StringIndexOutOfBoundsException.
        return type.substring(5);
    }

    //根据日程类型获取日程名称
    private String checkName(Context context, String type){
        String strName = null;
        // Switching on a null type throws NullPointerException, and any key not listed below falls
        // to default and returns null, so callers of getmWorkName must handle a null label.
        switch (type) {
            case "type_047003":
                strName = context.getResources().getString(R.string.heat);
                break;
            case "type_047004":
                strName = context.getResources().getString(R.string.sperm);
                break;

            case "type_047007":
                strName = context.getResources().getString(R.string.calving);
                break;
            case "type_047008":
                strName = context.getResources().getString(R.string.weaning);
                break;
            case "type_047009":
                strName =  context.getResources().getString(R.string.abortion);
                break;
            case "type_047010":
                strName = context.getResources().getString(R.string.drymilk);
                break;
            case "type_047015":
                strName =  context.getResources().getString(R.string.morbidity);
                break;
            case "type_047016":
                strName =  context.getResources().getString(R.string.treatment);
                break;

            case "type_047017":
                strName =  context.getResources().getString(R.string.cure);
                break;
            case "type_047019":
                strName = context.getResources().getString(R.string.remind_synchronizationInsemination);
                break;
            case "type_047005":
                strName = context.getResources().getString(R.string.pregnancy_examination);
                break;

            default:
                break;
        }
        return strName;
    }
}
