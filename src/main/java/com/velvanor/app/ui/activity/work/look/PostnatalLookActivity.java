/*
 * Shows one postnatal-care record and lets the user delete it. onCreate reads the extras and the
 * token, then initView binds every label and the delete button, and loadCureEvent fills them from
 * the server. initView must run first, because the response callback writes into the fields it
 * assigns. loadCureEvent and deleteData build the same request: the token plus cattleEventId,
 * taken from eventId and otherwise from the CowMessage id. Both therefore address the same record.
 * Only a successful delete sets a result (RESULT_OK) before finishing.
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

public class PostnatalLookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only used as the fallback source of the event id when the "eventId" extra is empty.
     */
    private CowMessage cowMessage;
    private String eventId;
    private String token;
    private Dialog dialog;
    private TextView mCattleNum;
    private TextView mCattleType;
    private TextView mCattleGroup;
    private TextView mEtAddDate;
    private TextView mNflammationOfUterusLook;// 子宫发炎
    private TextView mAfterbirthLook;// 胎衣
    private TextView mTemperatureLookTv;// 体温
    private TextView mKetoneLookTv;// 酮体
    private TextView mAppetiteLookTv;// 食欲
    private TextView mFaecesLookTv;// 粪便
    private TextView mSubclinicalMastitisLookTv;// 隐性乳房炎
    private TextView mBreakTheMilkLookTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postnatal_look);
        cowMessage = getIntent().getParcelableExtra("cattle_details");
        eventId = getIntent().getStringExtra("eventId");

        // The token is fetched through VolleysNetUitl rather than read from preferences directly,
        // and it is cached once for both requests.
        token = VolleysNetUitl.getToken(this);

        initView();
        loadCureEvent();
    }

    private void initView() {
        mCattleNum = (TextView) findViewById(R.id.cattle_num);
        mCattleType = (TextView) findViewById(R.id.cattle_type);
        mCattleGroup = (TextView) findViewById(R.id.cattle_group);
        mEtAddDate = (TextView) findViewById(R.id.et_add_date);
        mNflammationOfUterusLook = (TextView) findViewById(R.id.nflammation_of_uterus_look_);// 子宫发炎
        mAfterbirthLook = (TextView) findViewById(R.id.afterbirth_look_);// 胎衣
        mTemperatureLookTv = (TextView) findViewById(R.id.temperature_look_tv);// 体温
        mKetoneLookTv = (TextView) findViewById(R.id.ketone_look_tv);// 酮体
        mAppetiteLookTv = (TextView) findViewById(R.id.appetite_look_tv);// 食欲
        mFaecesLookTv = (TextView) findViewById(R.id.faeces_look_tv);// 粪便
        mSubclinicalMastitisLookTv = (TextView) findViewById(R.id.subclinical_mastitis_look_tv);// 隐性乳房炎
        mBreakTheMilkLookTv = (TextView) findViewById(R.id.break_the_milk_look_tv);
        findViewById(R.id.iv_back).setOnClickListener(this);

        Button delete = (Button) findViewById(R.id.delete);
        // Without the work_postnatalcare_write permission the delete button is hidden, so the
        // confirmation dialog cannot be reached.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_postnatalcare_write")) {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
    }

    private void loadCureEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // TextUtils.isEmpty is true for both null and "", so an absent extra falls through to the
        // CowMessage id.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.postnatalCareQueryById, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {

                        // Values are read from the top-level response object, not from a
                        // returnMessage child as the other look screens do. A missing key throws
                        // JSONException, leaves the later labels unfilled and shows web_fail.
                        mCattleNum.setText(jsonObject.getString("cowId"));
                        mCattleType.setText(jsonObject.getString("cattleType"));
                        mCattleGroup.setText(jsonObject.getString("groupName"));
                        mEtAddDate.setText(jsonObject.getString("eventDate"));

                        mNflammationOfUterusLook.setText(jsonObject.getString("inflammation_of_uterus"));
                        mAfterbirthLook.setText(jsonObject.getString("afterbirth"));
                        mTemperatureLookTv.setText(jsonObject.getString("temperature"));
                        mKetoneLookTv.setText(jsonObject.getString("ketone"));
                        mAppetiteLookTv.setText(jsonObject.getString("appetite"));
                        mFaecesLookTv.setText(jsonObject.getString("faeces"));
                        mSubclinicalMastitisLookTv.setText(jsonObject.getString("subclinical_mastitis"));
                        mBreakTheMilkLookTv.setText(jsonObject.getString("break_the_milk"));


                    } else {
                        // A non-200 status gets the web_500 message, distinct from web_fail, which
                        // is used for parse and transport errors.
                        ToastUtil.showShortToast(PostnatalLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    // Unlike the other two screens, a parse error here also tells the user with a
                    // toast, not just a log entry.
                    e.printStackTrace();
                    ToastUtil.showShortToast(PostnatalLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(PostnatalLookActivity.this, R.string.web_fail);
            }
        });
    }

    private void deleteData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The id is resolved the same way as in loadCureEvent, so the delete targets the record
        // that was displayed.
        if (!TextUtils.isEmpty(eventId)) {
            map.put("cattleEventId", eventId);
        } else if (!TextUtils.isEmpty(cowMessage.getId())) {
            map.put("cattleEventId", cowMessage.getId());
        }
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.postnatalCareDeleteById, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        // getBoolean accepts a JSON boolean or the string "true"/"false". Any
                        // other value throws and ends in the web_fail toast.
                        if (jsonObject.getBoolean("success")) {
                            ToastUtil.showShortToast(PostnatalLookActivity.this, getString(R.string.delete_success));
                            setResult(RESULT_OK);
                            // RESULT_OK lets the caller refresh its list after the record is gone.
                            AppManager.getAppManager().finishActivity(PostnatalLookActivity.this);
                        } else {
                            // When success is false, the server's info text is shown and the
                            // screen stays open.
                            ToastUtil.showShortToast(PostnatalLookActivity.this, jsonObject.getString("info"));
                        }
                    } else {
                        ToastUtil.showShortToast(PostnatalLookActivity.this, R.string.web_500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(PostnatalLookActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(PostnatalLookActivity.this, R.string.web_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {// 取消按钮
            case R.id.cancel:
                dialog.dismiss();
                break;

            case R.id.delete:// 弹出删除确认框
                dialog = DialogUtil.getDialogView(this, R.string.delete_tishi, R.string.neirong_delete, this);
                break;

            case R.id.ok:// 确认删除
                // The dialog is dismissed before the request starts, which is safe because
                // deleteData returns immediately and answers asynchronously.
                dialog.dismiss();
                deleteData();
                break;
            case R.id.iv_back:// 返回
                // No result is set on the back arrow, so the caller receives the activity's
                // default result code.
                AppManager.getAppManager().finishActivity(this);
                break;
            default:
                break;
        }
    }
}
