/*
 * Edits an existing weaning record for one animal. The screen is filled from a CowDetailBean
 * passed in the launching Intent. The user can change the date through a DateDialog and the group
 * through HousingGroupActivity, and on submit the edited fields are posted with Volley. newGroupId
 * carries the group picked in onActivityResult into that request. The caller gets result code 102
 * when the screen is left without saving, and -1 (RESULT_OK) only after the server confirms the
 * change.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailBean;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaningModifyActivity extends AmncActivity implements View.OnClickListener {


    private TextView et_add_date;
    private TextView et_cow_group;
    /**
     * Null until a group is chosen in HousingGroupActivity; while it stays empty, the update
     * request leaves groupId out.
     */
    private String newGroupId;
    /**
     * Read once in initView, then used both for the first display and for the record id sent on
     * submit.
     */
    private CowDetailBean cowDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weaning_modify);
        initView();
    }

    private void initView() {
        // The launching Intent must carry a CowDetailBean under "cattle_details", because every
        // setText below reads from it.
        cowDetailBean = (CowDetailBean) getIntent().getSerializableExtra("cattle_details");
        et_add_date = findViewById(R.id.et_add_date);
        et_cow_group = findViewById(R.id.et_cow_group);
        TextView cattle_num = findViewById(R.id.cattle_num);
        TextView cattle_type = findViewById(R.id.cattle_type);
        TextView cattle_group = findViewById(R.id.cattle_group);
        findViewById(R.id.view_date).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_group).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // This text is split by the date picker and sent on submit, so it has to stay in
        // dash-separated yyyy-MM-dd form.
        et_add_date.setText(cowDetailBean.getDate());
        et_cow_group.setText(cowDetailBean.getGroupName());
        cattle_num.setText(cowDetailBean.getCowId());
        cattle_type.setText(cowDetailBean.getCowType());
        cattle_group.setText(cowDetailBean.getGroupName());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 102 tells the caller the screen closed without a saved change; closing goes
                // through AppManager.
                this.setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cancel:
                this.setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.submit:
                updateWeaningEvent();
                break;
            case R.id.view_date:
                // The field text must split into at least three dash-separated parts; text in
                // yyyy-MM-dd form gives the year, month and day strings that the dialog starts
                // from.
                String[] temp = et_add_date.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                // The picked string goes straight into the field and is the value submit will
                // send.
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        et_add_date.setText(date);
                    }
                });
                break;
            case R.id.view_group:
                Intent housing_group_intent = new Intent(this, HousingGroupActivity.class);
                // Request code 20 is not checked in onActivityResult, which acts on any OK result.
                startActivityForResult(housing_group_intent, 20);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back reports the same 102 result as the back icon and the cancel button.
        this.setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Builds the form map from the stored user token, the bean's cattle id sent as cattleEventId,
     * and the date shown on screen; groupId is added only when a new group was picked.
     */
    private void updateWeaningEvent() {
        Map<String, String> map = new HashMap<>();
        // The token is read from shared preferences, file "app_current_user_info", key
        // "user_token".
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleEventId", cowDetailBean.getCattleId());
        map.put("weaningDate", et_add_date.getText().toString());
        if (!StringUtils.isEmpty(newGroupId)) {
            map.put("groupId", newGroupId);
        }
        new InterfaceViaVolleys(this).jsonRequest(
                map, HttpUrl.http_event_write_updateweaning,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Success needs returnStatus "200" and returnMessage.flag "true". A
                            // 200 with any other flag shows the server's msg, and any other status
                            // shows a generic failure toast.
                            if (jsonObject.getString("returnStatus").equals("200")) {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                String flag = object.getString("flag");
                                String msg = object.getString("msg");
                                if (flag.equals("true")) {
                                    ToastUtil.showShortToast(WeaningModifyActivity.this, "修改成功!");
                                    // -1 equals RESULT_OK, so the caller can act only after a
                                    // confirmed update.
                                    setResult(-1);
                                    AppManager.getAppManager().finishActivity(WeaningModifyActivity.this);
                                } else {
                                    ToastUtil.showShortToast(WeaningModifyActivity.this, msg);
                                }

                            } else {
                                ToastUtil.showShortToast(WeaningModifyActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport errors show a network hint and keep the edited values on
                        // screen so the user can submit again.
                        ToastUtil.showShortToast(WeaningModifyActivity.this, "网络请求失败,请检查网络！");
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates the group; a cancelled pick keeps the earlier name and
        // newGroupId.
        if (resultCode == RESULT_OK) {
            // group_id is kept for the next submit, while group_name is used only for display.
            newGroupId = data.getStringExtra("group_id");
            data.getStringExtra("cattleHerdId");
            String g_string = data.getStringExtra("group_name");

            et_cow_group.setText(g_string);

        }
    }

    /**
     * 将日期格式化为 yyyy-MM-dd
     */
    public static String getTime(Date date) {
        // A new SimpleDateFormat is built on each call, so this static helper holds no shared
        // formatter state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The same name is passed to page start in onResume and page end in onPause, so the two calls
     * pair up.
     */
    private final String mPageName = "WeaningModifyActivity";

    @Override
    protected void onResume() {
        super.onResume();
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
