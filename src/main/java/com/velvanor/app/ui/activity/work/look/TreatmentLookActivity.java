/*
 * Shows one recorded treatment event for a cow and lets the user edit or delete it. onCreate binds
 * the text views once, builds a query from the intent and calls loadAbortionEvent. Its callback
 * fills those views and stores cattleEventId, the disease code (as the disease name view's tag)
 * and treatmentInfo. The modify button reads these views and fields back into extras for
 * TreatmentModifyActivity under request 101, and the delete dialog's ok sends cattleEventId to the
 * delete endpoint. A RESULT_OK from the editor or a successful delete closes this screen with
 * RESULT_OK; back returns 102.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.TreatmentModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentLookActivity extends BaseActivity implements View.OnClickListener {

    private Dialog dialog = null;
    /**
     * Set by a successful load and null until then; the ok case skips the delete while it is
     * empty.
     */
    private String cattleEventId = null;
    private TextView tvCowNo;
    private TextView tvCowType;
    private TextView tvCowDes;
    private TextView etAddDate;
    /**
     * Shows visit_days from the response; qinai below shows put_milk_days.
     */
    private TextView fuzhen;
    private TextView qinai;
    private TextView disease_type;
    private TextView disease_name;
    private TextView prescription_name;
    private TextView medicationMsg;
    private final String mPageName = "TreatmentLookActivity";
    /**
     * Raw treatmentInfo string from the load, passed unchanged to the edit screen; null until a
     * load sets it.
     */
    private String treatmentInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_look);
        CowMessage cowMessage = getIntent().getParcelableExtra("cattle_details");
        String limited = getIntent().getStringExtra("limited");
        String eventId = getIntent().getStringExtra("eventId");
        tvCowNo = (TextView) findViewById(R.id.cattle_num);
        tvCowType = (TextView) findViewById(R.id.cattle_type);
        tvCowDes = (TextView) findViewById(R.id.cattle_group);
        etAddDate = (TextView) findViewById(R.id.et_add_date);
        fuzhen = (TextView) findViewById(R.id.morbidity_type);
        disease_type = (TextView) findViewById(R.id.disease_type);
        qinai = (TextView) findViewById(R.id.qinai_type);
        medicationMsg = (TextView) findViewById(R.id.medication_msg);
        disease_name = (TextView) findViewById(R.id.disease_name);
        prescription_name = (TextView) findViewById(R.id.prescription_name);

        Button button_modify = (Button) findViewById(R.id.modify);
        button_modify.setOnClickListener(this);
        Button delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        // Delete is hidden without the work_treatment_write permission; modify is governed only by
        // the limited extra.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_treatment_write")) {
            delete.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A limited value of "0" greys out and disables modify; null or any other value leaves it
        // enabled.
        if (limited != null && limited.equals("0")) {
            button_modify.setEnabled(false);
            button_modify.setBackgroundResource(R.color.gray);
        }
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        // The eventId extra takes precedence over the CowMessage id, and if both are empty the
        // request carries no id key.
        if (!StringUtils.isEmpty(eventId)) {
            map.put("id", eventId);
        } else {
            if (!StringUtils.isEmpty(cowMessage.getId())) {
                map.put("id", cowMessage.getId());
            }
        }

        loadAbortionEvent(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, so any child RESULT_OK is passed up and this screen
        // closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            AppManager.getAppManager().finishActivity(this);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                // 102 marks leaving without a delete or saved edit; onBackPressed returns the same
                // code.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.modify:
                // The extras are read back from the displayed views, so they carry whatever the
                // last successful load put there.
                intent = new Intent(this, TreatmentModifyActivity.class);
                intent.putExtra("cattleEventId", cattleEventId);
                intent.putExtra("cowNo", tvCowNo.getText().toString());
                intent.putExtra("cowType", tvCowType.getText().toString());
                intent.putExtra("cowDes", tvCowDes.getText().toString());
                intent.putExtra("disease_type", disease_type.getText().toString());
                intent.putExtra("disease_name", disease_name.getText().toString());
                intent.putExtra("etAddDate", etAddDate.getText().toString());
                // The tag is cast to String; it holds sicknessNameCode once a load has set it.
                intent.putExtra("sicknessNameCode", (String) disease_name.getTag());
                intent.putExtra("treatmentInfo", treatmentInfo);
                startActivityForResult(intent, 101);

                break;
            case R.id.delete:
                // This activity is passed as the dialog's click listener, and the ok and cancel
                // cases below close that dialog.
                dialog = DialogUtil.getDialogView(TreatmentLookActivity.this, "删除:",
                        "确定要删除本条记录吗?", this);
                break;
            case R.id.ok:
                // With no loaded event id there is nothing to delete, so the dialog just closes,
                // with no toast.
                if (StringUtils.isEmpty(cattleEventId)) {
                    dialog.cancel();
                    break;
                }
                Map<String, String> map = new HashMap<String, String>();
                String token = PreferenceHelper.readString(TreatmentLookActivity.this, "app_current_user_info", "user_token");
                map.put("token", token);
                map.put("id", cattleEventId);
                deleteAbortionEvent(map);
                // The dialog closes at once; the delete result arrives later in the request
                // callback.
                dialog.cancel();
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
        }
    }


    private void loadAbortionEvent(Map<String, String> map) {
        InterfaceViaVolleys IViaVolley = new InterfaceViaVolleys(TreatmentLookActivity.this);
        IViaVolley.jsonRequest(map, HttpUrl.treatmentQuery, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsondata) {
                        try {
                            // returnStatus is compared as a string; any other value only shows a
                            // toast and leaves the views unchanged.
                            if (jsondata.getString("returnStatus").equals("200")) {
                                JSONObject jsonObject = jsondata.getJSONObject("returnMessage");
                                tvCowNo.setText(jsonObject.getString("cowId"));
                                tvCowType.setText(jsonObject.getString("cattleType"));
                                tvCowDes.setText(jsonObject.getString("groupName"));
                                etAddDate.setText(jsonObject.getString("eventDate"));
                                // This is the id that both modify and delete send later.
                                cattleEventId = jsonObject.getString("cattleEventId");

                                fuzhen.setText(jsonObject.getString("visit_days"));
                                qinai.setText(jsonObject.getString("put_milk_days"));
                                disease_name.setText(jsonObject.getString("sickness_name"));
                                disease_type.setText(jsonObject.getString("sickness_type"));
                                // The disease code rides in the tag, the saved drugs in treatmentInfo, for the edit screen.
                                disease_name.setTag(jsonObject.getString("sicknessNameCode"));
                                treatmentInfo = jsonObject.getString("treatmentInfo");
                                // optString leaves the prescription blank when recipeName is
                                // missing. Every other key uses getString, so a missing key throws
                                // into the catch and only the views set before it stay filled.
                                prescription_name.setText(jsonObject.optString("recipeName"));

                                // The four drug fields are joined with single spaces, so "A", "B",
                                // "", "D" gives "A B  D".
                                medicationMsg.setText(jsonObject.getString("drug_one") + " " + jsonObject.getString("drug_two") + " "
                                        + jsonObject.getString("drug_three") + " " + jsonObject.getString("drug_four"));
                            } else {
                                ToastUtil.showShortToast(TreatmentLookActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged: no toast is shown, and fields already
                            // set keep their values.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtil.showShortToast(TreatmentLookActivity.this, "网络请求失败,请检查网络！");
                    }
                });

    }

    /**
     * Inflates one medication row with no parent and fills its name, count and type texts before
     * returning it.
     */
    private View getViewItem(String medication_name, String medication_count, String medication_type) {
        View view = LayoutInflater.from(this).inflate(R.layout.medication_msg_list_item, null);
        TextView medication_name_text = (TextView) view.findViewById(R.id.medication_name);
        medication_name_text.setText(medication_name);
        TextView medication_count_text = (TextView) view.findViewById(R.id.medication_count);
        medication_count_text.setText(medication_count);
        TextView medication_type_text = (TextView) view.findViewById(R.id.medication_type);
        medication_type_text.setText(medication_type);
        return view;

    }


    /**
     * Sends the delete request. On success the screen closes with RESULT_OK; on any failure it
     * stays open.
     */
    private void deleteAbortionEvent(Map<String, String> map) {
        InterfaceViaVolleys IViaVolley = new InterfaceViaVolleys(TreatmentLookActivity.this);
        IViaVolley.jsonRequest(map, HttpUrl.treatmentDeleteByEventId, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsondata) {
                        try {
                            if (jsondata.getString("returnStatus").equals("200")) {
                                JSONObject jsonObject = jsondata.getJSONObject("returnMessage");
                                // This endpoint reports the outcome in "success" and the message
                                // in "info"; only the exact string "true" counts as success, and
                                // anything else shows info.
                                String flag = jsonObject.getString("success");
                                String msg = jsonObject.getString("info");

                                if (flag.equals("true")) {
                                    ToastUtil.showShortToast(TreatmentLookActivity.this, "删除成功!");
                                    setResult(Activity.RESULT_OK);
                                    AppManager.getAppManager().finishActivity(TreatmentLookActivity.this);
                                } else {
                                    ToastUtil.showShortToast(TreatmentLookActivity.this, msg);
                                }
                            } else {
                                ToastUtil.showShortToast(TreatmentLookActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged, with no toast, and the screen stays
                            // open.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtil.showShortToast(TreatmentLookActivity.this, "网络请求失败,请检查网络！");
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Same result code and exit as the back button in onClick.
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and resume here pair with the end and pause calls in onPause.
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
