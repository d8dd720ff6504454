/*
 * Shows one stored ban record for a cow and lets a user with write permission delete it. onCreate
 * reads the cow details and an optional event id from the launching Intent, fetches the session
 * token, wires the views, then queries the server and copies the reply into the labels. The query
 * and the delete send the same token and event id, preferring the Intent's eventId over the cow's
 * own id. Deleting takes two clicks: the delete button opens a confirmation dialog, and the ok
 * case in onClick sends the request. A successful reply returns RESULT_OK and closes the screen.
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

public class BanLookActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mBanReasonTv;
    /**
     * Assigned only in the delete case of onClick; the cancel and ok cases dismiss it, so they
     * rely on that case having run first.
     */
    private Dialog dialog;
    private CowMessage cowMessage;
    /**
     * When non-empty, this id takes precedence over cowMessage's id in both requests.
     */
    private String eventId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        // Read once here and reused by loadCureEvent and deleteData.
        token = VolleysNetUitl.getToken(this);
        // initView has to run before loadCureEvent because the response callback writes straight
        // into the TextViews that initView looks up.
        initView();
        loadCureEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mBanReasonTv = (TextView) findViewById(R.id.ban_reason_tv);
        Button delete = (Button) findViewById(R.id.delete);
        // Without the work_ban_write permission the button is set to GONE, so the listener
        // attached below never fires.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_ban_write")) {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }
//cowId	string	牛只号
//cattleType	string	牛只类别
//groupName	string	牛群名
//eventDate	string	日期
//banReason	string	抗菌药物名称
    private void loadCureEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token );
        // Chooses the id to send. For example, eventId "E7" is sent even if cowMessage holds
        // another id; if both are empty, no cattleEventId is added and only the token goes out.
        if (!TextUtils.isEmpty(eventId)){
         map.put("cattleEventId", eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
         mInterfaceViaVolleys.jsonRequest(map, HttpUrl.banQueryById, new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject jsonObject) {
                 try {
                     // getString coerces numbers, so a status of 200 and a status of "200" both
                     // match. Any other status shows the server-error toast and leaves the labels
                     // unchanged.
                     if (jsonObject.getString("returnStatus").equals("200")){
                         // If a key is missing, a JSONException is thrown partway through. Labels
                         // already set keep their new text, and the fail toast shows.
                         mCattleNum.setText(jsonObject.getString("cowId"));
                         mCattleType.setText(jsonObject.getString("cattleType"));
                         mCattleGroup.setText(jsonObject.getString("groupName"));
                         mEtAddDate.setText(jsonObject.getString("eventDate"));
                         mBanReasonTv.setText(jsonObject.getString("banReason"));
                     }else {
                         ToastUtil.showShortToast(BanLookActivity.this,R.string.web_500);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     ToastUtil.showShortToast(BanLookActivity.this,R.string.web_fail);
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError volleyError) {
                 ToastUtil.showShortToast(BanLookActivity.this,R.string.web_fail);
             }
         });
    }
    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token );
        // Uses the same id choice as loadCureEvent, so the delete targets the record that was
        // displayed.
        if (!TextUtils.isEmpty(eventId)){
            map.put("cattleEventId", eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
        mInterfaceViaVolleys.jsonRequest(map, HttpUrl.banDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")){
                        // A 200 status is not enough on its own; the success flag must also be
                        // true. Otherwise the server's info text is shown and the screen stays
                        // open.
                        if (jsonObject.getBoolean("success")){
                            ToastUtil.showShortToast(BanLookActivity.this,getString(R.string.delete_success));
                            // The result is set before finishing so that the calling activity
                            // receives RESULT_OK.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(BanLookActivity.this);
                        }else {
                            ToastUtil.showShortToast(BanLookActivity.this,jsonObject.getString("info"));
                        }

                    }else {
                        ToastUtil.showShortToast(BanLookActivity.this,R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(BanLookActivity.this,R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(BanLookActivity.this,R.string.web_fail);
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
                // This activity is handed to the dialog as its click listener. The returned Dialog
                // is stored so the cancel and ok cases can dismiss it.
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog closes before the request starts, so a slow or failed reply never
                // leaves it on screen.
                dialog.dismiss();
                deleteData();
                break;
        }
    }
}
