/*
 * Displays one cancel-ban event and lets a user with write permission delete it. onCreate stores
 * the intent's CowMessage and eventId and a token from VolleysNetUitl in fields. loadCureEvent and
 * deleteData both build the same cattleEventId request from these fields. Loading fills four
 * header views from top-level keys of the response. Deletion runs after the confirmation dialog's
 * ok button, and a true "success" sets RESULT_OK and finishes.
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
 * Also receives the confirmation dialog's cancel and ok taps, because this activity is passed as
 * that dialog's listener.
 */
public class CancelBanLookActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Assigned by the delete case and dismissed by the cancel and ok cases, so those two cases
     * depend on a delete tap having come first.
     */
    private Dialog dialog;
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mBanReasonTv;
    /**
     * cowMessage and eventId stay in fields because both requests resolve the event id from them,
     * in the same order.
     */
    private CowMessage cowMessage;
    private String eventId;
    /**
     * Fetched once in onCreate and reused by both requests.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(this);
        // initView must run before loadCureEvent, because the response callback writes into the
        // view fields that initView assigns.
        initView();
        loadCureEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mBanReasonTv = (TextView) findViewById(R.id.ban_reason_tv);
        mBanReasonTv.setVisibility(View.GONE);//去掉禁配原因
        findViewById(R.id.iv_back).setOnClickListener(this);
        Button delete = (Button) findViewById(R.id.delete);
        // Users lacking the "work_cancelban_write" permission never see the delete button, so they
        // cannot reach the dialog.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_cancelban_write")) {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
    }

    private void loadCureEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The intent's eventId wins; the CowMessage id is the fallback; if both are empty, the map
        // carries only the token.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.cancelBanQueryById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Values are read from the top level of the response, not from a nested
                    // returnMessage object; a status other than "200" shows web_500.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        mCattleNum.setText(jsonObject.getString("cowId"));
                        mCattleType.setText(jsonObject.getString("cattleType"));
                        mCattleGroup.setText(jsonObject.getString("groupName"));
                        mEtAddDate.setText(jsonObject.getString("eventDate"));
                    } else {
                        ToastUtil.showShortToast(CancelBanLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    // A missing key stops filling at that point; views already set keep their
                    // values and web_fail is shown.
                    e.printStackTrace();
                    ToastUtil.showShortToast(CancelBanLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CancelBanLookActivity.this, R.string.web_fail);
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
        // Uses the same id resolution as loadCureEvent, so it deletes the record this screen
        // shows.
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.banDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        // org.json getBoolean accepts a boolean or the strings "true" and "false";
                        // any other value throws and ends in the catch below.
                        Boolean mResult = jsonObject.getBoolean("success");
                        if (mResult) {
                            ToastUtil.showShortToast(CancelBanLookActivity.this, getString(R.string.delete_success));
                            CancelBanLookActivity.this.setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(CancelBanLookActivity.this);
                        } else {
                            ToastUtil.showShortToast(CancelBanLookActivity.this, jsonObject.getString("info"));
                        }
                    } else {
                        ToastUtil.showShortToast(CancelBanLookActivity.this, R.string.web_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CancelBanLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Here a transport error shows web_500 and a non-200 status shows web_fail;
                // loadCureEvent pairs these two messages the other way round.
                ToastUtil.showShortToast(CancelBanLookActivity.this, R.string.web_500);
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
                // No load result is needed before deleting, since the id comes from the intent
                // fields; the dialog closes before the request is queued.
                dialog.dismiss();
                deleteData();
                break;
        }
    }

}
