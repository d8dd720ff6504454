/*
 * Edits one cow's milk yield. The item comes in the "milk_yield_modify" extra. initView shows the
 * cow number, the yield and a third value from it, and a watcher warns about values above 70 while
 * typing. Save rejects non-numbers and values over 70 before saveData posts the yield, the cow id
 * and the two ids from the item. Cancel, the back arrow, the back key and a successful save all
 * return -1 (RESULT_OK).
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
import com.velvanor.app.base.ObjectClass.MilkYieldLookItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MilkYieldModifyActivity extends AmncActivity implements View.OnClickListener {
    private EditText milk_liang;
    private MilkYieldLookItem milkYieldLookItem;
    private EditText cattle_num;
    private final String mPageName="MilkYieldModifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_yield_modify);
        milkYieldLookItem= (MilkYieldLookItem) getIntent().getSerializableExtra("milk_yield_modify");
        // Without the extra, initView is skipped: the fields stay empty and no click listeners are
        // registered.
        if(milkYieldLookItem==null) {
            ToastUtil.showShortToast(this,"数据异常!");
        }else {
            initView();
        }
    }

    private void initView() {
        // The cow number is editable, and whatever it holds at save time is sent as cowid.
        cattle_num= (EditText) findViewById(R.id.cattle_num);
        milk_liang = (EditText) findViewById(R.id.milk_liang);
        milk_liang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The per-cow limit is 70 kg. This only warns while typing, and save repeats the
                // check.
                // Partial input such as "." or "-" is not a number yet.
                if (StringUtils.isNumber(s.toString()) && Float.parseFloat(s.toString()) > 70) {
                    ToastUtil.showShortToast(MilkYieldModifyActivity.this, "产量不能超过70kg！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView milk_w1 = (TextView) findViewById(R.id.milk_w1);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        cattle_num.setText(milkYieldLookItem.getCattle_num());
        milk_liang.setText(milkYieldLookItem.getNai_ling());
        // milk_w1 is display only; its value is not sent on save.
        milk_w1.setText(milkYieldLookItem.getNai_wei());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
            case R.id.cancel:
                // Cancel returns -1, the same result a successful save sets.
                setResult(-1);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save:
                // This is the same two-step check as while typing: isNumber guards parseFloat,
                // then 70 is the inclusive maximum, so "70" saves and "70.1" does not.
                if (!StringUtils.isNumber(milk_liang.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入正确的产量！");
                } else if (Float.parseFloat(milk_liang.getText().toString()) > 70) {
                    ToastUtil.showShortToast(this, "产量不能超过70kg！");
                } else {
                    saveData();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors cancel without calling super, so the activity closes through AppManager.
        setResult(-1);
        AppManager.getAppManager().finishActivity(this);
    }

    private void saveData() {
        Map<String,String> map=new HashMap<>();
        String token = PreferenceHelper.readString(MilkYieldModifyActivity.this, "app_current_user_info", "user_token");
        map.put("token",token);
        double milk_c = Double.valueOf(milk_liang.getText().toString()).doubleValue();
        DecimalFormat df = new DecimalFormat("#.00");
        // The yield is sent in Double's string form without rounding: "25" becomes "25.0" and
        // "25.55" stays "25.55".
        map.put("dailyProduced",milk_c+"");
        map.put("cowid",cattle_num.getText().toString());
        // Both ids are passed on unchanged from the item the caller supplied.
        map.put("milkAmountId",milkYieldLookItem.getMilkAmountId());
        map.put("id",milkYieldLookItem.getId());
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_updateSingleYield, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "500" is a failure; any other status is parsed as a reply with a
                    // success field and, when that is not "true", an info field.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(MilkYieldModifyActivity.this,"网络请求失败！");
                    }else {
                        JSONObject jsonObject1=jsonObject.getJSONObject("returnMessage");
                        if (jsonObject1.getString("success").equals("true")) {
                            ToastUtil.showShortToast(MilkYieldModifyActivity.this,"保存成功");
                            setResult(-1);
                            AppManager.getAppManager().finishActivity(MilkYieldModifyActivity.this);
                        }else {

                            // A rejected save shows the server's info text and keeps the screen
                            // open.
                            ToastUtil.showShortToast(MilkYieldModifyActivity.this,jsonObject1.getString("info"));
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply gets the same toast as a network error.
                    e.printStackTrace();
                    ToastUtil.showShortToast(MilkYieldModifyActivity.this,"网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MilkYieldModifyActivity.this,"网络请求失败,请检查网络！");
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
