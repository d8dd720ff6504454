/*
 * Lets the user change the check date and the result of an existing pregnancy check and send both
 * to the server. initView reads the record from the launching intent under "cattle_details", fills
 * the animal fields and the date, and turns the stored result code into a checked radio button. A
 * radio listener then keeps pre_result in step with the selection. onClick opens the date picker,
 * cancels with result 102, or calls updateInseminationEvent, which posts the current date text
 * together with pre_result. A successful reply finishes the screen with RESULT_OK.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailPregnancy;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*妊娠检查修改*/
public class PregnancyExaminationModifyActivity extends AmncActivity implements View.OnClickListener {
    private TextView etAddDate;
    /**
     * The result code sent on submit. Only "059001" and "059002" map to the two radio buttons; any
     * other stored value stays as it is unless the user picks a button.
     */
    private String pre_result;
    private CowDetailPregnancy cowDetailBean;
    private final String mPageName = "PregnancyExaminationModifyActivity";//友盟统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancy_examination_modify);
        initView();
    }

    private void initView() {
        cowDetailBean = (CowDetailPregnancy) getIntent().getSerializableExtra("cattle_details");
        // Without a record the screen shows a toast and stops setting up. No click listeners get
        // attached, so submit can never run with a null record.
        if (cowDetailBean == null) {
            ToastUtil.showShortToast(this, "数据异常！");
            return;
        }
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
        TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
        TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
        findViewById(R.id.view_date).setOnClickListener(this);
        etAddDate = (TextView) findViewById(R.id.et_add_date);
        findViewById(R.id.cancel).setOnClickListener(this);//返回
        findViewById(R.id.submit).setOnClickListener(this);//提交
        ivBack.setOnClickListener(this);//返回
        pre_result = cowDetailBean.getAsCheckResult();//获取妊娠检查结果
        tvCowNo.setText(cowDetailBean.getCowId());//耳标号
        tvCowType.setText(cowDetailBean.getCowType());//牛只类型
        tvCowDes.setText(cowDetailBean.getGroupName());//牛组

        etAddDate.setText(cowDetailBean.getDate());//检查日期

        RadioGroup group = (RadioGroup) findViewById(R.id.pregnancy_examination_result);
        if (pre_result.equals("059001")) {
            group.check(R.id.pregnancy_examination_1);
        } else  if (pre_result.equals("059002")) {
            group.check(R.id.pregnancy_examination_2);
        }
        // The initial check() calls above run before this listener is attached, so they do not
        // pass through onCheckedChanged; pre_result already holds the stored code at that point.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids change pre_result; any other id leaves it
                // unchanged.
                if (checkedId == R.id.pregnancy_examination_1) {
                    pre_result = "059001";
                } else if (checkedId == R.id.pregnancy_examination_2) {
                    pre_result = "059002";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        TextView edit_txt;
        DateDialog dateDialog;
        switch (v.getId()) {
            case R.id.iv_back:
                // Both back paths return 102 rather than RESULT_OK, so the caller receives a
                // different code for a cancel than for a saved change.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cancel://返回
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.view_date://选择时间
                edit_txt = etAddDate;
                // The date text must split on '-' into at least three parts, year, month and day,
                // to seed the picker.
                String[] temp = edit_txt.getText().toString().split("-");
                dateDialog = new DateDialog(PregnancyExaminationModifyActivity.this,
                        R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                // The picked date overwrites the field, and submit reads the field, so the new
                // date is what gets sent.
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        etAddDate.setText(date);
                    }
                });
                break;
            case R.id.submit://修改提交
                // Submit posts at once; no check is made here on the date or on whether a result
                // is selected.
                updateInseminationEvent();
                break;
        }
    }

    /*修改妊娠检查*/
    private void updateInseminationEvent() {

        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleEventId", cowDetailBean.getCattleId());
        // The date goes under "iasCheckDate" and the result under "asCheckResult". If the user
        // never touches the radio group, the stored code is sent back unchanged.
        map.put("iasCheckDate", etAddDate.getText().toString().trim());
        map.put("asCheckResult", pre_result);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_updateAsCheck,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // The update counts as done only when returnStatus is "200" and
                            // returnMessage.flag is "true"; a false flag shows the server's msg
                            // and keeps the screen open.
                            if (jsonObject.getString("returnStatus").equals("200")) {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                String flag = object.getString("flag");
                                String msg = object.getString("msg");
                                if (flag.equals("true")) {
                                    ToastUtil.showShortToast(PregnancyExaminationModifyActivity.this, "修改成功!");
                                    setResult(RESULT_OK);
                                    AppManager.getAppManager().finishActivity(PregnancyExaminationModifyActivity.this);
                                } else {
                                    ToastUtil.showShortToast(PregnancyExaminationModifyActivity.this, msg);
                                }
                            } else {
                                ToastUtil.showShortToast(PregnancyExaminationModifyActivity.this, "网络请求失败！");
                            }
                        } catch (JSONException e) {
                            // A reply lacking any field read above is only logged here; no toast
                            // appears and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley calls this when the request itself fails, as opposed to the
                        // server answering with a non-200 status.
                        ToastUtil.showShortToast(PregnancyExaminationModifyActivity.this, "网络请求失败,请检查网络！");
                    }
                });
    }


    /*日期格式化*/
    public static String getTime(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance, a class that is
        // not thread-safe, is shared between callers. The output has the form year-month-day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }

    @Override
    public void onBackPressed() {
        // The back key returns the same 102 result as the cancel button and finishes through
        // AppManager instead of the default super call.
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opened here is closed in onPause under the same mPageName.
        UMengCounts.onPageStart(mPageName);//友盟统计数据
        UMengCounts.onResume(this);//友盟统计数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);//友盟统计数据
    }
}
