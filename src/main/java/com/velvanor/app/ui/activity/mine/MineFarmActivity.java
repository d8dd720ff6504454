/*
 * Shows the farm's name, owner name, province, region and address. They are loaded from
 * http_farm_info once at creation, and only when the launching Intent's "is_farm_exit" extra is
 * true; otherwise the layout keeps its default contents. The back view and the system back key
 * both finish the activity through AppManager. onResume and onPause report page start and end to
 * UMengCounts under mPageName.
 */
package com.velvanor.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFarmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name passed to both the start and end calls, so the two must stay identical.
     */
    private final String mPageName = "MineFarmActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is applied to the window before super.onCreate and
        // setContentView run.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR-ing the flag in keeps whatever window flags are already set.
        winParams.flags |= bits;
        win.setAttributes(winParams);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_cattle);
        findViewById(R.id.cattle_back).setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra defaults to false, which skips the network request entirely.
        boolean is_farm_exit = intent.getBooleanExtra("is_farm_exit", false);
        if (is_farm_exit) {
            initViewEvent();
        }
    }

    private void initViewEvent() {
        // Sends only the stored session token and fills five text views from the returnMessage
        // object.
        Map<String, String> params = new HashMap<>();
        //获取token
        String token = PreferenceHelper.readString(MineFarmActivity.this, "app_current_user_info", "user_token");
        params.put("token", token);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(params, HttpUrl.http_farm_info, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // "500" shows a toast; any other status is assumed to carry a returnMessage
                    // object.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(MineFarmActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
                    } else {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("returnMessage");
                        TextView pasture_name = (TextView) findViewById(R.id.pasture_name);
                        TextView pasture_user = (TextView) findViewById(R.id.pasture_user);
                        TextView province = (TextView) findViewById(R.id.province);
                        TextView region = (TextView) findViewById(R.id.region);
                        TextView address = (TextView) findViewById(R.id.address);
                        // getString throws on a missing key, so fields set before the missing one
                        // keep their new text and later ones keep the layout default.
                        pasture_name.setText(jsonObject1.getString("farmName"));
                        pasture_user.setText(jsonObject1.getString("farmBossName"));
                        province.setText(jsonObject1.getString("farmProvince"));
                        region.setText(jsonObject1.getString("farmRegion"));
                        address.setText(jsonObject1.getString("farmAddress"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MineFarmActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MineFarmActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // cattle_back is the only view with this listener, so any click here finishes the
        // activity.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the activity is finished through AppManager.
        AppManager.getAppManager().finishActivity(this);
    }

    //每个页面自己实现
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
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
