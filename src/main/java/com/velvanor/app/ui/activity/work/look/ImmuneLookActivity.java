/*
 * Shows one immunization event for a cow and lets a user with write permission delete it. onCreate
 * reads the cow parcel and the event id from the launching Intent, reads the token, binds the
 * views, then posts a query whose reply fills the eight text fields. The delete button opens a
 * confirmation dialog, and its ok case sends a delete request; a successful reply closes the
 * screen with RESULT_OK. Both requests choose the event id the same way: the eventId extra first,
 * then the cow's id.
 */
package com.velvanor.app.ui.activity.work.look;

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

public class ImmuneLookActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mImmuneNameLookTv;
    private TextView mImmuneTypeLookTv;
    private TextView mImmunePiciLookTv;
    private TextView mImmuneZhusheLookTv;
    private Button mDelete;


    /**
     * Parcel passed as "cattle_details"; only its id is read, and only as the fallback event id
     * when the eventId extra is missing or empty.
     */
    private CowMessage cowMessage;
    /**
     * Session token sent with both requests; it is read once in onCreate, before loadCureEvent
     * puts it into the request map.
     */
    private String token;
    private String eventId;

    /**
     * Confirmation dialog created by the delete case of onClick; the ok and cancel cases dismiss
     * this same instance.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immune_look);
        cowMessage= getIntent().getParcelableExtra("cattle_details");
        eventId= getIntent().getStringExtra("eventId");
        token= VolleysNetUitl.getToken(this);
        initView();
        loadCureEvent();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mImmuneNameLookTv = (TextView) findViewById(R.id.immune_name_look_tv);
        mImmuneTypeLookTv = (TextView) findViewById(R.id.immune_type_look_tv);
        mImmunePiciLookTv = (TextView) findViewById(R.id.immune_pici_look_tv);
        mImmuneZhusheLookTv = (TextView) findViewById(R.id.immune_zhushe_look_tv);
        mDelete = (Button) findViewById(R.id.delete);

        //判断有没有删除权限
        if(!LimitsManager.getLimitsManager(this).isShowItem("work_immune_write")){
            mDelete.setVisibility(View.GONE);
        }

        mDelete.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    /**
     * Posts the event id to immuneQueryById and, on returnStatus "200", copies eight top-level
     * fields of the reply into the views. Any other status shows the web_500 toast, a missing key
     * shows web_fail, and a transport error also shows web_fail.
     */
    private void loadCureEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The eventId extra wins over the cow's id; if both are empty no cattleEventId is put in
        // the map and only the token is sent.
        if (!TextUtils.isEmpty(eventId)) {
            params.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            params.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys jsonUtils = new InterfaceViaVolleys(this);
        jsonUtils.jsonRequest(
                params, HttpUrl.immuneQueryById, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String returnStatus = jsonObject.getString("returnStatus");
                            // Fields are read straight from the top-level object, not from a
                            // nested returnMessage; a missing key throws partway, leaving the
                            // views set before it already filled.
                            if (returnStatus.equals("200")){
                                mCattleNum.setText(jsonObject.getString("cowId"));
                                mCattleType.setText(jsonObject.getString("cattleType"));
                                mCattleGroup.setText(jsonObject.getString("groupName"));
                                mEtAddDate.setText(jsonObject.getString("eventDate"));
                                mImmuneNameLookTv.setText(jsonObject.getString("immune_name"));
                                mImmuneTypeLookTv.setText(jsonObject.getString("vaccine_name"));
                                mImmunePiciLookTv.setText(jsonObject.getString("batch_number"));
                                mImmuneZhusheLookTv.setText(jsonObject.getString("injection_volume"));
                            }else {
                                ToastUtil.showShortToast(ImmuneLookActivity.this, R.string.web_500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(ImmuneLookActivity.this,R.string.web_fail);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(ImmuneLookActivity.this, R.string.web_fail);
                    }
                });
    }

    /**
     * Sends the same token and event id choice as loadCureEvent to immuneDeleteById. Status "200"
     * with success true closes the screen with RESULT_OK; success false shows the server's info
     * text; other statuses and parse failures show error toasts and leave the screen open.
     */
    private void deleteData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        if (!TextUtils.isEmpty(eventId)) {
            params.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            params.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys jsonUtils = new InterfaceViaVolleys(this);
        jsonUtils.jsonRequest(
                params, HttpUrl.immuneDeleteById, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String returnStatus = jsonObject.getString("returnStatus");
                            if (returnStatus.equals("200")) {
                                if (jsonObject.getBoolean("success")){
                                    ToastUtil.showShortToast(ImmuneLookActivity.this,getString(R.string.delete_success));
                                    // RESULT_OK is set before finishing so the launching screen
                                    // receives it in its onActivityResult.
                                    setResult(RESULT_OK);
                                    AppManager.getAppManager().finishActivity(ImmuneLookActivity.this);
                                }else{
                                    ToastUtil.showShortToast(ImmuneLookActivity.this,jsonObject.getString("info"));
                                }
                            } else {
                                ToastUtil.showShortToast(ImmuneLookActivity.this, R.string.web_500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(ImmuneLookActivity.this, R.string.web_fail);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(ImmuneLookActivity.this, R.string.web_fail);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.delete:
                // This activity is passed to DialogUtil as the listener; the ok and cancel cases
                // below then act on the stored dialog.
                dialog =  DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, ImmuneLookActivity.this);
                break;
            case R.id.ok:
                // Dismissed before deleteData runs; the screen itself closes only once the server
                // reply reports success.
                dialog.dismiss();
                deleteData();
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
        }
    }
}
