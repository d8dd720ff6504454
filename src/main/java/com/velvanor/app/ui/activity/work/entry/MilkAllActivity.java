/*
 * Lets the user record one day's total milk output and lactating cow count, check them and post
 * them to the server. initView fills the form from a draft kept under the "milk_all" preference
 * name, or with today's date, and the back arrow writes the current form back to that draft.
 * onClick handles every click: the three save buttons run the same checks and then call pushData.
 * pushData(true) closes the screen once the server reports success, while pushData(false) clears
 * the form for another entry. The cancel button opens a confirmation dialog, and that dialog's
 * cancel and ok clicks come back into onClick.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MilkAllActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_milk_all, ed_cow_num;
    private TextView date_text;
    /**
     * Only the cancel_cav branch assigns this, so the R.id.cancel branch depends on that
     * confirmation dialog having been opened first.
     */
    private Dialog dialog = null;

    /**
     * The same key is passed to UMengCounts.onPageStart and onPageEnd so that the two calls pair
     * up.
     */
    private final String mPageName = "MilkAllActivity";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milk_all_layout);
        initView();
    }

    private void initView() {

        // These draft keys are written only in the iv_back branch of onClick, so a draft exists
        // only after the user has left through the back arrow.
        String date = PreferenceHelper.readString(this, "milk_all", "date");
        String milk_all = PreferenceHelper.readString(this, "milk_all", "milk_all");
        String cow_num = PreferenceHelper.readString(this, "milk_all", "cow_num");

        findViewById(R.id.save_tv).setOnClickListener(this);
        date_text = (TextView) findViewById(R.id.milk_all_time);
        ed_milk_all = (EditText) findViewById(R.id.milk_all);
        ed_milk_all.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast is only a warning and does not clear or block the input. Every save
                // path repeats the same "> 10000" check before sending.
                // Partial input such as "." or "-" is not a number yet.
                if (StringUtils.isNumber(s.toString()) && Float.parseFloat(s.toString()) > 10000) {
                    ToastUtil.showShortToast(MilkAllActivity.this, "产量不能超过9999吨！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_cow_num = (EditText) findViewById(R.id.milk_all_cow_num);


        date_text.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);
        findViewById(R.id.save_add_cav).setOnClickListener(this);

        // The date-picker branch splits this text on "-" and reads three parts, so the text must
        // keep the yyyy-MM-dd form: either the saved draft date or today's date.
        if(!StringUtils.isEmpty(date))
        {
            date_text.setText(date);
        } else {
            date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        }
        if(!StringUtils.isEmpty(milk_all))
        {
            ed_milk_all.setText(milk_all);
        }
        if(!StringUtils.isEmpty(cow_num))
        {
            ed_cow_num.setText(cow_num);
        }

    }

    @Override
    public void onClick(View v) {
        // The cancel and ok ids are not bound in initView, so their clicks arrive only through the
        // listener handed to DialogUtil in the cancel_cav branch.
        switch (v.getId()) {
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.cancel_cav:
                dialog = DialogUtil.getDialogView(this, "提示:", "取消将不保存当前录入奶量,确定要\n取消吗?", this);
                break;
            case R.id.iv_back:
                InputManagerUtil.hideSoftInputWindow(this);
                // Only the back-arrow exit saves the draft. Closing through the dialog's ok button
                // finishes the screen without writing anything.
                PreferenceHelper.write(this, "milk_all", "date", date_text.getText().toString());
                PreferenceHelper.write(this, "milk_all", "milk_all", ed_milk_all.getText().toString());
                PreferenceHelper.write(this, "milk_all", "cow_num", ed_cow_num.getText().toString());
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_cav:
                // Checks run in order and stop at the first failure. Milk "12.5" with cows "30"
                // passes, "abc" fails the number check, and "10000.5" fails the limit, while
                // exactly 10000 is accepted.
                if (StringUtils.isEmpty(ed_milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛奶总产量！");
                } else if (StringUtils.isEmpty(ed_cow_num.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入泌乳牛总数！");
                } else if (!StringUtils.isNumber(ed_milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛奶总产量！");
                } else if (Float.parseFloat(ed_milk_all.getText().toString()) > 10000) {
                    ToastUtil.showShortToast(this, "产量不能超过9999吨！");
                } else {
                    try {
                        // Both strings are parsed with the same pattern, so each Date is midnight
                        // of its day. Any date equal to today is therefore not after d1 and is
                        // allowed.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "产奶日期不能大于当前日期！");
                        } else {
                            pushData(true);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // The checks are the same as for save_cav, but pushData(false) keeps the screen open
            // so the next entry can start at once.
            case R.id.save_add_cav:
                if (StringUtils.isEmpty(ed_milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛奶总产量！");
                } else if (StringUtils.isEmpty(ed_cow_num.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入泌乳牛总数！");
                } else if (!StringUtils.isNumber(ed_milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛奶总产量！");
                } else if (Float.parseFloat(ed_milk_all.getText().toString()) > 10000) {
                    ToastUtil.showShortToast(this, "产量不能超过9999吨！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "产奶日期不能大于当前日期！");
                        } else {
                            pushData(false);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // This path behaves exactly like save_cav, including pushData(true), which closes the
            // screen after a successful save.
            case R.id.save_tv:
                if (StringUtils.isEmpty(ed_milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛奶总产量！");
                } else if (StringUtils.isEmpty(ed_cow_num.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入泌乳牛总数！");
                } else if (!StringUtils.isNumber(ed_milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛奶总产量！");
                } else if (Float.parseFloat(ed_milk_all.getText().toString()) > 10000) {
                    ToastUtil.showShortToast(this, "产量不能超过9999吨！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "产奶日期不能大于当前日期！");
                        } else {
                            pushData(true);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.milk_all_time:
                // For yyyy-MM-dd text, the three parts (year, month, day) go to DateDialog as
                // strings. The chosen date then replaces date_text through the listener.
                String[] temp = date_text.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        date_text.setText(date);
                    }
                });
                break;
            case R.id.ok:
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    /**
     * pushData builds the request fields from the stored user token, the date text, the milk
     * amount rounded to two decimals and the trimmed cow count. The cow count is only checked for
     * being non-empty. is_finish decides what happens after the server reports success.
     */
    private void pushData(final Boolean is_finish) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("date", date_text.getText().toString());
        double milk_count = Double.parseDouble(ed_milk_all.getText().toString());
        // Locale.US symbols keep the decimal separator a period in every device locale. The "#.00"
        // pattern always gives two decimals but no required leading digit, so 12.5 becomes "12.50"
        // and 0.5 becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        map.put("number", "" + df.format(milk_count));
        map.put("cattleNumber", ed_cow_num.getText().toString().trim());
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_write_all_milk,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A returnStatus of "500" counts as a failure. Otherwise
                            // returnMessage.success must equal the string "true", and any other
                            // value is shown to the user as-is. A missing key throws JSONException
                            // and ends in the network-failure toast.
                            if (jsonObject.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(MilkAllActivity.this, "网络请求失败！");
                            } else {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                if (object.getString("success").equals("true")) {
                                    UMengCounts.onWorkEvent(MilkAllActivity.this, "amnc_save_milk_all");
                                    if (is_finish) {
                                        // The keyboard is hidden through the cow-count field's
                                        // window token before the activity finishes.
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(ed_cow_num.getWindowToken(), 0);
                                        AppManager.getAppManager().finishActivity(MilkAllActivity.this);
                                    } else {
                                        // The form goes back to the state of a new entry: today's
                                        // date and both fields empty.
                                        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
                                        ed_milk_all.setText("");
                                        ed_cow_num.setText("");
                                    }
                                    ToastUtil.showShortToast(MilkAllActivity.this, "保存成功");
                                } else {
                                    ToastUtil.showShortToast(MilkAllActivity.this, object.getString("success"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(MilkAllActivity.this, "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport-level failures reported by Volley show the same message as the
                        // unparseable-response case.
                        ToastUtil.showShortToast(MilkAllActivity.this, "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * Each page start and resume here is paired with the end and pause calls in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
