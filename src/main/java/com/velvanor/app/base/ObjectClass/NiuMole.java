/*
 * Bundles the Android views, adapters and chosen ids of one form section, so a screen can reach
 * that section's widgets and selections later through one object. It keeps the root view, text
 * views for details and the ear number, three GridViews each with a RadioGroupAdapter (calving
 * status, whereabouts, sex), a birth weight EditText, and a group text view with its surrounding
 * layout. The *_id strings hold the selection for each grid. group_id starts empty while the other
 * ids start null, so a check for "nothing chosen" has to handle both cases.
 */
package com.velvanor.app.base.ObjectClass;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.ui.adapter.RadioGroupAdapter;

import java.util.ArrayList;
import java.util.Map;

public class NiuMole {

    private TextView calving_details;
    private TextView earNumView;

    private RadioGroupAdapter calving_status_adapter;
    private RadioGroupAdapter whereabouts_adapter;

    /**
     * Root view of the section. Because this object holds views, it keeps them reachable for as
     * long as the object itself is reachable.
     */
    private View father_view;

    private TextView calving_1num;
    private GridView calving_status_r_g;
    private GridView whereabouts;
    private GridView sex;
    /**
     * The weight stays as text inside the EditText; this class never reads or parses it, so the
     * caller converts it when saving.
     */
    private EditText birth_weight;
    private TextView groups;

    /**
     * Each id is whatever the caller stores after a selection. No setter reads the adapters, so an
     * id and its adapter's checked item can differ unless the caller updates both.
     */
    private String calving_status_id;
    private String whereabouts_id;
    private String sex_id;                 //性别

    private RadioGroupAdapter sex_adapter;

    /**
     * Starts as an empty string, unlike the other ids, which start null.
     */
    private String group_id="";

    /**
     * Set separately from the groups text view; nothing here links the two.
     */
    private RelativeLayout groups_relative;

    /**
     * Options for the whereabouts grid, one map per option. The setter stores the list reference
     * itself, so later changes the caller makes to that list show through the getter.
     */
    private ArrayList<Map<String, String>> whereabouts_list;

    public TextView getEarNumView() { return earNumView; }

    public void setEarNumView(TextView earNumView) { this.earNumView = earNumView; }

    public TextView getCalving_details() { return calving_details; }

    public void setCalving_details(TextView calving_details) { this.calving_details = calving_details; }

    public TextView getCalving_1num() { return calving_1num; }

    public void setCalving_1num(TextView calving_1num) { this.calving_1num = calving_1num; }

    public GridView getCalving_status_r_g() { return calving_status_r_g; }

    public void setCalving_status_r_g(GridView calving_status_r_g) { this.calving_status_r_g = calving_status_r_g; }

    public GridView getWhereabouts() { return whereabouts; }

    public void setWhereabouts(GridView whereabouts) { this.whereabouts = whereabouts; }

    public GridView getSex() { return sex; }

    public void setSex(GridView sex) {this.sex = sex;}

    public EditText getBirth_weight() { return birth_weight; }

    public void setBirth_weight(EditText birth_weight) {this.birth_weight = birth_weight;}

    public TextView getGroups() { return groups; }

    public void setGroups(TextView groups) { this.groups = groups; }

    public View getFather_view() {
        return father_view;
    }

    public void setFather_view(View father_view) {
        this.father_view = father_view;
    }

    public RadioGroupAdapter getCalving_status_adapter() {
        return calving_status_adapter;
    }

    public void setCalving_status_adapter(RadioGroupAdapter calving_status_adapter) {
        this.calving_status_adapter = calving_status_adapter;
    }

    public RadioGroupAdapter getWhereabouts_adapter() {
        return whereabouts_adapter;
    }

    public void setWhereabouts_adapter(RadioGroupAdapter whereabouts_adapter) {
        this.whereabouts_adapter = whereabouts_adapter;
    }

    public String getCalving_status_id() {
        return calving_status_id;
    }

    public void setCalving_status_id(String calving_status_id) {
        this.calving_status_id = calving_status_id;
    }

    public String getWhereabouts_id() {
        return whereabouts_id;
    }

    public void setWhereabouts_id(String whereabouts_id) {
        this.whereabouts_id = whereabouts_id;
    }

    public RadioGroupAdapter getSex_adapter() {
        return sex_adapter;
    }

    public void setSex_adapter(RadioGroupAdapter sex_adapter) {
        this.sex_adapter = sex_adapter;
    }

    public String getSex_id() {
        return sex_id;
    }

    public void setSex_id(String sex_id) {
        this.sex_id = sex_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public ArrayList<Map<String, String>> getWhereabouts_list() {
        return whereabouts_list;
    }

    public void setWhereabouts_list(ArrayList<Map<String, String>> whereabouts_list) {
        this.whereabouts_list = whereabouts_list;
    }

    public RelativeLayout getGroups_relative() {
        return groups_relative;
    }

    public void setGroups_relative(RelativeLayout groups_relative) {
        this.groups_relative = groups_relative;
    }

}
