/*
 * Records one quarantine entry for a group of cows. On creation it requests two dictionary lists
 * from the same endpoint with different pcode values, and these later fill the name and result
 * pick dialogs. Entered cow numbers are sent along with those already accepted to a check
 * endpoint. Its reply replaces the accepted and rejected lists, and addTag redraws the tags and
 * rebuilds the comma-joined id strings. Save validates cattle ids, date, name and result, then
 * posts the selected codes and the date, and finishes the screen only when the reply's success
 * flag is true.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.Description;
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
 * Implements OnClickListener itself, so every clickable view wired in initView is routed through
 * the single switch in onClick.
 */
public class QuarantineActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    private TextView mSaveTv;
    private TextView mQuarantineDateTv;
    private TextView mQuarantineSelectNameTv;
    private TextView mQuarantineSelectResultTv;
    /**
     * Filled by initName's response and shown in the name dialog; it stays empty until that
     * request succeeds, so an early tap opens an empty list.
     */
    private List<Description> mName = new ArrayList<>();
    /**
     * Filled by initResult's response and shown in the result dialog, with the same
     * empty-until-loaded behaviour as mName.
     */
    private List<Description> mResult = new ArrayList<>();
    /**
     * Set only together with the name text view in the dialog click, so saveData treats non-empty
     * text as meaning a name was picked and reads its code.
     */
    private Description mSelectName;
    private Description mSelectResult;
    /**
     * One field holds whichever dialog is open, name or result, so each list's item click can
     * dismiss the current dialog through it.
     */
    private Dialog mNameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quarantine);
        // The two dictionary requests only fill lists and touch no views, so starting them before
        // setContentView's views are bound in initView is harmless.
        initName();
        initResult();
        initView();
        initSearchView();
    }

    /**
     * 获取所有的检疫名字
     */
    private void initName(){
        Map<String, String> map = new HashMap<>();
        map.put("pcode", "136000");
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // Only "500" and "200" are handled; any other status leaves mName unchanged
                    // without a message.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        // Clearing before refilling means a repeated successful response replaces
                        // the list instead of appending duplicates.
                        mName.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description type = new Description();
                                // Each entry keeps the server code for the save request and the
                                // description as the label shown to the user.
                                type.setCode(object.getString("code"));
                                type.setName(object.getString("description"));
                                mName.add(type);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * 获取检疫结果
     */
    private void initResult(){
        Map<String, String> map = new HashMap<>();
        // Same request as initName with a different pcode; the response is parsed the same way
        // into mResult.
        map.put("pcode", "137000");
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        mResult.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description type = new Description();
                                type.setCode(object.getString("code"));
                                type.setName(object.getString("description"));
                                mResult.add(type);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
            }
        });
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mQuarantineDateTv = (TextView) findViewById(R.id.quarantine__date_tv);
        mQuarantineSelectNameTv = (TextView) findViewById(R.id.quarantine_select_name_tv);
        mQuarantineSelectResultTv = (TextView) findViewById(R.id.quarantine_select_result_tv);
        // The date starts as today's date, so the date check in saveData passes unless the text is
        // cleared.
        mQuarantineDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mAddCowButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mQuarantineDateTv.setOnClickListener(this);
        mQuarantineSelectNameTv.setOnClickListener(this);
        mQuarantineSelectResultTv.setOnClickListener(this);
    }

    @Override
    protected void checkCowNum(String cow) {
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        // The accepted ids are sent again with each new cow so the server checks the whole set at
        // once.
        if(TextUtils.isEmpty(mAddedCowIdString)){
            map.put("cowIds",cow);
        }else{
            // mAddedCowIdString always has a leading comma, and replaceFirst strips it. For
            // example, ",A,B" with new cow "C" becomes "A,B,C".
            map.put("cowIds",mAddedCowIdString.toString().replaceFirst(",","") + "," + cow);
        }
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.quarantineCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_500);
                    }else {
                        JSONArray successListObj = jsonObject.getJSONArray("successList");
                        JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                        // The success list is always replaced by this check's result, so an
                        // empty successList removes previous successes from the tags. The loser
                        // list is always replaced too.
                        mSuccessList.clear();
                        if (successListObj.length() != 0) {
                            for (int i = 0; i < successListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                mSuccessList.add(cow);
                            }
                        }
                        mLoserList.clear();
                        if(loserListObj.length() != 0){
                            for (int i = 0; i < loserListObj.length(); i++) {
                                // Rejected entries carry no cattleId, only the cow number and the
                                // reason, because they never reach the tags or the save request.
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                mLoserList.add(cow);
                            }
                        }
                        // addTag runs after both lists are rebuilt, since it reads each of them.
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
            }
        });
    }

    private void addTag(){
        // Each rejection is prefixed with a newline and the first one is dropped. For example, two
        // rejections give "\nAx\nBy", shown as "Ax" and "By" on two lines. The cow id and the
        // error text are joined with no separator.
        if(mLoserList.size() != 0){
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this,errorId.toString().replaceFirst("\n",""));
        }
        // cowIds and cattleIds are built in the same order as mSuccessList, so one tag position
        // indexes the same cow in all three lists. The click handler below depends on this.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // A new adapter is created on every call, so the tags always show exactly the current
        // success list.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Both id strings are rebuilt with a leading comma per id. For example, cattle X and Y
        // give ",X,Y". With no successes the builder is empty, which saveData reports as no cow
        // added.
        mAddedCattleIdString = new StringBuilder();
        for (String cow : cattleIds) {
            mAddedCattleIdString.append(",").append(cow);
        }
        mAddedCowIdString = new StringBuilder();
        for (String cow : cowIds) {
            mAddedCowIdString.append(",").append(cow);
        }
        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Tags can only be removed when mReadCowId is empty. Otherwise a tap does nothing.
                if (TextUtils.isEmpty(mReadCowId)) {
                    // All three lists lose the same index so they stay aligned. The id strings are
                    // then rebuilt from the shortened lists so the next check and the save send
                    // only the remaining cows.
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);
                    mAddedCowIdString = new StringBuilder();
                    for (String cow : cowIds) {
                        mAddedCowIdString.append(",").append(cow);
                    }
                    mAddedCattleIdString = new StringBuilder();
                    for (String cow : cattleIds) {
                        mAddedCattleIdString.append(",").append(cow);
                    }
                    checkDiseasAndDate();
                }
            }
        });
        // Called after every change to the tag set, here and in the tag click handler.
        checkDiseasAndDate();
        clearEditText();
    }

    @Override
    protected void checkDiseasAndDate() {

    }

    private void showNameDialog(int i){
        // A new Dialog replaces the field on each call. Choice 1 shows the name list, and any
        // other value shows the result list.
        mNameDialog = null;
        mNameDialog = new Dialog(this, R.style.CustomDialog);
        if(i == 1){
            View nameDialogView = getNameDialogView();
            nameDialogView.measure(0, 0);
            mNameDialog.setContentView(nameDialogView);
            mNameDialog.show();
        }else {
            View resultDialogView = getResultDialogView();
            resultDialogView.measure(0, 0);
            mNameDialog.setContentView(resultDialogView);
            mNameDialog.show();
        }
        mNameDialog.setCanceledOnTouchOutside(true);
    }

    private View getNameDialogView(){
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView = (ListView) view.findViewById(R.id.pici_list_view);
        // The adapter is given the same mName list that the click handler indexes, so position
        // maps directly to the tapped entry.
        DiseaseAdapter diseaseAdapter = new DiseaseAdapter(this, mName, true);
        piciListView.setAdapter(diseaseAdapter);
        piciListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Setting the text and mSelectName in one step keeps saveData's text check
                // equivalent to checking the selection.
                Description nameItem = mName.get(position);
                mQuarantineSelectNameTv.setText(nameItem.getName());
                mSelectName = mName.get(position);
                mNameDialog.dismiss();
            }
        });
        return view;
    }

    private View getResultDialogView(){
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView = (ListView) view.findViewById(R.id.pici_list_view);
        // Same as getNameDialogView but over mResult, writing into the result text view and
        // mSelectResult.
        DiseaseAdapter diseaseAdapter = new DiseaseAdapter(this, mResult, true);
        piciListView.setAdapter(diseaseAdapter);
        piciListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Description resultItem = mResult.get(position);
                mQuarantineSelectResultTv.setText(resultItem.getName());
                mSelectResult = mResult.get(position);
                mNameDialog.dismiss();
            }
        });
        return view;
    }

    private void saveData(){
        // The checks run in order and stop at the first missing field, so only one prompt appears
        // per tap.
        if(TextUtils.isEmpty(mAddedCattleIdString)){
            ToastUtil.showShortToast(QuarantineActivity.this, R.string.cow_add_tip);
        }else if(TextUtils.isEmpty(mQuarantineDateTv.getText().toString())){
            ToastUtil.showShortToast(QuarantineActivity.this, R.string.please_choose_date);
        }else if(TextUtils.isEmpty(mQuarantineSelectNameTv.getText().toString())){
            ToastUtil.showShortToast(QuarantineActivity.this, R.string.please_choose_quarantine_name);
        }else if(TextUtils.isEmpty(mQuarantineSelectResultTv.getText().toString())){
            ToastUtil.showShortToast(QuarantineActivity.this, R.string.please_choose_quarantine_result);
        }else{
            // Disabling the save view blocks repeat submissions while the request is in flight. It
            // is re-enabled on the 500, 200, JSON failure and network error paths.
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            // The leading comma is stripped. For example, ",X,Y" is sent as "X,Y".
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",",""));
            // The server receives the dictionary codes, while the text views only show the
            // descriptions.
            map.put("quarantineName", mSelectName.getCode());
            map.put("quarantineResult", mSelectResult.getCode());
            map.put("quarantineDate",mQuarantineDateTv.getText().toString());
            InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
            interfaceViaVolleys.jsonRequest(map, HttpUrl.quarantineSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            UMengCounts.onWorkEvent(QuarantineActivity.this, "amnc_save_quarantine");
                            mSaveTv.setClickable(true);
                            // The server's info text is shown whether or not the save succeeded,
                            // and the screen closes only when "success" is true, so a failed save
                            // leaves the entries in place for retry.
                            ToastUtil.showShortToast(QuarantineActivity.this,jsonObject.getString("info"));
                            if(jsonObject.getBoolean("success")){
                                AppManager.getAppManager().finishActivity(QuarantineActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        mSaveTv.setClickable(true);
                        e.printStackTrace();
                        ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(QuarantineActivity.this, R.string.web_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_back:
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.quarantine__date_tv:
                showTimeDialog(mQuarantineDateTv);
                break;
            case R.id.quarantine_select_name_tv:
                // The argument picks the dialog content: 1 for quarantine names, 0 for quarantine
                // results.
                showNameDialog(1);
                break;
            case R.id.quarantine_select_result_tv:
                showNameDialog(0);
                break;
            case R.id.cdd_cow_check_ok_button:
                // addCowNum comes from the base class. This screen's checkCowNum override is where
                // the check request is sent.
                addCowNum();
                break;
            default:
                break;
        }
    }
}
