/*
 * Shows one dry-milk record for a cow and lets the user edit or delete it. onCreate wires the
 * buttons and applies the same permission and limited checks as the other screens. It then
 * requests the record with its id sent under the key workLogId. The response builds a
 * CowDetailDryMilk bean and fills the views. That bean is the shared state: modify hands it to
 * DryMilkModifyActivity, and delete reads its cattle id, so both do nothing until a load has
 * succeeded. A successful delete or edit finishes with RESULT_OK, and back finishes with 102.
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
import com.velvanor.app.base.ObjectClass.CowDetailDryMilk;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.DryMilkModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询干奶、编辑、删除
 */
public class DryMilkLookActivity extends AmncActivity implements View.OnClickListener {

    /**
     * Confirmation dialog shown by delete. The cancel and ok branches in onClick close it, so they
     * assume it was created first.
     */
    private Dialog dialog = null;
    private final String mPageName = "DryMilkLookActivity";
    /**
     * Record built by loadDryMilkEvent. It is null until a response with returnStatus "200"
     * arrives. After that it is replaced by each new response, and it is the only source the edit
     * and delete paths use.
     */
    private CowDetailDryMilk cowDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dry_milk_look);
        // Read only when the eventId extra is empty.
        CowMessage cd = getIntent().getParcelableExtra("cattle_details");
        String limited = getIntent().getStringExtra("limited");
        String eventId = getIntent().getStringExtra("eventId");

        Button modify = (Button) findViewById(R.id.modify);
        modify.setOnClickListener(this);
        Button delete = (Button) findViewById(R.id.delete);
        // 无写入权限时隐藏删除按钮
        if(!LimitsManager.getLimitsManager(this).isShowItem("work_dryMilk_write")){
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Only the exact string "0" disables modify; null or any other value keeps it usable.
        if(limited != null && limited.equals("0")) {
            modify.setEnabled(false);
            modify.setBackgroundResource(R.color.gray);
        }

        // 调用web服务
        Map<String, String> params = new HashMap<String, String>();
        String user_token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        params.put("token", user_token);

        // The id goes under workLogId; if both the extra and the message id are empty, only the
        // token is sent.
        if(!StringUtils.isEmpty(eventId)) {
            params.put("workLogId", eventId);
        } else if(!StringUtils.isEmpty(cd.getId())) {
            params.put("workLogId", cd.getId());
        }

        loadDryMilkEvent(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK from the edit screen up to the caller and closes, so the caller sees
        // the change. Other results keep this screen as it is.
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // 返回
            case R.id.iv_back:
                // Result 102 on back, the same as onBackPressed.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            // 编辑
            case R.id.modify:
                // Nothing to edit until the record has loaded.
                if (cowDetailBean == null) {
                    break;
                }
                Intent intent = new Intent(this, DryMilkModifyActivity.class);
                // The whole bean is handed over instead of separate text extras, so the edit
                // screen gets exactly the fields set in loadDryMilkEvent.
                intent.putExtra("cattle_details", cowDetailBean);
                startActivityForResult(intent, 101);
                break;
            // 删除
            case R.id.delete:
                dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", this);
                break;
            // 取消
            case R.id.cancel:
                dialog.cancel();
                break;
            // 确认
            case R.id.ok:
                // Without a loaded bean there is no cattle id to delete, so confirming only closes
                // the dialog.
                if(cowDetailBean == null) {
                    dialog.cancel();
                    break;
                }
                Map<String, String> params = new HashMap<String, String>();
                String user_token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
                params.put("token", user_token);
                // The bean's cattle id holds the response's cattleEventId, which is sent back
                // under that same key.
                params.put("cattleEventId", cowDetailBean.getCattleId());

                deleteDryMilkEvent(params);
                // The dialog is closed at once; the outcome is shown later by the toasts in
                // deleteDryMilkEvent.
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    // 接口调用
    private void loadDryMilkEvent(Map<String, String> jsonParams) {
        new InterfaceViaVolleys(DryMilkLookActivity.this).jsonRequest(jsonParams,
                HttpUrl.http_event_write_viewdrymilk,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if(jsonObject.getString("returnStatus").equals("200")) {
                                JSONObject jsonTmp = jsonObject.getJSONObject("returnMessage");
                                // The bean is created before its fields are read. If a key such as
                                // "dryMilkDate" is missing, the bean is left non-null but partly
                                // filled, the views stay unset, and the exception is only logged.
                                // Edit and delete then proceed with that partial bean.
                                cowDetailBean = new CowDetailDryMilk();
                                cowDetailBean.setCattleId(jsonTmp.getString("cattleEventId"));
                                cowDetailBean.setCowId(jsonTmp.getString("cowId"));
                                cowDetailBean.setCowType(jsonTmp.getString("cattleType"));
                                cowDetailBean.setGroupName(jsonTmp.getString("groupName"));
                                cowDetailBean.setDate(jsonTmp.getString("dryMilkDate"));

                                // The views are looked up on each response instead of being kept
                                // in fields.
                                TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
                                TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
                                TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
                                TextView etAddDate = (TextView) findViewById(R.id.et_add_date);
                                // This second view also shows the group name, taken from the bean,
                                // so it matches the text of cattle_group.
                                TextView tvCowGroup = (TextView) findViewById(R.id.et_cow_group);
                                tvCowNo.setText(jsonTmp.getString("cowId"));
                                tvCowType.setText(jsonTmp.getString("cattleType"));
                                tvCowDes.setText(jsonTmp.getString("groupName"));
                                etAddDate.setText(jsonTmp.getString("dryMilkDate"));
                                tvCowGroup.setText(cowDetailBean.getGroupName());
                            }else {
                                ToastUtil.showShortToast(DryMilkLookActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(DryMilkLookActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    //删除接口调用
    private void deleteDryMilkEvent(Map<String, String> jsonParams) {
        new InterfaceViaVolleys(DryMilkLookActivity.this).jsonRequest(jsonParams,
                HttpUrl.http_event_write_deletedrymilk,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if(jsonObject.getString("returnStatus").equals("200")) {
                                JSONObject jsonTmp = jsonObject.getJSONObject("returnMessage");
                                // This endpoint reports its outcome under "flag" and "msg" inside
                                // returnMessage; "flag" is compared with the string "true".
                                String success = jsonTmp.getString("flag");
                                String info = jsonTmp.getString("msg");
                                if(success.equals("true")) {
                                    // 删除成功
                                    ToastUtil.showShortToast(DryMilkLookActivity.this, "删除成功!");
                                    // Gives the caller the same RESULT_OK that a finished edit
                                    // produces.
                                    setResult(Activity.RESULT_OK);
                                    AppManager.getAppManager().finishActivity(DryMilkLookActivity.this);
                                }
                                else {
                                    // 删除失败
                                    ToastUtil.showShortToast(DryMilkLookActivity.this, info);
                                }
                            }else {
                                // Reached when the server answers with any returnStatus other than
                                // "200".
                                ToastUtil.showShortToast(DryMilkLookActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors such as no network or a timeout land here, not in the JSON
                // listener.
                ToastUtil.showShortToast(DryMilkLookActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls are paired through onResume and onPause under mPageName.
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
