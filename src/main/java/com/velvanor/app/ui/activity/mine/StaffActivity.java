/*
 * Fetches the farm's staff with the stored token through InterfaceViaVolleys, refills the shared
 * list in place and notifies the adapter built on that list. A modal loading dialog covers each
 * fetch. Tapping a row sends that Staff to the detail screen, and any RESULT_OK coming back
 * triggers a fresh fetch.
 */
package com.velvanor.app.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Staff;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.StaffAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工管理: lists the farm's staff; a row opens StaffDetailActivity, "添加" opens AddStaffActivity.
 * The list is reloaded when either returns RESULT_OK.
 */
public class StaffActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int STAFF_DETAIL = 1;
    private static final int ADD_STAFF = 2;
    private final String mPageName = "StaffActivity";
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place rather
     * than replaced.
     */
    private List<Staff> list = new ArrayList<>();
    private StaffAdapter adapter;
    /**
     * Each loadStaff call replaces it, and the callbacks dismiss whichever dialog is current when
     * they run.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        findViewById(R.id.staff_back).setOnClickListener(this);
        findViewById(R.id.staff_add).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.staff_lv);
        adapter = new StaffAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadStaff();
    }

    private void loadStaff() {
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.loading_dialog, null));
        // Because the dialog is not cancelable, the user cannot leave or touch the list until the
        // request answers or fails.
        dialog.setCancelable(false);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // The token is read on every load, so a reload uses a token saved after onCreate.
        map.put("token", PreferenceHelper.readString(this, "app_current_user_info", "user_token"));
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_findByFarm_app, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dialog.dismiss();
                try {
                    // Status "500" counts as a failure and leaves the current rows as they are;
                    // any other status is read as success.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(StaffActivity.this, "网络请求失败！");
                    } else {
                        // returnMessage holds the staff array, read as a string and parsed again.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("returnMessage"));
                        // The list is cleared only on this path, so the old rows stay on screen
                        // when a request fails.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ob = jsonArray.getJSONObject(i);
                            Staff staff = new Staff();
                            // id, NAME and statu use getString and throw JSONException when
                            // absent, which reaches the catch below; the other fields use
                            // optString and take its default when missing.
                            staff.setId(ob.getString("id"));
                            staff.setUserId(ob.optString("userId"));
                            staff.setNAME(ob.getString("NAME"));
                            staff.setNicheng(ob.optString("nicheng"));
                            staff.setMobilePhone(ob.optString("mobilePhone"));
                            staff.setRoleName(ob.optString("roleName"));
                            staff.setPortrait(ob.optString("portrait"));
                            staff.setStatu(ob.getString("statu"));
                            staff.setWebUserId(ob.optString("webUserId"));
                            list.add(staff);
                        }
                        // The adapter is notified once after the loop, because the ListView shows
                        // nothing new until the backing list change is reported.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed field, a missing returnStatus, or a returnMessage that is not a
                    // JSON array all end here.
                    ToastUtil.showShortToast(StaffActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                ToastUtil.showShortToast(StaffActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.staff_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.staff_add:
                startActivityForResult(new Intent(this, AddStaffActivity.class), ADD_STAFF);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StaffDetailActivity.class);
        // This putExtra overload needs Staff to be Serializable or Parcelable.
        intent.putExtra("staff_info", list.get(position));
        startActivityForResult(intent, STAFF_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddStaffActivity returns 101 when nothing was added; StaffDetailActivity always OK.
        if (resultCode == RESULT_OK) {
            // The request code is not checked, so a RESULT_OK from either child screen reloads the
            // list.
            loadStaff();
        }
    }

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
