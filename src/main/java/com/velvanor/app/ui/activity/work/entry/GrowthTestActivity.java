/*
 * Records a growth measurement, height and weight, for one or more cattle on a chosen date. Typed
 * cow numbers go to checkCowNum, which sends them to the server along with the cows already
 * accepted. The server's reply replaces the success and failure lists, and addTag turns the
 * successes into removable tags and comma-prefixed id strings held in fields of
 * WorkEntryBaseActivity. saveData validates those ids, the date and the two measurement fields,
 * then posts them and closes the screen when the server reports success. While the user types,
 * text watchers warn when the height is over 200 or the weight is over 1500.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.StringUtils;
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
 * Screen for entering one growth test for several cows; cow lookup, date picking and the shared
 * lists come from WorkEntryBaseActivity.
 */
public class GrowthTestActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    private FlowTagLayout mTagView;
    private TextView mConditionSelectDateTv;
    private EditText mGrowthHeightEt;//身高
    private EditText mGrowthWeightEt;//体重
    private TextView mSaveTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_test);
        initView();
        // Runs after initView, so the add-cow views it may use are already assigned.
        initSearchView();
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mConditionSelectDateTv = (TextView) findViewById(R.id.condition_select_date_tv);
        mGrowthHeightEt = (EditText) findViewById(R.id.growth_height_et);
        mGrowthWeightEt = (EditText) findViewById(R.id.growth_weight_et);

        // The date starts as today, so the date check in saveData passes unless the text is later
        // cleared.
        mConditionSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());

        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mConditionSelectDateTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);

        // Warns about the weight while typing but does not block input; saveData repeats the same
        // 1500 limit.
        mGrowthWeightEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString();
                // Empty text and text ending in "." are not parsed, because "." alone is not a
                // valid float; "1600" shows the warning, while "1600." waits for the next
                // keystroke.
                if (!data.endsWith(".") && !TextUtils.isEmpty(data) && Float.parseFloat(data) > 1500.0F) {
                    ToastUtil.showLongToast(GrowthTestActivity.this, R.string.growth_test_weight_tip_toast);
                }
            }
        });
        // Same as the weight watcher, with a limit of 200 for height.
        mGrowthHeightEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString();
                if (!data.endsWith(".") && !TextUtils.isEmpty(data) && Float.parseFloat(data) > 200.0F) {
                    ToastUtil.showLongToast(GrowthTestActivity.this, R.string.growth_test_leight_tip_toast);
                }
            }
        });

    }

    /**
     * 牛只信息录入
     */
    @Override
    protected void checkCowNum(String cowNumString) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The request always carries every cow accepted so far plus the new number, because the
        // reply replaces the lists wholesale. For example, ",A1,A2" and "A3" become "A1,A2,A3".
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cowNumString);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cowNumString);
        }
        InterfaceViaVolleys ivv = new InterfaceViaVolleys(this);
        ivv.jsonRequest(map, HttpUrl.growthTestCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only "500" counts as a server error here. Any other status is read as lists,
                    // and a missing key throws JSONException, which ends in the web_fail toast.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(GrowthTestActivity.this, R.string.web_500);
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
                                // Each success keeps its cattleId, which saveData sends, as well
                                // as the cowId that is shown on the tag.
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
                                // Failures record only cowId and errorInfo, which is all addTag
                                // needs for its toast.
                                cowDetailMor.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                cowDetailMor.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                mLoserList.add(cowDetailMor);
                            }
                        // Runs even when both lists are empty; the tags are then rebuilt from the
                        // now empty mSuccessList.
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(GrowthTestActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(GrowthTestActivity.this, R.string.web_fail);
            }
        });
    }

    private void addTag() {
        // Failures are shown in one toast, one cow per line, each as cowId followed directly by
        // its errorInfo; replaceFirst removes the newline in front of the first entry.
        if (mLoserList.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (CowDetailMor c : mLoserList) {
                stringBuilder.append("\n").append(c.getCowId()).append(c.getErrorInfo());
            }
            ToastUtil.showShortToast(this, stringBuilder.toString().replaceFirst("\n", ""));
        }
        // The two lists are filled in mSuccessList order, so a tag position refers to the same cow
        // in cowIds, cattleIds and mSuccessList.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cowIdList : mSuccessList) {
            cattleIds.add(cowIdList.getCattleId());
            cowIds.add(cowIdList.getCowId());
        }
        // A fresh adapter is set on every call, so the tags always show exactly the current
        // successes.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // The id strings take the form ",c1,c2"; saveData and checkCowNum strip the leading comma.
        // With no successes they stay empty, which makes saveData ask for a cow.
        mAddedCattleIdString = new StringBuilder();
        for (String string : cattleIds) {
            mAddedCattleIdString.append(",").append(string);
        }
        mAddedCowIdString = new StringBuilder();
        for (String string : cowIds) {
            mAddedCowIdString.append(",").append(string);
        }
        // The listener holds onto this call's lists. A tap removes that position from all three
        // lists and rebuilds both id strings, but only while mReadCowId is empty.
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
                }
            }
        });
        // Clears the cow number input once the tags reflect the server's answer.
        clearEditText();

    }

    /**
     * Empty on this screen; growth tests check no disease or date when cows change.
     */
    @Override
    protected void checkDiseasAndDate() {

    }

    /**
     * 保存数据
     */
    private void saveData() {
        // srowthWeightStr holds the height field and srowthHeightStr the weight field. Each is
        // checked against its own field's limit and sent under the matching key.
        String srowthWeightStr = mGrowthHeightEt.getText().toString();
        String srowthHeightStr = mGrowthWeightEt.getText().toString();
        // The checks run in order, and the first one that fails shows its toast and returns
        // without sending.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(GrowthTestActivity.this, R.string.cow_add_tip);
            return;
        } else if (TextUtils.isEmpty(mConditionSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(GrowthTestActivity.this, R.string.please_choose_date);
            return;
        } else if (TextUtils.isEmpty(srowthWeightStr) && TextUtils.isEmpty(srowthHeightStr)) {
            ToastUtil.showShortToast(GrowthTestActivity.this, R.string.growth_test_tip_toast);
            return;
        } else if (!isNumberOrEmpty(srowthWeightStr) || !isNumberOrEmpty(srowthHeightStr)) {
            ToastUtil.showShortToast(GrowthTestActivity.this, R.string.growth_test_tip_toast);
            return;
        } else if (!TextUtils.isEmpty(srowthWeightStr) && Float.parseFloat(srowthWeightStr) > 200.0F) {
            ToastUtil.showShortToast(GrowthTestActivity.this, R.string.growth_test_leight_tip_toast);
            return;
        } else if (!TextUtils.isEmpty(srowthHeightStr) && Float.parseFloat(srowthHeightStr) > 1500.0F) {
            ToastUtil.showShortToast(GrowthTestActivity.this, R.string.growth_test_weight_tip_toast);
            return;
        }
        // Blocks a second save while the request is pending. It is re-enabled on a 500, a 200, a
        // parse error and a network error.
        mSaveTv.setClickable(false);
        Map<String, String> m = new HashMap<>();
        m.put("token", token);
        // The leading comma is removed, so ",c1,c2" is sent as "c1,c2".
        m.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
        m.put("growthDate", mConditionSelectDateTv.getText().toString());
        m.put("height", srowthWeightStr);
        m.put("weight", srowthHeightStr);
        InterfaceViaVolleys ivv = new InterfaceViaVolleys(this);
        ivv.jsonRequest(m, HttpUrl.growthTestSave, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String rs = jsonObject.getString("returnStatus");
                    if (rs.equals("500")) {
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(GrowthTestActivity.this, R.string.web_500);
                    } else if (rs.equals("200")) {
                        UMengCounts.onWorkEvent(GrowthTestActivity.this, "amnc_save_growthTest");
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(GrowthTestActivity.this, jsonObject.getString("info"));
                        // The server's info text is shown either way; the screen closes only when
                        // success is true, after the keyboard is hidden.
                        if (jsonObject.getBoolean("success")) {
                            InputManagerUtil.hideSoftInputWindow(GrowthTestActivity.this);
                            AppManager.getAppManager().finishActivity(GrowthTestActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    mSaveTv.setClickable(true);
                    e.printStackTrace();
                    ToastUtil.showShortToast(GrowthTestActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSaveTv.setClickable(true);
                ToastUtil.showShortToast(GrowthTestActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * True for an empty field or text Float.parseFloat accepts. The text watchers skip text ending
     * in ".", such as "." or "1.2.", so saveData must not parse it unchecked.
     */
    private static boolean isNumberOrEmpty(String text) {
        return TextUtils.isEmpty(text) || StringUtils.isNumber(text);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, save runs saveData, the date text opens the picker for
        // itself, and the OK button passes the typed cow number to addCowNum.
        switch (v.getId()) {
            case R.id.iv_back:
                InputManagerUtil.hideSoftInputWindow(GrowthTestActivity.this);
                AppManager.getAppManager().finishActivity(GrowthTestActivity.this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.condition_select_date_tv:
                showTimeDialog(mConditionSelectDateTv);
                break;
            case R.id.cdd_cow_check_ok_button:
                addCowNum();
                break;
        }
    }
}
