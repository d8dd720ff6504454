/*
 * Edits a recorded sickness event for one cow. The current values arrive in the launching Intent.
 * Three dictionary lists are fetched from the server and shown as single-choice grids: onset
 * types, disease types, and the disease names under the chosen type. The chosen codes, the date
 * and an optional new group are then posted to the update endpoint. Disease names depend on the
 * disease type: netDiseaseType loads the first name list, and each type tap reloads it. The
 * pending and loaded pcode fields drop stale replies and hold back submit until the names match
 * the selected type.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.adapter.RadioDiseaseAdapter;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发病修改
 */
public class MorbidityModifyActivity extends AmncActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Its text shows the cow's group, and its tag holds the current group id, which submit
     * compares with a newly picked group.
     */
    private TextView tvCowDes;// 牛只描述
    private TextView etAddDate;
    /**
     * The record being edited and its stored codes come from the Intent; the three codes only
     * decide which grid item starts selected.
     */
    private String workLogId;
    private String invasionTypeCode;
    private String sicknessNameCode;
    private String sicknessTypeCode;

    private final String mPageName = "MorbidityModifyActivity";

    /**
     * Stays null until HousingGroupActivity returns a group; while null, no newGroupId is sent and
     * the group is left unchanged.
     */
    private String group_id = null; //选中组的ID

    /**
     * 发病类型
     */
    private ArrayList<Map<String, String>> list_morbidity_type;
    /**
     * Index into list_morbidity_type; it stays 0, the first entry, when the stored code is not in
     * the reply.
     */
    private int current_mor_type = 0;
    private RadioDiseaseAdapter morbidity_type_adapter;
    /**
     * 疾病类型
     */
    private ArrayList<Map<String, String>> list_disease_type;
    private int current_dis_type = 0;                     //疾病类型
    private RadioDiseaseAdapter disease_type_adapter;
    /**
     * 疾病名称
     */
    private ArrayList<Map<String, String>> list_disease_name;
    private int current_dis_name = 0;                     //疾病名称
    private RadioDiseaseAdapter disease_name_adapter;
    /**
     * Set when a name request is sent; a reply whose requested code differs from this is
     * discarded.
     */
    private String pending_name_pcode = null;             //最近请求的疾病名称所属类型
    /**
     * Set only when a name reply is applied; submit requires it to equal the selected type's code,
     * so the names shown belong to that type.
     */
    private String loaded_name_pcode = null;              //当前疾病名称列表所属类型
    /**
     * Lets the stored disease name be preselected only in the first name list that contains it;
     * later reloads after a type tap start at index 0.
     */
    private boolean is_first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morbidity_modify);
        // initView must run first: it reads the stored codes and creates the lists that the two
        // response handlers fill.
        initView();
        netMorbidity();
        netDiseaseType();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
        TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
        tvCowDes = (TextView) findViewById(R.id.cattle_group);
        etAddDate = (TextView) findViewById(R.id.et_add_date);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        ivBack.setOnClickListener(this);
        findViewById(R.id.view_date).setOnClickListener(this);

        Intent intent = getIntent();

        findViewById(R.id.groups_new_re).setOnClickListener(this);


        tvCowNo.setText(intent.getStringExtra("tvCowNo"));
        tvCowType.setText(intent.getStringExtra("tvCowType"));
        tvCowDes.setText(intent.getStringExtra("tvCowDes"));
        // The tag carries the current group id for the same-group check in updateAbortionEvent.
        tvCowDes.setTag(intent.getStringExtra("cowDesID"));
        etAddDate.setText(intent.getStringExtra("etAddDate"));

        workLogId = intent.getStringExtra("workLogId");
        invasionTypeCode = intent.getStringExtra("invasionTypeCode");
        sicknessNameCode = intent.getStringExtra("sicknessNameCode");
        sicknessTypeCode = intent.getStringExtra("sicknessTypeCode");

        // The lists start empty and their adapters are made only in the response handlers, so no
        // grid can raise onItemClick before its data exists.
        list_morbidity_type = new ArrayList<>();
        list_disease_type = new ArrayList<>();
        list_disease_name = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.iv_back:
                // 102 tells the caller the edit was abandoned, as opposed to RESULT_OK after a
                // successful update.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.groups_new_re:
                Intent housing_group_intent = new Intent(this, HousingGroupActivity.class);
                // Request code 10 is the one onActivityResult handles to read the picked group.
                startActivityForResult(housing_group_intent, 10);
                break;
            case R.id.submit:
                updateAbortionEvent();
                break;
            case R.id.view_date:
                // The date text must split on '-' into at least three parts (year, month, day), or
                // indexing temp[2] fails.
                String[] temp = etAddDate.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        etAddDate.setText(date);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取发病类型
     */
    private void netMorbidity() {
        Map<String, String> map = new HashMap<>();
        // Dictionary parent code whose children are the onset types; the same endpoint serves all
        // three lists by parent code.
        map.put("pcode", "102000");

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // Only 500 and 200 are handled; any other status leaves the grid unchanged
                    // with no message.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        list_morbidity_type.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("text", object.getString("description"));

                            String code = object.getString("code");

                            map.put("code", code);

                            // If several entries match, the last matching index wins; if none
                            // match, the previous index is kept.
                            if (invasionTypeCode.equals(code)) {
                                current_mor_type = i;
                            }
                            list_morbidity_type.add(map);
                        }

                        // The adapter is rebuilt after the list is filled, and the grid's layout
                        // params are then recomputed through ViewHeightManager from the filled
                        // list.
                        GridView morbidity_type_list_view = (GridView) findViewById(R.id.morbidity_type_list_view);
                        morbidity_type_list_view.setOnItemClickListener(MorbidityModifyActivity.this);
                        morbidity_type_adapter = new RadioDiseaseAdapter(MorbidityModifyActivity.this, list_morbidity_type);
                        morbidity_type_list_view.setAdapter(morbidity_type_adapter);
                        morbidity_type_adapter.setCurrent_position(current_mor_type);
                        morbidity_type_list_view.setLayoutParams(ViewHeightManager.setListGridViewHeight(morbidity_type_list_view, list_morbidity_type, morbidity_type_adapter, 2));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");

            }
        });
    }

    /**
     * 获取疾病类型
     */
    private void netDiseaseType() {
        Map<String, String> map = new HashMap<>();
        map.put("pcode", "086000");

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        list_disease_type.clear();
                        // Records whether the stored type code was found, so the fallback name
                        // load below runs only when it was not.
                        boolean is_net = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("text", object.getString("description"));

                            String code = object.getString("code");

                            map.put("code", code);

                            if (sicknessTypeCode.equals(code)) {
                                is_net = true;
                                // Names for the stored type are requested as soon as it is found,
                                // before the grid is built.
                                netDiseaseName(code);
                                current_dis_type = i;
                            }
                            list_disease_type.add(map);
                        }
                        if (!is_net) {
                            // With no match, names for the currently selected index are loaded
                            // (index 0 on first load), so the name grid is never left unloaded.
                            netDiseaseName(list_disease_type.get(current_dis_type).get("code"));
                        }


                        GridView disease_type_list_view = (GridView) findViewById(R.id.disease_type_list_view);
                        disease_type_list_view.setOnItemClickListener(MorbidityModifyActivity.this);
                        disease_type_adapter = new RadioDiseaseAdapter(MorbidityModifyActivity.this, list_disease_type);
                        disease_type_list_view.setAdapter(disease_type_adapter);
                        disease_type_adapter.setCurrent_position(current_dis_type);
                        disease_type_list_view.setLayoutParams(ViewHeightManager.setListGridViewHeight(disease_type_list_view, list_disease_type, disease_type_adapter, 2));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");

            }
        });
    }

    /**
     * 获取疾病名称
     *
     * @param code code
     */
    private void netDiseaseName(final String code) {
        Map<String, String> map = new HashMap<>();
        map.put("pcode", code);
        // Recorded before sending, so a reply for an earlier code that arrives late fails the
        // check in the handler.
        pending_name_pcode = code;

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        // Example: the user taps type A, then type B; pending becomes B, so A's
                        // late reply sees A ≠ B and returns without touching the list.
                        if (!code.equals(pending_name_pcode)) {
                            return;
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        // This must stay before the loop: inside the loop a local named code
                        // shadows the requested parent code with each item's own code.
                        loaded_name_pcode = code;
                        // The selection resets to the first name, because indexes from the
                        // previous type's list mean nothing in the new one.
                        current_dis_name = 0;
                        list_disease_name.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("text", object.getString("description"));

                            String code = object.getString("code");

                            map.put("code", code);

                            // Matching the stored name only on the first applied load keeps a
                            // user's type change from snapping back to the old name.
                            if (sicknessNameCode.equals(code) && is_first) {
                                current_dis_name = i;
                                is_first = false;
                            }


                            list_disease_name.add(map);
                        }
                        GridView disease_name_list_view = (GridView) findViewById(R.id.disease_name_list_view);
                        disease_name_list_view.setOnItemClickListener(MorbidityModifyActivity.this);
                        disease_name_adapter = new RadioDiseaseAdapter(MorbidityModifyActivity.this, list_disease_name);
                        disease_name_list_view.setAdapter(disease_name_adapter);
                        disease_name_adapter.setCurrent_position(current_dis_name);
                        // Same rebuild-and-resize step as the other grids, rerun on every applied
                        // name load.
                        disease_name_list_view.setLayoutParams(ViewHeightManager.setListGridViewHeight(disease_name_list_view, list_disease_name, disease_name_adapter, 2));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理返回结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    String g_string = data.getStringExtra("group_name");
                    String groupHouse = data.getStringExtra("group_house");
                    TextView groups = (TextView) findViewById(R.id.groups_new);
                    // The label shows the house and group name joined with no separator; only
                    // group_id is sent on submit.
                    groups.setText(groupHouse + g_string);
                    group_id = data.getStringExtra("group_id");
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three grids, so the grid's view id decides which selection
        // changes.
        switch (parent.getId()) {
            case R.id.morbidity_type_list_view:
                current_mor_type = position;
                morbidity_type_adapter.setCurrent_position(current_mor_type);

                break;
            case R.id.disease_type_list_view:
                current_dis_type = position;
                disease_type_adapter.setCurrent_position(current_dis_type);
                // Changing the type reloads its names, and submit is refused until this reply is
                // applied.
                netDiseaseName(list_disease_type.get(current_dis_type).get("code"));

                break;
            case R.id.disease_name_list_view:
                current_dis_name = position;
                disease_name_adapter.setCurrent_position(current_dis_name);
                break;
            default:

                break;
        }
    }

    /**
     * 提交发病修改
     */
    private void updateAbortionEvent() {

        Map<String, String> map = new HashMap<>();

        // The user token stored in preferences is sent with the update.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");

        map.put("token", token);
        if (group_id != null) {
            // Picking the cow's current group is rejected rather than sent as a move.
            if (group_id.equals((String) tvCowDes.getTag())) {
                ToastUtil.showShortToast(this, "新组不能和现组相同！");
                return;
            } else {
                map.put("newGroupId", group_id);
            }
        }
        // Guards against posting a name code from another type's list while a name request is in
        // flight or its reply was dropped.
        String selected_type_code = list_disease_type.get(current_dis_type).get("code");
        if (!selected_type_code.equals(loaded_name_pcode)) {
            ToastUtil.showShortToast(this, "疾病名称加载中，请稍候！");
            return;
        }
        map.put("workLogId", workLogId);
        map.put("invasionType", list_morbidity_type.get(current_mor_type).get("code"));
        map.put("sicknessType", list_disease_type.get(current_dis_type).get("code"));
        // current_dis_name indexes the list loaded for loaded_name_pcode, which the guard above
        // has matched to the selected type.
        map.put("sicknessName", list_disease_name.get(current_dis_name).get("code"));
        // The date is sent as the text shown, either the value passed in or the one picked in
        // DateDialog.
        map.put("date", etAddDate.getText().toString());
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_updateSickness, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String flag = object.getString("success");
                        String msg = object.getString("info");
                        if (flag.equals("true")) {
                            ToastUtil.showShortToast(MorbidityModifyActivity.this, "修改成功!");
                            // RESULT_OK is set before finishing so the caller receives it.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(MorbidityModifyActivity.this);
                        } else {
                            ToastUtil.showShortToast(MorbidityModifyActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    // A reply missing these fields is only logged; the user sees no message and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityModifyActivity.this, "网络请求失败,请检查网络！");

            }
        });

    }


    /**
     * 获取时间
     *
     * @param date Date
     * @return String
     */
    public static String getTime(Date date) {
        // Formats as dash-separated year-month-day, the same shape the date button splits on '-'.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel and returns 102.
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking start here and are closed in onPause, so each start has a
        // matching end.
        UMengCounts.onPageStart(mPageName);  //统计页面
        UMengCounts.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
