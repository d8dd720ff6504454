/*
 * Fetches and shows one body-condition record for a cow: cow number, type, group, date, condition
 * grade and score. A user holding the write permission can also delete the record. The event id is
 * taken from the Intent's eventId, falling back to the id inside the cow details passed as a
 * Parcelable. The same id and a token read once in onCreate go into both the query and the delete
 * request. Clicking delete opens a confirmation dialog whose cancel and ok cases are handled in
 * onClick. A confirmed delete that the server reports as successful sets RESULT_OK and closes the
 * screen.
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
 * 体况查看
 *
 */
public class BodyConditionLookActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mConditionStyleTv;
    private TextView mScoreTv;
    /**
     * Created by the delete case of onClick and dismissed by the cancel and ok cases, which
     * therefore must follow a delete click.
     */
    private Dialog dialog;
    private CowMessage cowMessage;
    /**
     * Preferred over cowMessage's id whenever it is a non-empty string.
     */
    private String eventId;
    /**
     * Obtained once at startup and sent unchanged with every request from this screen.
     */
    private String token;
    private Button mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_condition_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(this);
        initView();
        // Placed after initView because the response listener sets text on the TextViews found
        // there.
        loadCureEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mConditionStyleTv = (TextView) findViewById(R.id.condition_style_tv);
        mScoreTv = (TextView) findViewById(R.id.score_tv);
        mDelete = (Button) findViewById(R.id.delete);
        // Hides the delete button unless the work_bodycondition_write permission is present. A
        // GONE view gets no clicks, so deletion is then not reachable here.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_bodycondition_write")) {
            mDelete.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }
    //cowId	string	是	牛只号
    //cattleType	string	是	牛只类别
    //groupName	string	是	牛群名
    //eventDate	string	是	日期
    //gradeType	string	是	体况
    //score	int	是	评分
    private void loadCureEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token );
        // For example, an empty eventId with a cow id of "12" sends cattleEventId "12". If both
        // are empty, only the token is sent.
        if (!TextUtils.isEmpty(eventId)){
         map.put("cattleEventId", eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
         mInterfaceViaVolleys.jsonRequest(map, HttpUrl.bodyConditionQueryById, new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject jsonObject) {
                 try {
                     // The status is compared as a string, and getString coerces a numeric 200 to
                     // "200", so both reply forms match. Other statuses show the web_500 toast.
                     if (jsonObject.getString("returnStatus").equals("200")){
                         mCattleNum.setText(jsonObject.getString("cowId"));
                         mCattleType.setText(jsonObject.getString("cattleType"));
                         mCattleGroup.setText(jsonObject.getString("groupName"));
                         mEtAddDate.setText(jsonObject.getString("eventDate"));
                         mConditionStyleTv.setText(jsonObject.getString("gradeType"));
                         // The score is an int in the reply, and getString coerces it, so a score
                         // of 3 is shown as "3".
                         mScoreTv.setText(jsonObject.getString("score"));
                     }else {
                         ToastUtil.showShortToast(BodyConditionLookActivity.this,R.string.web_500);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     ToastUtil.showShortToast(BodyConditionLookActivity.this,R.string.web_fail);
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError volleyError) {
                 // Volley sends connection errors, timeouts and error HTTP codes here rather than
                 // to onResponse.
                 ToastUtil.showShortToast(BodyConditionLookActivity.this,R.string.web_fail);
             }
         });
    }
    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token );
        // Same id selection as loadCureEvent, so the delete applies to the record being viewed.
        if (!TextUtils.isEmpty(eventId)){
            map.put("cattleEventId", eventId);
        }else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
        mInterfaceViaVolleys.jsonRequest(map, HttpUrl.bodyConditionDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")){
                        // Status 200 only means the call was answered. The success flag decides
                        // whether the record was removed, and when it is false the server's info
                        // text is toasted and the screen stays open.
                        if (jsonObject.getBoolean("success")){
                            ToastUtil.showShortToast(BodyConditionLookActivity.this,getString(R.string.delete_success));
                            // Setting the result before finishing lets the caller receive
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(BodyConditionLookActivity.this);
                        }else {
                            ToastUtil.showShortToast(BodyConditionLookActivity.this,jsonObject.getString("info"));
                        }

                    }else {
                        ToastUtil.showShortToast(BodyConditionLookActivity.this,R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(BodyConditionLookActivity.this,R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(BodyConditionLookActivity.this,R.string.web_fail);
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
                // The activity passes itself as the dialog's listener and keeps the returned
                // Dialog so the cancel and ok cases can close it.
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog is dismissed before deleteData starts, so it never stays open while
                // the reply is awaited.
                dialog.dismiss();
                deleteData();
                break;
        }
    }
}
