/*
 * Edits the herd-wide milk record: total yield and the number of cows in milk. The record comes in
 * the "milk_all" extra. initView shows its date and values, and the yield watcher warns while
 * typing. Save validates the yield before saveData posts it with the record id. A successful reply
 * returns -1 (RESULT_OK) and closes the screen; the back arrow and the modify button close it
 * without setting a result.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Milk;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MilkAllModifyActivity extends BaseActivity implements View.OnClickListener {
    private final String mPageName="MilkAllModifyActivity";
    private EditText milk_all_cow_num;
    private EditText milk_all;
    private Milk milk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milk_all_modify_layout);
        milk=(Milk) getIntent().getSerializableExtra("milk_all");
        // Without the extra, initView is skipped, so no fields are filled and no click listeners
        // are registered.
        if (milk==null){
            ToastUtil.showShortToast(this,"数据异常!");
        }else {
            initView();
        }
    }

    private void initView(){
         milk_all= (EditText) findViewById(R.id.milk_all);
        milk_all_cow_num= (EditText) findViewById(R.id.milk_all_cow_num);
        milk_all.setOnClickListener(this);
        milk_all.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This warns on each edit above 10000 but does not block typing. Save repeats the
                // check. Empty text is skipped.
                // Partial input such as "." or "-" is not a number yet.
                if (StringUtils.isNumber(s.toString()) && Float.parseFloat(s.toString()) > 10000) {
                    ToastUtil.showShortToast(MilkAllModifyActivity.this, "产量不能超过10000吨！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        milk_all_cow_num.setOnClickListener(this);
        TextView milk_all_time= (TextView) findViewById(R.id.milk_all_time);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.modify).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        // getMilkingDate must be a numeric timestamp string; anything else throws
        // NumberFormatException from Long.parseLong.
        long time= Long.parseLong(milk.getMilkingDate());
        milk_all_time.setText(TimeUtil.DatetoString(time, "yyyy-MM-dd"));
        milk_all.setText(milk.getMilkYield());
        milk_all_cow_num.setText(milk.getCowInMilkNumber());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            // Acts like the back arrow: it closes without saving or setting a result.
            case R.id.modify:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save:
                // isNumber runs first so parseFloat never sees empty or partial text. 10000 is the
                // inclusive maximum, so "10000" passes and "10000.5" is rejected.
                if (!StringUtils.isNumber(milk_all.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入正确的产量！");
                } else if (Float.parseFloat(milk_all.getText().toString()) > 10000) {
                    ToastUtil.showShortToast(this, "产量不能超过10000吨！");
                } else {
                    saveData();
                }
                break;
        }
    }

    private void saveData() {
        Map<String,String> map=new HashMap<>();
        String token = PreferenceHelper.readString(MilkAllModifyActivity.this, "app_current_user_info", "user_token");
        map.put("token",token);
        map.put("producedMilkAmountId",milk.getId());
        // Save has already passed isNumber and the 10000 check, so this parse works on validated
        // text.
        double milk_count = Double.valueOf(milk_all.getText().toString()).doubleValue();
        // Locale.US keeps '.' as the decimal separator on any device. "#.00" always gives two
        // decimals but no forced leading zero: 12.5 sends "12.50" and 0.5 sends ".50".
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        map.put("number",df.format(milk_count)+"");
        // The cow count is sent as trimmed text with no numeric check.
        map.put("cattleNumber",milk_all_cow_num.getText().toString().trim());
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_write_updatemilk, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "500" counts as a failure; any other status is read as a body
                    // holding a success field.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(MilkAllModifyActivity.this,"网络请求失败！");
                    }else {
                        JSONObject object=jsonObject.getJSONObject("returnMessage");
                        if (object.getString("success").equals("true")) {
                            ToastUtil.showShortToast(MilkAllModifyActivity.this,"保存成功");
                            setResult(-1);
                            AppManager.getAppManager().finishActivity(MilkAllModifyActivity.this);
                        }else {
                            // On failure the toast shows the success value itself, since no
                            // separate message field is read.
                            ToastUtil.showShortToast(MilkAllModifyActivity.this,object.getString("success"));
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply shows the same toast as a network error.
                    e.printStackTrace();
                    ToastUtil.showShortToast(MilkAllModifyActivity.this,"网络请求失败,请检查网络！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MilkAllModifyActivity.this,"网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name.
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
