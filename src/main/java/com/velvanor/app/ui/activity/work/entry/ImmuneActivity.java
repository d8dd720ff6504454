/*
 * Records one immunization, with its name, type, batch, injection volume and date, for one or more
 * cattle. Typed cow numbers go to checkCowNum, which sends them to the server along with the cows
 * already accepted. The reply replaces the success and failure lists, and addTag rebuilds the
 * removable tags and the comma-prefixed id strings from fields of WorkEntryBaseActivity. After
 * each change to the cow list, addTag calls checkDiseasAndDate, which is empty here. saveData
 * requires cows, a date, a name and a type, then posts everything and closes the screen when the
 * server reports success.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.TagAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.app.ui.view.TagView.OnTagClickListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immunization entry screen; cow lookup, the date picker and the shared cow lists come from
 * WorkEntryBaseActivity.
 */
public class ImmuneActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mBlindMilkSelectDateTv;
    private EditText mImmuneNameEt;    //免疫名称
    private EditText mImmuneTypeEt;//免疫类型
    private EditText mImmunePiciEt;//免疫批次
    private EditText mImmuneZhusheEt;//免疫注射量
    private TextView mSaveTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immune);
        initView();
        initSearchView();
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        // The back click is wired through findViewById further down, not through this field.
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mBlindMilkSelectDateTv = (TextView) findViewById(R.id.blind_milk_select_date_tv);
        mImmuneNameEt = (EditText) findViewById(R.id.immune_name_et);
        mImmuneTypeEt = (EditText) findViewById(R.id.immune_type_et);
        mImmunePiciEt = (EditText) findViewById(R.id.immune_pici_et);
        mImmuneZhusheEt = (EditText) findViewById(R.id.immune_zhushe_et);

        // Defaults to today's date, so saving does not require the picker to be opened.
        mBlindMilkSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());

        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mBlindMilkSelectDateTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
    }

    /**
     * 牛只信息录入
     */
    @Override
    protected void checkCowNum(String cowNumString) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The request lists every cow accepted so far plus the new number, because the reply
        // replaces the lists. For example, ",A1" and "A2" become "A1,A2".
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cowNumString);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cowNumString);
        }
        InterfaceViaVolleys ivv = new InterfaceViaVolleys(this);
        ivv.jsonRequest(map, HttpUrl.immuneCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only "500" is handled as a server error. Any other status is read as lists,
                    // and a missing key lands in the JSONException branch.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(ImmuneActivity.this, R.string.web_500);
                    } else {
                        //成功录入的cowList
                        JSONArray successListObj = jsonObject.getJSONArray("successList");
                        //失败录入的cowList
                        JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                        //成功录入的cowList
                        // The success list is always replaced by this check's result, so
                        // an empty successList removes previous successes from the tags.
                        mSuccessList.clear();
                        if (successListObj.length() != 0) {
                            for (int i = 0; i < successListObj.length(); i++) {
                                CowDetailMor cowDetailMor = new CowDetailMor();
                                // cattleId is kept for the save request, and cowId is kept for the
                                // tag text.
                                cowDetailMor.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                cowDetailMor.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                cowDetailMor.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                mSuccessList.add(cowDetailMor);
                            }
                        }
                        //失败录入的cowList
                        mLoserList.clear();
                        if (loserListObj.length() != 0)
                            for (int i = 0; i < loserListObj.length(); i++) {
                                CowDetailMor cowDetailMor = new CowDetailMor();
                                // A failed entry has no cattleId; only its cowId and errorInfo are
                                // shown.
                                cowDetailMor.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                cowDetailMor.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                mLoserList.add(cowDetailMor);
                            }
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ImmuneActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ImmuneActivity.this, R.string.web_fail);
            }
        });
    }

    private void addTag() {
        // One toast lists every failure on its own line as cowId followed by errorInfo, with the
        // first newline dropped.
        if (mLoserList.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (CowDetailMor c : mLoserList) {
                stringBuilder.append("\n").append(c.getCowId()).append(c.getErrorInfo());
            }
            ToastUtil.showShortToast(this, stringBuilder.toString().replaceFirst("\n", ""));
        }
        // These lists are built in the same order as mSuccessList, so a tag position indexes all
        // three alike.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cowIdList : mSuccessList) {
            cattleIds.add(cowIdList.getCattleId());
            cowIds.add(cowIdList.getCowId());
        }
        // A new adapter on each call replaces the old tags with the current successes.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Builds ",c1,c2"-style strings; an empty success list leaves them empty, so saveData then
        // reports that no cow was added.
        mAddedCattleIdString = new StringBuilder();
        for (String string : cattleIds) {
            mAddedCattleIdString.append(",").append(string);
        }
        mAddedCowIdString = new StringBuilder();
        for (String string : cowIds) {
            mAddedCowIdString.append(",").append(string);
        }
        // The listener uses this call's lists. A tap removes that position from all three lists
        // and rebuilds both id strings, but only while mReadCowId is empty.
        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                if (TextUtils.isEmpty(mReadCowId)) {
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);
                    mAddedCowIdString = new StringBuilder();
                    for (String string : cowIds) {
                        mAddedCowIdString.append(",").append(string);
                    }
                    mAddedCattleIdString = new StringBuilder();
                    for (String string : cattleIds) {
                        mAddedCattleIdString.append(",").append(string);
                    }
                    // Called after every change to the cow list, both here and after the initial
                    // build.
                    checkDiseasAndDate();
                }
            }
        });
        checkDiseasAndDate();
        clearEditText();
    }

    /**
     * Empty on this screen, so the calls in addTag have no effect.
     */
    @Override
    protected void checkDiseasAndDate() {

    }

    /**
     * 保存数据
     */
    private void saveData() {
        // The checks run in order: cows, date, name, then type. The first one that fails shows its
        // toast and stops the save.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(ImmuneActivity.this, R.string.cow_add_tip);
            return;
        } else if (TextUtils.isEmpty(mBlindMilkSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(ImmuneActivity.this, R.string.please_choose_date);
            return;
        }

        if (TextUtils.isEmpty(mImmuneNameEt.getText().toString())) {
            ToastUtil.showShortToast(ImmuneActivity.this, R.string.immune_name_tip);
            return;
        }
        String immuneName = mImmuneNameEt.getText().toString();
        if (TextUtils.isEmpty(mImmuneTypeEt.getText().toString())) {
            ToastUtil.showShortToast(ImmuneActivity.this, R.string.immune_type_tip);
            return;
        }
        String immuneType = mImmuneTypeEt.getText().toString();
        // Blocks repeat taps until a response arrives. A 500, a 200, a parse error or a network
        // error all make the button clickable again.
        mSaveTv.setClickable(false);
        Map<String, String> m = new HashMap<>();
        m.put("token", token);
        // The leading comma is stripped, so ",c1,c2" is sent as "c1,c2".
        m.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
        m.put("immuneName", immuneName);
        // The immune type field is sent under the key vaccineName.
        m.put("vaccineName", immuneType);
        // Batch and injection volume are not checked and are sent as typed, even if empty.
        m.put("batchNumber", mImmunePiciEt.getText().toString());
        m.put("injectionVolume", mImmuneZhusheEt.getText().toString());
        m.put("immuneDate", mBlindMilkSelectDateTv.getText().toString());
        InterfaceViaVolleys ivv = new InterfaceViaVolleys(this);
        ivv.jsonRequest(m, HttpUrl.immuneSave, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String rs = jsonObject.getString("returnStatus");
                    if (rs.equals("500")) {
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(ImmuneActivity.this, R.string.web_500);
                    } else if (rs.equals("200")) {
                        UMengCounts.onWorkEvent(ImmuneActivity.this, "amnc_save_immune");
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(ImmuneActivity.this, jsonObject.getString("info"));
                        // The info toast is shown whatever the outcome; the screen closes only
                        // when success is true.
                        if (jsonObject.getBoolean("success")) {
                            AppManager.getAppManager().finishActivity(ImmuneActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    mSaveTv.setClickable(true);
                    e.printStackTrace();
                    ToastUtil.showShortToast(ImmuneActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSaveTv.setClickable(true);
                ToastUtil.showShortToast(ImmuneActivity.this, R.string.web_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow hides the keyboard and closes the screen, save runs saveData, the date
        // text opens the picker, and the OK button passes the typed number to addCowNum.
        switch (v.getId()) {
            case R.id.iv_back:
                InputManagerUtil.hideSoftInputWindow(ImmuneActivity.this);
                AppManager.getAppManager().finishActivity(ImmuneActivity.this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.blind_milk_select_date_tv:
                showTimeDialog(mBlindMilkSelectDateTv);
                break;
            case R.id.cdd_cow_check_ok_button:
                addCowNum();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard when the screen is destroyed, which also covers closing after a
        // successful save; that path does not hide it first.
        InputManagerUtil.hideSoftInputWindow(ImmuneActivity.this);
    }
}
