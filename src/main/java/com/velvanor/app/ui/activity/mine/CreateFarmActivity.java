/*
 * Collects a farm-creation application and posts it to the server. Four text fields and two
 * address pickers feed checkedStatus, which enables submit only when all of them are filled; three
 * toggles add optional request codes. Province and region lists come from two Volley JSON
 * requests, and a successful reply opens an AddressDialog. The dialog's pick puts the name in a
 * TextView and the matching code in that view's tag. Submission sends those tags, so a province
 * must be picked before regions can be fetched, and changing the province clears the region.
 * is_commint and is_submitting together block a second submit while one is in flight.
 */
package com.velvanor.app.ui.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Adress;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.AddressDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @classname CreateFarmActivity
 * @description 申请创建牧场
 **/

public class CreateFarmActivity extends AmncActivity implements TextWatcher, View.OnClickListener {
    /**
     * The four inputs read by checkedStatus and sent on submit; each has this activity as its
     * TextWatcher.
     */
    private EditText pasture_name, pasture_g, pasture_user, address;
    /**
     * Checkbox images whose drawable always mirrors the matching boolean below; onClick flips the
     * two together.
     */
    private ImageButton use_pedometer_checked, use_soft_checked, use_apply_for_loan_checked;
    /**
     * Toggle states read only when building the needType string at submit; they play no part in
     * enabling submit.
     */
    private boolean is_use_pedometer = false, is_use_soft = false, is_use_apply_for_loan = false;
    /**
     * Labels showing the picked province and region names; their tags hold the matching codes, and
     * the codes are what the submit request sends.
     */
    private TextView province, region;
    /**
     * Null until the first tap on the province row, and again after a failed fetch. Otherwise it
     * holds the fetched provinces, and the list may be empty.
     */
    private ArrayList<Adress> province_content = null;
    /**
     * Created on the first region tap and filled in place by each region reply; it is refetched on
     * every region tap because it depends on the current province code.
     */
    private ArrayList<Adress> region_content = null;
    /**
     * Submit image, swapped by checkedStatus between its enabled and disabled drawables.
     */
    private ImageView tijiaoshengqin;
    /**
     * Clickable submit row; taps do nothing unless is_commint is set and no request is pending.
     */
    private LinearLayout commint_farm_info;
    private TextView commint_shenqign_text;
    /**
     * Set by checkedStatus when the form is complete, cleared while a submit request runs, and set
     * again when that request returns with any outcome.
     */
    private boolean is_commint = false;
    /**
     * True from the moment the submit request is issued until its success or error callback runs.
     */
    private boolean is_submitting = false;

