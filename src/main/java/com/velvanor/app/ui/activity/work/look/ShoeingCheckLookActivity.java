/*
 * Shows one shoeing-check record with four per-position values named left_front, left_queen,
 * right_front and right_queen, and lets a user with write permission delete it. onCreate stores
 * the event id, cow details and token, binds the views in initView, then calls loadEvent, whose
 * callback writes the reply into those views. deleteData sends the same id to the delete endpoint
 * and, on success, returns RESULT_OK and closes. Confirmation goes through a dialog whose cancel
 * and ok buttons are handled by this activity's onClick.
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

public class ShoeingCheckLookActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private Dialog dialog;
    private CowMessage cowMessage;
    /**
     * Both are set once in onCreate and shared by loadEvent and deleteData; when eventId is null
     * or empty, cowMessage's id is used instead.
     */
    private String token, eventId;
    private TextView mCattleNum, mCattleType, mCattleGroup, mEtAddDate,
            mLeftFrontTv, mLeftQueenLookTv, mRightFrontLookTv, mRightQueenLookTv;
    private Button mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoeing_check_look);
        cowMessage = this.getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(ShoeingCheckLookActivity.this);
        // initView must come first, since the load callback writes into the view fields it
        // assigns.
        initView();
        loadEvent();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mLeftFrontTv = (TextView) findViewById(R.id.left_front_tv);
        mLeftQueenLookTv = (TextView) findViewById(R.id.left_queen_look_tv);
        mRightFrontLookTv = (TextView) findViewById(R.id.right_front_look_tv);
        mRightQueenLookTv = (TextView) findViewById(R.id.right_queen_look_tv);
        mDelete = (Button) findViewById(R.id.delete);
        mIvBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        // Without work_shoeing_write the button is hidden; its listener stays attached, but a
        // hidden button cannot be clicked.
        if(!LimitsManager.getLimitsManager(ShoeingCheckLookActivity.this).isShowItem("work_shoeing_write")){//没有删除权限
            mDelete.setVisibility(View.GONE);
        }

    }

    private void loadEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);

        // eventId takes precedence over the cow's id; if both are empty, only the token is sent
        // and the server's reply decides what follows.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }

        InterfaceViaVolleys jsonRequest = new InterfaceViaVolleys(ShoeingCheckLookActivity.this);
        jsonRequest.jsonRequest(map, HttpUrl.shoeingQueryById, new Response.Listener<JSONObject>() {
                          @Override
                          public void onResponse(JSONObject jsonObject) {
                              try {
                                  // Fields are read at the top level of the reply; a non-200
                                  // status shows web_500 and leaves the views unchanged.
                                  if (jsonObject.getString("returnStatus").equals("200")) {
                                      mCattleNum.setText(jsonObject.getString("cowId"));
                                      mCattleType.setText(jsonObject.getString("cattleType"));
                                      mCattleGroup.setText(jsonObject.getString("groupName"));
                                      mEtAddDate.setText(jsonObject.getString("eventDate"));
                                      // The four position values are displayed exactly as the
                                      // server sends them, with no conversion.
                                      mLeftFrontTv.setText(jsonObject.getString("left_front"));
                                      mLeftQueenLookTv.setText(jsonObject.getString("left_queen"));
                                      mRightFrontLookTv.setText(jsonObject.getString("right_front"));
                                      mRightQueenLookTv.setText(jsonObject.getString("right_queen"));
                                  } else {
                                      ToastUtil.showShortToast(ShoeingCheckLookActivity.this, R.string.web_500);
                                  }
                              } catch (JSONException e) {
                                  e.printStackTrace();
                                  ToastUtil.showShortToast(ShoeingCheckLookActivity.this, R.string.web_fail);
                              }
                          }
                      }, new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError volleyError) {
                              ToastUtil.showShortToast(ShoeingCheckLookActivity.this, R.string.web_fail);
                          }
                      }
        );
    }

    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // Same id choice as loadEvent, so the delete hits the record currently shown.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }

        InterfaceViaVolleys jsonRequest = new InterfaceViaVolleys(ShoeingCheckLookActivity.this);
        jsonRequest.jsonRequest(map, HttpUrl.shoeingDeleteById, new Response.Listener<JSONObject>() {
                          @Override
                          public void onResponse(JSONObject jsonObject) {
                              try {
                                  if (jsonObject.getString("returnStatus").equals("200")) {
                                      // success must be a JSON boolean; a false value shows the
                                      // server's info text and keeps the screen open.
                                      if (jsonObject.getBoolean("success")) {
                                          ToastUtil.showShortToast(ShoeingCheckLookActivity.this, getString(R.string.delete_success));
                                          // Setting RESULT_OK before finishing is what tells the
                                          // caller a record was removed; the back icon sets no
                                          // result.
                                          setResult(RESULT_OK);
                                          AppManager.getAppManager().finishActivity(ShoeingCheckLookActivity.this);
                                      } else {
                                          ToastUtil.showShortToast(ShoeingCheckLookActivity.this, jsonObject.getString("info"));
                                      }
                                  } else {
                                      ToastUtil.showShortToast(ShoeingCheckLookActivity.this, R.string.web_500);
                                  }
                              } catch (JSONException e) {
                                  e.printStackTrace();
                                  ToastUtil.showShortToast(ShoeingCheckLookActivity.this, R.string.web_fail);
                              }
                          }
                      }, new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError volleyError) {
                              ToastUtil.showShortToast(ShoeingCheckLookActivity.this, R.string.web_fail);
                          }
                      }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                // Closes without a result, so the caller receives RESULT_CANCELED.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.delete:
                // Passing this activity as the listener routes the dialog's cancel and ok clicks
                // back into this switch.
                dialog = DialogUtil.getDialogView(ShoeingCheckLookActivity.this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog is dismissed first, then the asynchronous delete is sent; success
                // later closes the screen from deleteData's listener.
                dialog.dismiss();
                deleteData();
                break;
            default:
                break;
        }
    }


}
