/*
 * Bundles the widgets of a calving entry block with the selected IDs behind them, so a screen can
 * pass them around as one object. Widget references and ID strings are separate. Setting sexId,
 * calvingStatusId or whereaboutsId does not change any TextView, and the caller must keep both in
 * step. The whereabouts option list starts as an empty ArrayList, so its getter returns a list
 * even before any setter call, unless null is later passed in.
 */
package com.velvanor.app.base.ObjectClass;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 产犊页面 view和数据
 */
public class CalvingView {

    private View rootView;//根节点
    private TextView numTitleTv;//新生牛编号名称
    private TextView statusTv; //产犊状态
    private TextView whereAboutsTv;//产犊去向
    private TextView sexTv;//性别
    private EditText calvingNumEt;//编号
    private EditText calvingEarNumEt;
    /**
     * Declared as EditText despite the Tv suffix. Its setter takes an EditText, but its getter
     * returns TextView, so callers that need EditText methods must cast.
     */
    private EditText calvingBirthWeightTv;//出生体重
    private TextView calvingGruopTv;//分群

    /**
     * Selected IDs are stored apart from the text shown in sexTv, statusTv and whereAboutsTv;
     * nothing here links them.
     */
    private String sexId;//性别id
    private String calvingStatusId;//产犊状态
    private String whereaboutsId;//新生牛去向id

    //牛群对话框
    private String gruop;
    /**
     * Each entry is a string-to-string map describing one whereabouts option; the map keys are not
     * defined in this class.
     */
    private ArrayList<Map<String, String>> mWhereaboutsLists = new ArrayList<>();

    public String getGruop() {
        return gruop;
    }

    public void setGruop(String gruop) {
        this.gruop = gruop;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this object.
     */
    public ArrayList<Map<String, String>> getmWhereaboutsLists() {
        return mWhereaboutsLists;
    }

    /**
     * Replaces the list reference with the caller's list, which is then shared rather than copied.
     */
    public void setmWhereaboutsLists(ArrayList<Map<String, String>> mWhereaboutsLists) {
        this.mWhereaboutsLists = mWhereaboutsLists;
    }

    public String getCalvingStatusId() {
        return calvingStatusId;
    }

    public void setCalvingStatusId(String calvingStatusId) {
        this.calvingStatusId = calvingStatusId;
    }

    public String getWhereaboutsId() {
        return whereaboutsId;
    }

    public void setWhereaboutsId(String whereaboutsId) {
        this.whereaboutsId = whereaboutsId;
    }

    public String getSexId() {
        return sexId;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public TextView getNumTitleTv() {
        return numTitleTv;
    }

    public void setNumTitleTv(TextView numTitleTv) {
        this.numTitleTv = numTitleTv;
    }

    public TextView getStatusTv() {
        return statusTv;
    }

    public void setStatusTv(TextView statusTv) {
        this.statusTv = statusTv;
    }

    public TextView getWhereAboutsTv() {
        return whereAboutsTv;
    }

    public void setWhereAboutsTv(TextView whereAboutsTv) {
        this.whereAboutsTv = whereAboutsTv;
    }

    public TextView getSexTv() {
        return sexTv;
    }

    public void setSexTv(TextView sexTv) {
        this.sexTv = sexTv;
    }

    public EditText getCalvingNumEt() {
        return calvingNumEt;
    }

    public void setCalvingNumEt(EditText calvingNumEt) {
        this.calvingNumEt = calvingNumEt;
    }

    public EditText getCalvingEarNumEt() {
        return calvingEarNumEt;
    }

    public void setCalvingEarNumEt(EditText calvingEarNumEt) {
        this.calvingEarNumEt = calvingEarNumEt;
    }

    public TextView getCalvingGruopTv() {
        return calvingGruopTv;
    }

    public void setCalvingGruopTv(TextView calvingGruopTv) {
        this.calvingGruopTv = calvingGruopTv;
    }

    /**
     * Returns the EditText stored by setCalvingBirthWeightTv, typed as TextView.
     */
    public TextView getCalvingBirthWeightTv() {
        return calvingBirthWeightTv;
    }

    public void setCalvingBirthWeightTv(EditText calvingBirthWeightTv) {
        this.calvingBirthWeightTv = calvingBirthWeightTv;
    }
}
