/*
 * Shows one quarantine record and lets a user with write permission delete it. onCreate reads the
 * event id, the cow details and the token into fields. It then has initView bind the text views
 * before loadEvent runs, because the load callback writes straight into those views. loadEvent and
 * deleteData build the same request map, one for a query and one for a delete. Each reports a
 * non-200 status with web_500 and a parsing or network failure with web_fail. Deletion runs only
 * after the user confirms in a dialog whose buttons come back through onClick.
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

public class QuarantineLookActivity extends BaseActivity implements View.OnClickListener{
    private Dialog dialog;
    /**
     * token is read once in onCreate and reused for both the load and the delete request.
     */
    private String token, eventId;
    private TextView mCattleNum, mCattleType, mCattleGroup, mEtAddDate, mEventNameTv, mEventTypeTv;
    private Button mDelete;
    private CowMessage cowMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quarantine_look);
        cowMessage = this.getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(QuarantineLookActivity.this);
        initView();

        loadEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mEventNameTv = (TextView) findViewById(R.id.event_name_tv);
        mEventTypeTv = (TextView) findViewById(R.id.event_type_tv);

        findViewById(R.id.iv_back).setOnClickListener(this);

        Button delete = (Button) findViewById(R.id.delete);
        // Without work_quarantine_write the delete button is hidden, which is what keeps such
        // users from opening the delete dialog.
        if (!LimitsManager.getLimitsManager(QuarantineLookActivity.this).isShowItem("work_quarantine_write")) {//没有删除权限
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
    }

    private void loadEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);

        // The eventId extra wins over the cow's id; if both are empty, the request carries only
        // the token.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }

        InterfaceViaVolleys jsonRequest = new InterfaceViaVolleys(QuarantineLookActivity.this);
        jsonRequest.jsonRequest(map, HttpUrl.quarantineQueryById, new Response.Listener<JSONObject>() {
                          @Override
                          public void onResponse(JSONObject jsonObject) {
                              try {
                                  // Unlike the pregnancy-check reply, fields are read from the top
                                  // level of the response, not from a nested returnMessage object.
                                  if (jsonObject.getString("returnStatus").equals("200")) {
                                      mCattleNum.setText(jsonObject.getString("cowId"));
                                      mCattleType.setText(jsonObject.getString("cattleType"));
                                      mCattleGroup.setText(jsonObject.getString("groupName"));
                                      mEtAddDate.setText(jsonObject.getString("eventDate"));
                                      // quarantine_name and quarantine_result are shown exactly as
                                      // returned; no code-to-text mapping happens here.
                                      mEventNameTv.setText(jsonObject.getString("quarantine_name"));
                                      mEventTypeTv.setText(jsonObject.getString("quarantine_result"));
                                  } else {
                                      ToastUtil.showShortToast(QuarantineLookActivity.this, R.string.web_500);
                                  }
                              } catch (JSONException e) {
                                  e.printStackTrace();
                                  ToastUtil.showShortToast(QuarantineLookActivity.this, R.string.web_fail);
                              }
                          }
                      }, new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError volleyError) {
                              ToastUtil.showShortToast(QuarantineLookActivity.this, R.string.web_fail);
                          }
                      }
        );
    }

    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // Uses the same precedence as loadEvent, so the delete targets the record that was
        // requested for display.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }

        InterfaceViaVolleys jsonRequest = new InterfaceViaVolleys(QuarantineLookActivity.this);
        jsonRequest.jsonRequest(map, HttpUrl.quarantineDeleteById, new Response.Listener<JSONObject>() {
                          @Override
                          public void onResponse(JSONObject jsonObject) {
                              try {
                                  if (jsonObject.getString("returnStatus").equals("200")) {
                                      // success is read as a JSON boolean; when it is false, the
                                      // server's info text is shown and the screen stays open.
                                      if (jsonObject.getBoolean("success")) {
                                          ToastUtil.showShortToast(QuarantineLookActivity.this, getString(R.string.delete_success));
                                          // RESULT_OK is set only after a confirmed delete;
                                          // leaving through the back icon sets no result.
                                          setResult(RESULT_OK);
                                          AppManager.getAppManager().finishActivity(QuarantineLookActivity.this);
                                      } else {
                                          ToastUtil.showShortToast(QuarantineLookActivity.this, jsonObject.getString("info"));
                                      }
                                  } else {
                                      ToastUtil.showShortToast(QuarantineLookActivity.this, R.string.web_500);
                                  }
                              } catch (JSONException e) {
                                  e.printStackTrace();
                                  ToastUtil.showShortToast(QuarantineLookActivity.this, R.string.web_fail);
                              }
                          }
                      }, new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError volleyError) {
                              ToastUtil.showShortToast(QuarantineLookActivity.this, R.string.web_fail);
                          }
                      }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes without setting a result, so the caller gets Android's default
                // RESULT_CANCELED.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.delete:
                // This activity is passed as the dialog's listener, which is how cancel and ok
                // reach this switch.
                dialog = DialogUtil.getDialogView(QuarantineLookActivity.this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog is dismissed before the asynchronous delete starts; the outcome is
                // reported later by toast and, on success, by closing the screen.
                dialog.dismiss();
                deleteData();
                break;
            default:
                break;
        }
    }
}
