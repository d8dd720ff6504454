/*
 * Shows one recorded group-transfer event for a cow, loaded from the server, and lets the user
 * edit or delete it. onCreate builds the query from the intent and starts loadDryMilkEvent. Its
 * callback fills the views and stores the result in cowDetailBean and oldGroupName, which the
 * modify and delete paths read, so neither can act until that load succeeds. Editing runs in
 * ToneGroupModifyActivity under request 101; a RESULT_OK from it, like a successful delete, closes
 * this screen with RESULT_OK, while leaving by back returns 102.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailTone;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.ToneGroupModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToneGroupLookActivity extends AmncActivity implements View.OnClickListener {
    /**
     * Confirmation dialog, set only when delete is pressed; the ok and cancel cases close it.
     */
    private Dialog dialog = null;
    /**
     * Null until a load succeeds, and reset to null when parsing fails; the modify and ok cases
     * check it before use.
     */
    private CowDetailTone cowDetailBean;
    /**
     * Old group name from the last load, kept apart from the bean and sent to the edit screen as
     * its own extra.
     */
    private String oldGroupName;
    /**
     * Page name reported to UMengCounts in onResume and onPause.
     */
    private final String mPageName = "ToneGroupLookActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_group_look);
        CowMessage cowMessage = getIntent().getParcelableExtra("cattle_details");
        String limited = getIntent().getStringExtra("limited");
        String eventId = getIntent().getStringExtra("eventId");
        Button button_modify = (Button) findViewById(R.id.modify);
        button_modify.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Button delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        // Delete is hidden without the work_changegrp_write permission; modify stays visible and
        // depends only on the limited extra.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_changegrp_write")){
            delete.setVisibility(View.GONE);
        }
        // A limited value of "0" greys out and disables modify; null or any other value leaves it
        // enabled.
        if (limited != null && limited.equals("0")) {
            button_modify.setEnabled(false);
            button_modify.setBackgroundResource(R.color.gray);
        }
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        // The eventId extra takes precedence; otherwise the id of the passed CowMessage is used,
        // and if both are empty no workLogId is sent at all.
        if (!StringUtils.isEmpty(eventId)) {
            map.put("workLogId", eventId);
        } else {
            if (!StringUtils.isEmpty(cowMessage.getId())) {
                map.put("workLogId", cowMessage.getId());
            }
        }
        // The request is asynchronous, so onCreate returns before cowDetailBean is filled.
        loadDryMilkEvent(map);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, so any child result of RESULT_OK (such as a saved edit
        // from request 101) is passed up and this screen closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                // 102 marks leaving without a delete or saved edit; onBackPressed returns the same
                // code.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.modify:
                // Nothing to edit until the record has loaded.
                if (cowDetailBean == null) {
                    break;
                }
                intent = new Intent(this, ToneGroupModifyActivity.class);
                intent.putExtra("cattle_details",cowDetailBean);
                intent.putExtra("oldGroupName_intent",oldGroupName);
                startActivityForResult(intent,101);
                break;
            case R.id.delete:
                // This activity is passed as the dialog's click listener, and the ok and cancel
                // cases below close that dialog.
                dialog = DialogUtil.getDialogView(ToneGroupLookActivity.this, "删除:",
                        "确定要删除本条记录吗?", this);
                break;
            case R.id.ok:
                // If the load failed there is no event id to delete, so the dialog is closed with
                // a failure toast instead.
                if (cowDetailBean == null) {
                    ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败！");
                    dialog.cancel();
                    break;
                }
                Map<String, String> map = new HashMap<>();
                String token = PreferenceHelper.readString(ToneGroupLookActivity.this, "app_current_user_info", "user_token");
                map.put("token", token);
                // The id sent as cattleEventId is the value the load stored from the response's
                // cattleEventId field.
                map.put("cattleEventId", cowDetailBean.getCattleId());
                deleteDryMilkEvent(map);
                // The dialog closes at once; the delete result arrives later in the request
                // callback.
                dialog.cancel();
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    private void loadDryMilkEvent(Map<String, String> map) {

        InterfaceViaVolleys IViaVolley = new InterfaceViaVolleys(ToneGroupLookActivity.this);
        IViaVolley.jsonRequest(map, HttpUrl.http_event_write_viewtone, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsondata) {
                        try {
                            // returnStatus is compared as a string; any value other than "200"
                            // only shows a toast and leaves the views and bean as they were.
                            if (jsondata.getString("returnStatus").equals("200")) {
                                JSONObject jsonObject = jsondata.getJSONObject("returnMessage");
                                // The bean is replaced before its fields are read. If getString
                                // throws on a missing key, the views stay partly filled; the
                                // catch clears the bean and tells the user.
                                cowDetailBean = new CowDetailTone();
                                cowDetailBean.setCattleId(jsonObject.getString("cattleEventId"));
                                cowDetailBean.setCowId(jsonObject.getString("cowId"));
                                cowDetailBean.setCowType(jsonObject.getString("cattleType"));
                                cowDetailBean.setGroupName(jsonObject.getString("groupName"));
                                cowDetailBean.setNewGroupName(jsonObject.getString("newGroupName"));
                                cowDetailBean.setNewCattleGroupName(jsonObject.getString("newCattleGroupName"));
                                cowDetailBean.setNewGroupId(jsonObject.getString("newGroupId"));
                                cowDetailBean.setDate(jsonObject.getString("transFerDate"));
                                TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
                                TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
                                TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
                                TextView etAddDate = (TextView) findViewById(R.id.et_add_date);
                                TextView tvCowGroup = (TextView) findViewById(R.id.et_cow_group);
                                TextView newTvCowGroup = (TextView) findViewById(R.id.new_group_tv01);
                                tvCowNo.setText(jsonObject.getString("cowId"));
                                tvCowType.setText(jsonObject.getString("cattleType"));
                                tvCowDes.setText(jsonObject.getString("groupName"));
                                etAddDate.setText(cowDetailBean.getDate());
                                // oldCattleGroupName fills the et_cow_group view and is also kept
                                // in oldGroupName for the edit screen.
                                oldGroupName = jsonObject.getString("oldCattleGroupName");
                                tvCowGroup.setText(oldGroupName);
                                newTvCowGroup.setText(cowDetailBean.getNewCattleGroupName());

                            } else {
                                ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cowDetailBean = null;
                            ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors only show a network toast; cowDetailBean keeps whatever
                        // value it had.
                        ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败,请检查网络！");
                    }
                });

    }

    /**
     * Sends the delete request. On success the screen closes with RESULT_OK; on any failure it
     * stays open and shows a toast.
     */
    private void deleteDryMilkEvent(Map<String, String> map) {
        InterfaceViaVolleys IViaVolley = new InterfaceViaVolleys(ToneGroupLookActivity.this);
        IViaVolley.jsonRequest(map, HttpUrl.http_event_write_deletetone, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsondata) {
                        try {
                            if (jsondata.getString("returnStatus").equals("200")) {
                                JSONObject jsonObject = jsondata.getJSONObject("returnMessage");
                                String flag = jsonObject.getString("flag");
                                String msg = jsonObject.getString("msg");

                                // flag is read as a string, so only the exact text "true" counts
                                // as success; otherwise the server's msg is shown and the screen
                                // stays open.
                                if (flag.equals("true")) {
                                    ToastUtil.showShortToast(ToneGroupLookActivity.this, "删除成功!");
                                    setResult(Activity.RESULT_OK);
                                    AppManager.getAppManager().finishActivity(ToneGroupLookActivity.this);
                                } else {
                                    ToastUtil.showShortToast(ToneGroupLookActivity.this, msg);
                                }
                            } else {
                                ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtil.showShortToast(ToneGroupLookActivity.this, "网络请求失败,请检查网络！");
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and resume here pair with the end and pause calls in onPause.
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
