/*
 * Edits a dry-off event for one animal. The CowDetailDryMilk in the "cattle_details" extra fills
 * the header, date and group views and seeds newGroupId. Tapping the date opens DateDialog, and
 * tapping the group row opens HousingGroupActivity, whose result replaces newGroupId and the group
 * name shown. Submit posts the token, event id and date, plus groupId when newGroupId is not
 * empty. A flag of "true" finishes with -1, while cancel and back finish with 102.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailDryMilk;
import com.velvanor.app.base.common.AmncActivity;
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

public class DryMilkModifyActivity extends AmncActivity implements View.OnClickListener {

    private CowDetailDryMilk cowDetailBean;
    private TextView et_add_date;
    /**
     * Group sent as groupId; it starts as the event's stored new group and is replaced by any pick
     * from the group screen.
     */
    private String newGroupId;
    /**
     * Group row the user changes; cattle_group in the header keeps showing the original group
     * name.
     */
    private TextView et_cow_group;
    private final String mPageName = "DryMilkModifyActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dry_milk_modify);
        initView();
    }

    private void initView() {
        cowDetailBean = (CowDetailDryMilk) this.getIntent().getSerializableExtra("cattle_details");
        et_add_date = (TextView)this.findViewById(R.id.et_add_date);
        et_cow_group = (TextView)this.findViewById(R.id.et_cow_group);
        TextView cattle_num = (TextView)this.findViewById(R.id.cattle_num);
        TextView cattle_type = (TextView)this.findViewById(R.id.cattle_type);
        TextView cattle_group = (TextView)this.findViewById(R.id.cattle_group);
        findViewById(R.id.view_date).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_group).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        et_add_date.setText(cowDetailBean.getDate());
        et_cow_group.setText( cowDetailBean.getGroupName());
        cattle_num.setText(cowDetailBean.getCowId());
        cattle_type.setText(cowDetailBean.getCowType());
        cattle_group.setText(cowDetailBean.getGroupName());
        newGroupId = cowDetailBean.getNewGroupId();
    }

    @Override
    public void onBackPressed() {
        this.setResult(102);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
            case R.id.iv_back:
                this.setResult(102);
                this.finish();
                break;
            case R.id.submit:
                updateDryMilkEvent();
                break;
            case R.id.view_date:
                // date is shown as yyyy-MM-dd
                String [] temp = et_add_date.getText().toString().split("-");
                final DateDialog dateDialog = new DateDialog(this,R.style.CustomDialog,temp[0],temp[1],temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        et_add_date.setText(date);
                    }
                });
                break;
            case R.id.view_group:
                //赋值后，在onActivityResult方法中接收
                Intent housing_group_intent = new Intent(DryMilkModifyActivity.this,HousingGroupActivity.class);
                // Request code 20; the chosen group comes back through onActivityResult.
                startActivityForResult(housing_group_intent, 20);
                break;

        }
    }
    private void updateDryMilkEvent(){
        Map<String,String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleEventId",cowDetailBean.getCattleId());
        map.put("dryMilkDate",et_add_date.getText().toString().trim());
        // When StringUtils.isEmpty reports newGroupId empty, groupId is left out of the request.
        if (!StringUtils.isEmpty(newGroupId)) {
            map.put("groupId", newGroupId);
        }
        InterfaceViaVolleys Interface =new InterfaceViaVolleys(this);
        Interface.jsonRequest(map, HttpUrl.http_event_write_updatedrymilk, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Success needs a 200 returnStatus and returnMessage.flag equal to "true";
                    // otherwise the server's msg is shown and the screen stays open.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        final JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String flag = object.getString("flag");
                        String msg = object.getString("msg");
                        if (flag.equals("true")){
                            ToastUtil.showShortToast(DryMilkModifyActivity.this, "修改成功!");
                            setResult(-1);
                            finish();
                        }else{
                            ToastUtil.showShortToast(DryMilkModifyActivity.this, msg);
                        }
                    } else {

                        ToastUtil.showShortToast(DryMilkModifyActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(DryMilkModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the group picker replaces newGroupId and the displayed group name; a
        // cancelled pick keeps the previous values.
        if (resultCode == RESULT_OK) {
            newGroupId = data.getStringExtra("group_id");
            data.getStringExtra("cattleHerdId");
            String g_string = data.getStringExtra("group_name");
            et_cow_group.setText(g_string);
        }

    }
    /**
     * Formats with the yyyy-MM-dd pattern the date field is split on; a new formatter is made per
     * call, so no SimpleDateFormat instance is shared.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls pair with onPause, so the page is counted only while it is in
        // the foreground.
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
