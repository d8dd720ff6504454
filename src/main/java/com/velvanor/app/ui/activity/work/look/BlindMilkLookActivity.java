/*
 * Displays a single blind-milk event for a cow and lets a user with write permission delete it.
 * The record id comes from the Intent's eventId, or from the Parcelable cow details when eventId
 * is empty. The session token is read once in onCreate and sent with both calls. loadEvent fills
 * the labels from the server's reply. The delete button only opens a confirmation dialog; the ok
 * case in onClick closes it and calls deleteData. On a confirmed success, deleteData sets
 * RESULT_OK and finishes the activity.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class BlindMilkLookActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mDateTitle;
    private TextView mEventTypeTv;
    private Dialog dialog;
    /**
     * Cow details passed in under "cattle_details"; only its id is read here, as the fallback
     * event id.
     */
    private CowMessage cowMessage;
    private String eventId;
    private String token;
    /**
     * Kept as a field so its visibility can be set from the permission check and its listener
     * attached afterwards.
     */
    private Button mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_milk_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(this);
        // The views must exist before loadEvent, because its callback writes into them directly.
        initView();
        loadEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mDateTitle = (TextView) findViewById(R.id.date_title);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mEventTypeTv = (TextView) findViewById(R.id.event_type_tv);
        mDelete = (Button) findViewById(R.id.delete);
        // If the work_blindmilk_write permission is absent, the button is GONE and cannot be
        // clicked, so deletion is unavailable from this screen.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_blindmilk_write")) {
            mDelete.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }
//cowId	string	牛只号
//cattleType	string	牛只类别
//groupName	string	牛群名
//eventDate	string	日期
//blindMilkPosition	string	位置
    private void loadEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token );
        // Takes eventId if it is set, otherwise the cow's id. If both are empty, the request
        // carries only the token.
        if (!TextUtils.isEmpty(eventId)){
         map.put("cattleEventId", eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
         mInterfaceViaVolleys.jsonRequest(map, HttpUrl.blindMilkQueryById, new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject jsonObject) {
                 try {
                     // Android's getString turns a numeric 200 into "200", so either form counts
                     // as success. Any other value keeps the labels as laid out and shows web_500.
                     if (jsonObject.getString("returnStatus").equals("200")){
                         mCattleNum.setText(jsonObject.getString("cowId"));
                         mCattleType.setText(jsonObject.getString("cattleType"));
                         mCattleGroup.setText(jsonObject.getString("groupName"));
                         mEtAddDate.setText(jsonObject.getString("eventDate"));
                         // The position value is shown in the view whose id is event_type_tv.
                         mEventTypeTv.setText(jsonObject.getString("blindMilkPosition"));
                     }else {
                         ToastUtil.showShortToast(BlindMilkLookActivity.this,R.string.web_500);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     ToastUtil.showShortToast(BlindMilkLookActivity.this,R.string.web_fail);
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError volleyError) {
                 // Network failures, timeouts and error HTTP codes come here instead of
                 // onResponse, and share the generic fail message.
                 ToastUtil.showShortToast(BlindMilkLookActivity.this,R.string.web_fail);
             }
         });
    }
    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token );
        // Mirrors loadEvent so the record deleted is the one on screen.
        if (!TextUtils.isEmpty(eventId)){
            map.put("cattleEventId", eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
        mInterfaceViaVolleys.jsonRequest(map, HttpUrl.blindMilkDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")){
                        // The delete counts only when both the status is 200 and success is true.
                        // When success is false, the server's info message is toasted and the
                        // screen stays open.
                        if (jsonObject.getBoolean("success")){
                            ToastUtil.showShortToast(BlindMilkLookActivity.this,getString(R.string.delete_success));
                            // setResult must precede finishing, or the caller would not receive
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(BlindMilkLookActivity.this);
                        }else {
                            ToastUtil.showShortToast(BlindMilkLookActivity.this,jsonObject.getString("info"));
                        }

                    }else {
                        ToastUtil.showShortToast(BlindMilkLookActivity.this,R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(BlindMilkLookActivity.this,R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(BlindMilkLookActivity.this,R.string.web_fail);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.delete:
                // Passing this as the listener keeps the dialog's cancel and ok handling in this
                // switch. The dialog reference is saved for those cases.
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                // Closes the confirmation without sending any request.
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog is dismissed first so it does not remain open while the delete
                // request is pending.
                dialog.dismiss();
                deleteData();
                break;
        }
    }
}
