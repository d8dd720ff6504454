/*
 * Displays one chamfer event, including its chamfer type, and lets a user with write permission
 * delete it. onCreate stores the intent's CowMessage and eventId and a token in fields. loadEvent
 * and deleteData both build the same request from these fields, with eventId first and the
 * CowMessage id as the fallback. The delete button opens a confirmation dialog whose ok button
 * calls deleteData. A true "success" in that response sets RESULT_OK and finishes.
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

/**
 * Also the listener for the confirmation dialog's cancel and ok buttons, since this is passed to
 * DialogUtil.getDialogView.
 */
public class ChamferLookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field, but only initView uses it, to hide the button and attach the listener.
     */
    private Button mDelete;
    /**
     * Built by the delete case and dismissed by cancel and ok, so those cases rely on a prior
     * delete tap.
     */
    private Dialog dialog;
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mChamferTypeTv;
    private CowMessage cowMessage;
    private String eventId;
    /**
     * Read once in onCreate and shared by loadEvent and deleteData.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamfer_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(this);
        // Views must be bound before loadEvent, because its callback writes into the fields
        // assigned in initView.
        initView();
        loadEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mChamferTypeTv = (TextView) findViewById(R.id.chamfer_type_tv);
        mDelete = (Button) findViewById(R.id.delete);
        // Hidden unless the user has the "work_chamfer_write" permission; the listener is still
        // set but unreachable while the button is gone.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_chamfer_write")) {
            mDelete.setVisibility(View.GONE);
        }
        mDelete.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    /**
     * 查询事件
     */
    private void loadEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // If eventId and the CowMessage id are both empty, the request carries only the token.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.chamferQueryById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // All five values come from top-level keys; the type uses the snake_case key
                    // "chamfer_type", unlike the other keys, which are camelCase.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        mCattleNum.setText(jsonObject.getString("cowId"));
                        mCattleType.setText(jsonObject.getString("cattleType"));
                        mCattleGroup.setText(jsonObject.getString("groupName"));
                        mEtAddDate.setText(jsonObject.getString("eventDate"));
                        mChamferTypeTv.setText(jsonObject.getString("chamfer_type"));

                    } else {
                        // A status other than "200" leaves all five views untouched and shows
                        // web_500.
                        ToastUtil.showShortToast(ChamferLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    // Parsing stops at the first missing key, so only the views set before it show
                    // data, and web_fail is shown.
                    e.printStackTrace();
                    ToastUtil.showShortToast(ChamferLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ChamferLookActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * 删除
     */
    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        // Same id resolution as loadEvent, so the delete targets the event on screen.
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.chamferDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        // getBoolean accepts a boolean or the strings "true" and "false"; other
                        // values throw into the catch, which shows web_fail.
                        Boolean mResult = jsonObject.getBoolean("success");
                        if (mResult) {
                            ToastUtil.showShortToast(ChamferLookActivity.this, getString(R.string.delete_success));
                            ChamferLookActivity.this.setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(ChamferLookActivity.this);
                        } else {
                            // When success is false, the server's "info" text is shown and the
                            // screen stays open.
                            ToastUtil.showShortToast(ChamferLookActivity.this, jsonObject.getString("info"));
                        }
                    } else {
                        // In this class, non-200 statuses show web_500 and transport errors show
                        // web_fail, for both load and delete.
                        ToastUtil.showShortToast(ChamferLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ChamferLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ChamferLookActivity.this, R.string.web_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.ok:
                // The dialog closes before the request is queued; the result arrives later through
                // deleteData's toast, or the activity finishes.
                dialog.dismiss();
                deleteData();
                break;
        }
    }
}
