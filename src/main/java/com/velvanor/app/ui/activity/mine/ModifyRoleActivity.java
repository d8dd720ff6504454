/*
 * Lets the user change a staff member's roles. onCreate reads personId, webUserId and mobile from
 * the Intent, and initAllRole fetches every role with its selected flag and shows them in a grid.
 * Tapping a cell toggles that role's flag in the shared add_list. Save sends the selected IDs,
 * comma-joined, to http_updatePerson. On success it returns the selected names, space-joined,
 * under "roles" with RESULT_OK. Back returns result code 101 with no data.
 */
package com.velvanor.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Role;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.AddStaddAdapter;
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
 * 修改员工的角色页面
 */
public class ModifyRoleActivity extends AmncActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView add_gridview;
    private AddStaddAdapter addStaddAdapter;
    private Button save_modify;
    /**
     * Shared by the adapter, the item-click toggle and the save routine; the selected flags live
     * on these Role objects.
     */
    private List<Role> add_list = new ArrayList<>();
    /**
     * webUserId may be empty; it is then left out of both requests.
     */
    private String personId, webUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_role);
        findViewById(R.id.iv_back).setOnClickListener(this);
        add_gridview = (GridView) findViewById(R.id.add_gridview);
        add_gridview.setOnItemClickListener(this);
        save_modify = (Button) findViewById(R.id.save_modify);
        save_modify.setOnClickListener(this);
        Intent intent = getIntent();
        personId = intent.getStringExtra("personId");
        webUserId = intent.getStringExtra("webUserId");
        String mobile = intent.getStringExtra("mobile");
        initAllRole(mobile);
    }

    /**
     * Always sends the session token and mobile, adding webUserId only when non-empty.
     */
    public void initAllRole(String mobile) {
        Map<String, String> params = new HashMap<>();
        //获取token
        String token = PreferenceHelper.readString(ModifyRoleActivity.this, "app_current_user_info", "user_token");
        params.put("token", token);
        if (!StringUtils.isEmpty(webUserId)){
            params.put("webUserId", webUserId);
        }
        params.put("mobile", mobile);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(ModifyRoleActivity.this);
        interfaceViaVolleys.jsonRequest(params, HttpUrl.http_getRoleByUser, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // "500" shows a toast and "200" fills the grid; any other status is ignored
                    // without feedback.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(ModifyRoleActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        //按钮可用
                        save_modify.setEnabled(true);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Role role = new Role();
                            role.setId(object.getString("roleId"));
                            role.setName(object.getString("roleName"));
                            // Only the exact string "true" marks a role as selected; any other
                            // value leaves it unselected.
                            if (object.getString("select").equals("true")) {
                                role.setIs_select(true);
                            } else {
                                role.setIs_select(false);
                            }
                            add_list.add(role);
                            // A new adapter is set on each pass, and the last one covers the full
                            // list. An empty array leaves the grid with no adapter.
                            addStaddAdapter = new AddStaddAdapter(ModifyRoleActivity.this, add_list);
                            add_gridview.setAdapter(addStaddAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ModifyRoleActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ModifyRoleActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        Role role = add_list.get(pos);
        if (role.is_select()) {
            role.setIs_select(false);
        } else {
            role.setIs_select(true);
        }
        addStaddAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View onClick) {
        switch (onClick.getId()) {
            case R.id.save_modify:
                setSaveModifyStaffRule();
                break;
            case R.id.iv_back:
                // 101 differs from RESULT_OK (-1), so the caller can tell that nothing was saved.
                setResult(101);
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(101);
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 拼接所选择的角色ID
     */
    private void setSaveModifyStaffRule() {
        Map<String, String> params = new HashMap<>();
        //获取token
        String token = PreferenceHelper.readString(ModifyRoleActivity.this, "app_current_user_info", "user_token");
        params.put("token", token);
        //判断多选
        int size = add_list.size();
        StringBuilder builder = new StringBuilder();//角色ID
        // Declared final because the success listener below reads it to build the returned result.
        final StringBuilder role_names = new StringBuilder();//角色名称
        for (int i = 0; i < size; i++) {
            Role role = add_list.get(i);
            if (role.is_select()) {
                // A separator goes before every selected role but the first.
                if (builder.length() > 0) {
                    builder.append(",");
                    role_names.append(" ");
                }
                //角色ID
                builder.append(role.getId());
                //角色名称
                role_names.append(role.getName());
            }
        }
        params.put("roles", builder.toString());
        // The staff member's personId is sent under the key "id".
        params.put("id", personId);
        if (!StringUtils.isEmpty(webUserId)){
            params.put("webUserId", webUserId);
        }
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(params, HttpUrl.http_updatePerson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(ModifyRoleActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
                    } else if (status.equals("200")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("returnMessage");
                        // The actual outcome sits in returnMessage.success. Any value other than
                        // "true" shows the server's "info" text, or an empty toast if that key is
                        // missing.
                        if (jsonObject1.getString("success").equals("true")) {
                            ToastUtil.showShortToast(ModifyRoleActivity.this, "\u4fee\u6539\u6210\u529f\uff01");
                            //保存修改成功的角色
                            Intent intent = new Intent();
                            intent.putExtra("roles", role_names.toString());
                            // The caller receives the space-joined role names under "roles" with
                            // RESULT_OK.
                            setResult(RESULT_OK, intent);
                            AppManager.getAppManager().finishActivity(ModifyRoleActivity.this);
                        } else {
                            ToastUtil.showShortToast(ModifyRoleActivity.this, jsonObject1.optString("info"));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed update response is only logged; no toast is shown and the
                    // activity stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a Volley error, a toast is shown and the current selections remain, so saving
                // can be retried.
                ToastUtil.showShortToast(ModifyRoleActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            }
        });
    }
}
