/*
 * Shows one growth-test record of a cow, its height and weight, and lets the user delete it; there
 * is no edit path. onCreate reads the extras and the token, binds the views, and then requests the
 * record. The load and the delete each pick the id the same way: the eventId extra first, else the
 * cow message's id, sent as cattleEventId. Because of this, deleting does not depend on the load
 * having finished. Field values are read from the top level of the response, not from a nested
 * object. Back finishes without setting a result.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.VolleysNetUitl;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthTestLookActivity extends BaseActivity implements View.OnClickListener{
    private TextView mCattleNum;
    /**
     * Fallback source of the record id when no eventId extra was given.
     */
    private CowMessage cowMessage;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mWeightLookTv;
    private TextView mHeightLookTv;
    private ImageView mIvBack;
    private Button mDelete;
    private String eventId;
    private Dialog dialog;
    /**
     * Read once in onCreate and reused by both requests.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_test_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(this);
        initView();
        loadCureEvent();
    }

    private void loadCureEvent() {
        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        // The eventId extra takes priority; if both ids are empty, the request carries only the
        // token.
        if (!TextUtils.isEmpty(eventId)) {
            params.put("cattleEventId",eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())){
            params.put("cattleEventId",cowMessage.getId());
        }

        new InterfaceViaVolleys(GrowthTestLookActivity.this).jsonRequest(params, HttpUrl.growthTestQueryById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")){
                        // The fields sit directly on the response object beside returnStatus.
                        mCattleNum.setText(jsonObject.getString("cowId"));
                        mCattleType.setText(jsonObject.getString("cattleType"));
                        mCattleGroup.setText(jsonObject.getString("groupName"));
                        mEtAddDate.setText(jsonObject.getString("eventDate"));
                        // A non-empty value gets a unit appended, so "152" is shown as "152cm". An
                        // empty value leaves the view's layout text. A missing key throws instead
                        // and ends in the catch below.
                        if (!TextUtils.isEmpty(jsonObject.getString("height"))) {
                            mHeightLookTv.setText(jsonObject.getString("height") + "cm");
                        }
                        if (!TextUtils.isEmpty(jsonObject.getString("weight"))) {
                            mWeightLookTv.setText(jsonObject.getString("weight") + "kg");
                        }
                    }else {
                        ToastUtil.showShortToast(GrowthTestLookActivity.this,R.string.web_fail);
                    }
                } catch (JSONException e) {
                    // A missing key lands here and shows the same web_fail toast as a non-200
                    // status.
                    e.printStackTrace();
                    ToastUtil.showShortToast(GrowthTestLookActivity.this,R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures show web_500 in this request.
                ToastUtil.showShortToast(GrowthTestLookActivity.this,R.string.web_500);
            }
        });
    }

    private void deleteData() {
        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        // The id is computed again from the intent extras rather than from the loaded response.
        if (!TextUtils.isEmpty(eventId)) {
            params.put("cattleEventId",eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())){
            params.put("cattleEventId",cowMessage.getId());
        }
        new InterfaceViaVolleys(this).jsonRequest(params, HttpUrl.growthTestDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")){
                        // success is read with getBoolean, which accepts a JSON boolean or the
                        // strings "true" and "false". Any other value throws, and the catch then
                        // shows web_fail.
                        if (jsonObject.getBoolean("success")) {
                            ToastUtil.showShortToast(GrowthTestLookActivity.this,getString(R.string.delete_success));
                            setResult(Activity.RESULT_OK);
                            AppManager.getAppManager().finishActivity(GrowthTestLookActivity.this);
                        }else {
                            ToastUtil.showShortToast(GrowthTestLookActivity.this,jsonObject.getString("info"));
                        }
                    }else {
                        // For delete, a non-200 status shows web_500 and a transport error shows
                        // web_fail.
                        ToastUtil.showShortToast(GrowthTestLookActivity.this,R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(GrowthTestLookActivity.this,R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(GrowthTestLookActivity.this,R.string.web_fail);
            }
        });
    }

    /**
     * Binds the views and hides delete when the user lacks the work_determination_write
     * permission. The listener is still attached, but a hidden button cannot be tapped.
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mWeightLookTv = (TextView) findViewById(R.id.weight_look_tv);
        mHeightLookTv = (TextView) findViewById(R.id.height_look_tv);
        mDelete = (Button) findViewById(R.id.delete);

        // 无写入权限时隐藏删除按钮
        if(!LimitsManager.getLimitsManager(this).isShowItem("work_determination_write")){
            mDelete.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                // No setResult is called here, so the caller receives Android's default
                // RESULT_CANCELED.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.delete:
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog is dismissed before the request is sent; the result arrives later as
                // a toast and, on success, the screen closes.
                dialog.dismiss();
                deleteData();
                break;
        }
    }
}
