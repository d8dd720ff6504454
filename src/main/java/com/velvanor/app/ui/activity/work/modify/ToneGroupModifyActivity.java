/*
 * Lets the user change the date and target group of an existing group-transfer record and send
 * both to the server. initView fills the fields from the record under "cattle_details" and from
 * the old group name under "oldGroupName_intent", and seeds newGroupId from the record. The group
 * row opens HousingGroupActivity for a result, and onActivityResult replaces newGroupId and the
 * shown group name; the date row opens a picker. On submit, onClick first rejects a transfer date
 * later than the current date, then updateChangeGroupRecord checks the group and posts. Success
 * finishes the screen with RESULT_OK, while back and cancel finish it with 102.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailTone;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*修改调群*/
public class ToneGroupModifyActivity extends AmncActivity implements View.OnClickListener {
    private TextView et_add_date, et_cow_group;//调群 时间
    private CowDetailTone cowDetailBean;
    /**
     * oldGroupName is used only for display and for the comparison on submit. newGroupId is the
     * value sent: it starts from the record and is replaced each time a group is picked.
     */
    private String oldGroupName, newGroupId;
    private final String mPageName = "ToneGroupModifyActivity";//友盟统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_group_modify);
        initView();
    }

    private void initView() {
        cowDetailBean = (CowDetailTone) getIntent().getSerializableExtra("cattle_details");
        // The old group name comes as a separate string extra rather than from the record;
        // getStringExtra yields null if the caller omits it.
        oldGroupName = getIntent().getStringExtra("oldGroupName_intent");
        et_add_date = (TextView) findViewById(R.id.et_add_date);
        et_cow_group = (TextView) findViewById(R.id.et_cow_group);
        TextView cattle_num = (TextView) findViewById(R.id.cattle_num);
        TextView cattle_type = (TextView) findViewById(R.id.cattle_type);
        TextView cattle_group = (TextView) findViewById(R.id.cattle_group);
        TextView change_group_oldname_txt = (TextView) findViewById(R.id.change_group_oldname_txt);

        RelativeLayout viewDate = (RelativeLayout) findViewById(R.id.view_date);
        viewDate.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_group).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        et_add_date.setText(cowDetailBean.getDate());
        // The record's new group name is shown and its id is kept in newGroupId, so submitting
        // without picking a group resends the recorded target group.
        et_cow_group.setText(cowDetailBean.getNewCattleGroupName());
        cattle_num.setText(cowDetailBean.getCowId());
        cattle_type.setText(cowDetailBean.getCowType());
        cattle_group.setText(cowDetailBean.getGroupName());
        change_group_oldname_txt.setText(oldGroupName);
        newGroupId = cowDetailBean.getNewGroupId();
    }

    @Override
    public void onBackPressed() {
        // The back key gives the same 102 result as the cancel button and finishes through
        // AppManager instead of the default super call.
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        DateDialog dateDialog;
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.cancel://返回
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.submit:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date d1, d2;
                try {
                    // Both dates pass through the same yyyy-MM-dd formatter, so the time of day is
                    // dropped. Because after() is strict, a transfer dated the current day is
                    // accepted and only a later day is refused.
                    d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));//当前日期
                    d2 = sdf.parse(et_add_date.getText().toString());
                    if (d2.after(d1)) {
                        ToastUtil.showShortToast(ToneGroupModifyActivity.this, "调群日期不能大于当前日期！");
                    } else {
                        updateChangeGroupRecord();
                    }
                } catch (ParseException e) {
                    // If either date text fails to parse, the exception is only logged and no
                    // request is sent.
                    e.printStackTrace();
                }

                break;
            case R.id.view_date:
                // The date text must split on '-' into at least three parts to seed the picker
                // with year, month and day.
                String[] temp = et_add_date.getText().toString().split("-");
                dateDialog = new DateDialog(ToneGroupModifyActivity.this,
                        R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        et_add_date.setText(date);
                    }
                });
                break;
            case R.id.view_group:
                // Request code 20 is not checked in onActivityResult, which acts on any RESULT_OK
                // reply.
                Intent housing_group_intent = new Intent(ToneGroupModifyActivity.this, HousingGroupActivity.class);
                startActivityForResult(housing_group_intent, 20);
                break;
        }
    }

    //修改调群记录
    private void updateChangeGroupRecord() {
        // The map is filled before validation. The early returns below discard it, so nothing is
        // sent when a check fails.
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(ToneGroupModifyActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleEventId", cowDetailBean.getCattleId());
        map.put("transFerDate", et_add_date.getText().toString().trim());
        // Group checks run only after the date check in onClick has passed. An empty newGroupId
        // stops here with a toast, and the next branch compares the shown group text with
        // oldGroupName.
        if (StringUtils.isEmpty(newGroupId)) {
            ToastUtil.showShortToast(ToneGroupModifyActivity.this, "新组别不能为空");
            return;
        } else if (et_cow_group.getText().equals(oldGroupName)) {
            ToastUtil.showShortToast(ToneGroupModifyActivity.this, "新组别不能与旧组别相同");
            return;
        } else {
            map.put("newGroupId", newGroupId);//新组ID
        }

        new InterfaceViaVolleys(ToneGroupModifyActivity.this).jsonRequest(map, HttpUrl.http_event_write_updatetone, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The update counts as done only when returnStatus is "200" and
                    // returnMessage.flag is "true"; otherwise the server's msg or a generic
                    // failure toast is shown and the screen stays open for another try.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String flag = object.getString("flag");
                        String msg = object.getString("msg");
                        if (flag.equals("true")) {
                            ToastUtil.showShortToast(ToneGroupModifyActivity.this, "修改成功!");
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(ToneGroupModifyActivity.this);
                        } else {
                            ToastUtil.showShortToast(ToneGroupModifyActivity.this, msg);
                        }
                    } else {
                        ToastUtil.showShortToast(ToneGroupModifyActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    // A reply missing any of these fields is logged and a failure message is
                    // shown, and the screen stays open.
                    e.printStackTrace();
                    ToastUtil.showShortToast(ToneGroupModifyActivity.this, "网络请求失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this when the request itself fails, separately from a non-200
                // returnStatus in a reply.
                ToastUtil.showShortToast(ToneGroupModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply from the group picker supplies "group_id" and "group_name". The id
        // replaces newGroupId for the next submit and the name is shown in the field; any other
        // result code leaves both unchanged.
        if (resultCode == RESULT_OK) {
            newGroupId = data.getStringExtra("group_id");
            String g_string = data.getStringExtra("group_name");
            et_cow_group.setText(g_string);
        }
    }

    /*日期格式化*/
    public static String getTime(Date date) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // callers. It formats in the default locale with the pattern year-month-day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opened here is closed in onPause under the same mPageName.
        UMengCounts.onPageStart(mPageName);//友盟统计数据
        UMengCounts.onResume(this);//友盟统计数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);//友盟统计数据
    }
}
