/*
 * Shows one vice milk event for a cow and lets the user delete it. onCreate reads the cow parcel
 * and event id from the intent and reads the token, then binds the views before loading, because
 * the load response writes straight into them. The delete button opens a confirmation dialog, and
 * the dialog's ok branch sends the delete request. On a successful delete the activity returns
 * RESULT_OK and finishes. Load and delete choose the event id the same way: the intent's "eventId"
 * first, otherwise the cow message's id.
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

/**
 * Description：查看转副乳奶
 *
 */
public class ViceMilkLookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and reused by both the load and delete requests.
     */
    private String token;
    private TextView mCattleNum, mCattleType, mCattleGroup, mEtAddDate, mEventTypeTv;
    private Button mDelete;
    private CowMessage cowMessage;
    /**
     * Preferred over cowMessage's id whenever it is non-empty.
     */
    private String eventId;
    /**
     * Assigned only when the delete button is clicked; the cancel and ok branches of onClick
     * dismiss it.
     */
    private Dialog dialog;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // loadEvent, whose callback fills those views.
        setContentView(R.layout.activity_vice_milk_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");
        token = VolleysNetUitl.getToken(this);
        initView();
        loadEvent();
    }

    private void initView() {
        mCattleNum = findViewById(R.id.cattle_num);
        mCattleType = findViewById(R.id.cattle_type);
        mCattleGroup = findViewById(R.id.cattle_group);
        mEtAddDate = findViewById(R.id.et_add_date);
        mEventTypeTv = findViewById(R.id.event_type_tv);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mDelete = findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        // Without the "work_tovicemilk_write" limit the delete button is removed from the layout,
        // so the dialog and deleteData cannot be reached.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_tovicemilk_write")) {
            mDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 加载牛的转副乳奶事件相关信息
     */
    private void loadEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // If both ids are empty, the request goes out with only the token and no cattleEventId
        // key.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.toViceMilkQueryById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String result = jsonObject.getString("returnStatus");
                    // The status is compared as the string "200"; any other value leaves the
                    // fields at their layout defaults and shows the web_500 toast.
                    if (result.equals("200")) {
                        mCattleNum.setText(jsonObject.getString("cowId"));
                        mCattleType.setText(jsonObject.getString("cattleType"));
                        mCattleGroup.setText(jsonObject.getString("groupName"));
                        mEtAddDate.setText(jsonObject.getString("eventDate"));
                        mEventTypeTv.setText(jsonObject.getString("toViceMilk_type"));
                    } else {
                        ToastUtil.showShortToast(ViceMilkLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ViceMilkLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport-level failures, as opposed to a non-200 body, show the web_fail
                // message.
                ToastUtil.showShortToast(ViceMilkLookActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * 删除转副乳事件
     */
    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // Uses the same id choice as loadEvent, so the deleted event is the one being shown.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.toViceMilkDeleteById, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String result = jsonObject.getString("returnStatus");
                    if (result.equals("200")) {
                        // The "success" flag is read only for a 200 status; false shows the
                        // server's "info" text and keeps the activity open.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            ToastUtil.showShortToast(ViceMilkLookActivity.this, getString(R.string.delete_success));
                            // The result is set before finishing so the calling screen can tell
                            // that a record was removed.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(ViceMilkLookActivity.this);
                        } else {
                            String info = jsonObject.getString("info");
                            ToastUtil.showShortToast(ViceMilkLookActivity.this, info);
                        }
                    } else {
                        ToastUtil.showShortToast(ViceMilkLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ViceMilkLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ViceMilkLookActivity.this, R.string.web_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                // The dialog is dismissed first, then the delete request is queued; the response
                // arrives later through deleteData's listener.
                dialog.dismiss();
                deleteData();
                break;
            case R.id.delete:
                // Passing this activity as the listener routes the dialog's button clicks back
                // into this same switch.
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;
            case R.id.iv_back:
                // Back finishes without setting a result, unlike a successful delete.
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }
}