    /**
     * Page name passed to the UMengCounts page start and end calls in onResume and onPause.
     */
    private final String mPageName = "CreateFarmActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_farm);
        // The form starts incomplete, so submit stays disabled until a text change or a picker
        // choice calls checkedStatus.
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // The layout ids looked up here must match the cases in onClick and the fields read by
        // checkedStatus.
        pasture_name = (EditText) findViewById(R.id.pasture_name);
        pasture_g = (EditText) findViewById(R.id.pasture_g);
        pasture_user = (EditText) findViewById(R.id.pasture_user);
        address = (EditText) findViewById(R.id.address);
        use_pedometer_checked = (ImageButton) findViewById(R.id.use_pedometer_checked);
        use_pedometer_checked.setOnClickListener(this);
        use_soft_checked = (ImageButton) findViewById(R.id.use_soft_checked);
        use_soft_checked.setOnClickListener(this);
        use_apply_for_loan_checked = (ImageButton) findViewById(R.id.use_apply_for_loan_checked);
        use_apply_for_loan_checked.setOnClickListener(this);
        tijiaoshengqin = (ImageView) findViewById(R.id.tijiaoshengqin);
        commint_shenqign_text = (TextView) findViewById(R.id.commint_shenqign_text);
        province = (TextView) findViewById(R.id.province);
        region = (TextView) findViewById(R.id.region);
        pasture_name.addTextChangedListener(this);
        pasture_g.addTextChangedListener(this);
        pasture_user.addTextChangedListener(this);
        address.addTextChangedListener(this);
        // Each option row and its checkbox image share one case in onClick, so a tap on either
        // flips the same state.
        findViewById(R.id.use_pedometer).setOnClickListener(this);
        findViewById(R.id.use_soft).setOnClickListener(this);
        findViewById(R.id.use_apply_for_loan).setOnClickListener(this);
        findViewById(R.id.province_rl).setOnClickListener(this);
        findViewById(R.id.region_rl).setOnClickListener(this);
        commint_farm_info = (LinearLayout) findViewById(R.id.commint_farm_info);
        commint_farm_info.setOnClickListener(this);
        findViewById(R.id.cattle_back).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluated on every edit in any of the four fields, so deleting the last character of
        // any field disables submit at once.
        checkedStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cattle_back:
                // 隐藏键盘
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
                    SystemToolUtils.hideKeyBoard(this);
                finish();
                break;
            case R.id.commint_farm_info:
                // Blocks an incomplete form and a second tap while the first request is still
                // pending.
                if (is_commint && !is_submitting) {
                    commintCreateFarmInfo();
                }
                break;
            case R.id.province_rl: // 省份
                // A non-null list means a fetch has been issued and has not failed. Later taps reopen
                // the picker with whatever the list holds and do not fetch again.
                if (province_content != null) {
                    checkedProvince();
                } else {
                    province_content = new ArrayList<Adress>();
                    netProvince();
                }
                break;
            case R.id.region_rl: // 区域
                // The province code lives in the province label's tag, set by the province picker;
                // it stays null until a province has been chosen.
                String code = (String) province.getTag();
                if (StringUtils.isEmpty(code)) {
                    ToastUtil.showShortToast(CreateFarmActivity.this, "请先选择省份!");
                    return;
                }
                // Unlike provinces, regions are fetched on every tap, because the list depends on
                // whichever province code is current.
                if (region_content == null)
                    region_content = new ArrayList<Adress>();
                netRegion(code);
                break;
            case R.id.use_apply_for_loan:
            case R.id.use_apply_for_loan_checked: // 申请贷款
                // Flips the image and the flag together, so the drawable always matches the value
                // later read at submit.
                if (is_use_apply_for_loan) {
                    use_apply_for_loan_checked.setImageResource(R.mipmap.checkbox_nor1);
                    is_use_apply_for_loan = false;
                } else {
                    use_apply_for_loan_checked.setImageResource(R.mipmap.checkbox_cli);
                    is_use_apply_for_loan = true;
                }
                break;
            case R.id.use_pedometer:
            case R.id.use_pedometer_checked: // 计步器
                if (is_use_pedometer) {
                    use_pedometer_checked.setImageResource(R.mipmap.checkbox_nor1);
                    is_use_pedometer = false;
                } else {
                    use_pedometer_checked.setImageResource(R.mipmap.checkbox_cli);
                    is_use_pedometer = true;
                }
                break;
            case R.id.use_soft:
            case R.id.use_soft_checked: // 软件
                if (is_use_soft) {
                    use_soft_checked.setImageResource(R.mipmap.checkbox_nor1);
                    is_use_soft = false;
                } else {
                    use_soft_checked.setImageResource(R.mipmap.checkbox_cli);
                    is_use_soft = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取省份信息
     */
    private void netProvince() {
        // Sends an empty parameter map; the reply's returnStatus and returnMessage array decide
        // whether the picker opens.
        Map<String, String> map = new HashMap<String, String>();
        InterfaceViaVolleys plugins = new InterfaceViaVolleys(this);
        plugins.jsonRequest(map, HttpUrl.http_getProvinces, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("returnStatus");
                    // A status other than 500 or 200 leaves the list empty but non-null, so later
                    // taps open an empty picker without refetching.
                    if (status.equals("500")) {
                        province_content = null;
                        ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        // A 500 reply drops the list instead, so the next tap fetches it again.
                        province_content.clear();
                        JSONArray jsonArray = response.getJSONArray("returnMessage");
                        // An empty array also keeps the list empty but non-null, so later taps
                        // open an empty picker instead of fetching again.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showShortToast(CreateFarmActivity.this, "没有省份数据信息！");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Adress adress = new Adress();
                                // getString throws if name or code is missing. That jumps to the
                                // catch, which drops the partly filled list.
                                adress.setName(object.getString("name"));
                                adress.setCode(object.getString("code"));
                                province_content.add(adress);
                            }
                            // The picker opens only after every entry has parsed, so it never
                            // lists a partial result.
                            checkedProvince();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    province_content = null;
                    ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败,请检查网络！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error also drops the list so that the next tap on the province row
                // fetches again.
                province_content = null;
                ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * 获取区域信息
     */
    private void netRegion(String code) {
        // The chosen province code is the only parameter; the reply refills region_content in
        // place.
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        InterfaceViaVolleys plugins = new InterfaceViaVolleys(this);
        plugins.jsonRequest(map, HttpUrl.http_getCounty, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("returnStatus");
                    // A 500 reply or a transport error opens no picker and leaves region_content
                    // as it was.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        // Cleared before refilling so that regions from a previously chosen
                        // province do not linger.
                        region_content.clear();
                        JSONArray jsonArray = response.getJSONArray("returnMessage");
                        if (jsonArray.length() == 0) {
                            ToastUtil.showShortToast(CreateFarmActivity.this, "没有省份以下的地区！");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Adress adress = new Adress();
                                adress.setName(object.getString("name"));
                                adress.setCode(object.getString("code"));
                                region_content.add(adress);
                            }
                            checkedRegion();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * 选择地区
     */
    private void checkedRegion() {
        // A new dialog is built for each successful reply and lists whatever region_content holds
        // at that moment.
        final AddressDialog regionDialog = new AddressDialog(this, R.style.CustomDialog, region_content, "区域：");
        regionDialog.show();
        regionDialog.setDateSelectedEventListenser(new AddressDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                region.setText(date);
                // The dialog reports only the chosen name, so the code is found by a linear scan.
                // With duplicate names the first match wins, and if no name matches, the tag keeps
                // its previous value.
                for (int i = 0; i < region_content.size(); i++) {
                    if (date.equals(region_content.get(i).getName())) {
                        region.setTag(region_content.get(i).getCode());
                        break;
                    }
                }
                region.setTextColor(getResources().getColor(R.color.c_313131));
                checkedStatus();
            }
        });
    }

    /**
     * 选择省份
     */
    private void checkedProvince() {
        final AddressDialog dprovinceDialog = new AddressDialog(this, R.style.CustomDialog, province_content, "省份：");
        dprovinceDialog.show();
        dprovinceDialog.setDateSelectedEventListenser(new AddressDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                // A different province makes the old region invalid, so its text and code are
                // cleared, and the checkedStatus call below then disables submit. Picking the same
                // province again keeps the region.
                if (!date.equals(province.getText().toString())) {
                    region.setText("");
                    region.setTag(null);
                }
                province.setText(date);
                // Same name-to-code lookup as in checkedRegion; the first matching entry's code
                // becomes the tag that is sent as province.
                for (int i = 0; i < province_content.size(); i++) {
                    if (date.equals(province_content.get(i).getName())) {
                        province.setTag(province_content.get(i).getCode());
                        break;
                    }
                }
                province.setTextColor(getResources().getColor(R.color.c_313131));
                checkedStatus();
            }
        });
    }

    /**
     * 验证表单填写
     */
    private void checkedStatus() {
        // All four text fields plus the province and region labels must be non-empty before submit
        // is enabled. Runs on typing and on each pick from the two pickers.
        if (!StringUtils.isEmpty(pasture_user.getText().toString()) && !StringUtils.isEmpty(pasture_g.getText().toString())
                && !StringUtils.isEmpty(pasture_name.getText().toString()) && !StringUtils.isEmpty(address.getText().toString())
                && !StringUtils.isEmpty(province.getText().toString()) && !StringUtils.isEmpty(region.getText().toString())) {
            commint_shenqign_text.setTextColor(getResources().getColor(R.color.white));
            tijiaoshengqin.setImageResource(R.mipmap.tijiaoshengqin02);
            is_commint = true;
        } else {
            commint_shenqign_text.setTextColor(getResources().getColor(R.color.c_94e4a8));
            tijiaoshengqin.setImageResource(R.mipmap.tijiaoshengqin);
            // onClick checks only this flag and is_submitting, so the look of the button and this
            // flag are always changed together.
            is_commint = false;
        }
    }


    @Override
    public void onBackPressed() {
        // 隐藏键盘
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
            SystemToolUtils.hideKeyBoard(this);
        finish();
    }

    /**
     * 提交申请牧场信息
     */
    private void commintCreateFarmInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // The user token is read from preferences on each submit rather than kept in a field.
        String token = PreferenceHelper.readString(CreateFarmActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("farmName", pasture_name.getText().toString());
        // The cattle count is sent as the raw text of the field.
        map.put("adultCattleNum", pasture_g.getText().toString());
        map.put("name", pasture_user.getText().toString());
        // Builds a comma-separated list of the selected option codes in a fixed order, adding a
        // comma only when something comes before it. Example: pedometer off, soft and loan on
        // gives "129002,129003"; nothing selected gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (is_use_pedometer) {
            stringBuilder.append("129001");
        }
        if (is_use_soft) {
            if (stringBuilder.toString().equals("")) {
                stringBuilder.append("129002");
            } else {
                stringBuilder.append(",129002");
            }
        }
        if (is_use_apply_for_loan) {
            if (stringBuilder.toString().equals("")) {
                stringBuilder.append("129003");
            } else {
                stringBuilder.append(",129003");
            }
        }
        map.put("needType", stringBuilder.toString());
        // Province and county are sent as the codes stored in the label tags by the pickers, not
        // as the displayed names.
        map.put("province", (String) province.getTag());
        map.put("county", (String) region.getTag());
        map.put("address", address.getText().toString());
        // Both flags change before the request is issued, so any tap during the round trip is
        // ignored by onClick.
        is_commint = false;
        is_submitting = true;
        InterfaceViaVolleys plugins = new InterfaceViaVolleys(this);
        plugins.jsonRequest(map, HttpUrl.http_saveFarmApply, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The flags are reset before parsing, so a malformed reply that throws still
                    // re-enables submit.
                    is_commint = true;
                    is_submitting = false;
                    String status = response.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败！");
                    } else {
                        JSONObject jsonObject = response.getJSONObject("returnMessage");
                        if (jsonObject.getString("success").equals("true")) {
                            ToastUtil.showShortToast(CreateFarmActivity.this, "提交成功！");
                            finish();
                        } else {
                            ToastUtil.showShortToast(CreateFarmActivity.this, "提交失败！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error restores the same flags as a reply does and leaves the form
                // filled for another try.
                is_commint = true;
                is_submitting = false;
                ToastUtil.showShortToast(CreateFarmActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
        HashMap<String, String> event = new HashMap<>();
        event.put("type", "createFarm");
        UMengCounts.onEvent(this, "amnc_tj_mine", event);
    }

    @Override
    protected void onPause() {
        // Pairs with onResume so that each page start has a matching page end.
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
