/*
 * Builds one medication entry from dictionary lists fetched over Volley and returns the chosen
 * codes and names to the calling activity. Six grids share one pattern: a list of maps with "text"
 * and "code" keys, a RadioDiseaseAdapter built on that list, and an int holding the selected
 * index. onCreate starts two independent chains. In the first, the medication type list loads, its
 * first code triggers the name and company requests, and the first name then triggers the
 * specification request. In the second, the therapeutic class list loads and its first code
 * triggers the modality request. Taps in onItemClick send the same downstream requests for the
 * tapped item. Save reads each list at its selected index and finishes with RESULT_OK; cancel, the
 * back icon and the back key finish with result code 102.
 */
package com.velvanor.app.ui.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.RadioDiseaseAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * All six grids report taps to onItemClick and the three buttons report to onClick, and both
  * dispatch on the view id. A new grid or button therefore needs a listener in initView and a
  * matching case in the dispatcher.
  */
 public class AddMedicationActivity extends AmncActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The same string is passed to UMengCounts.onPageStart in onResume and to onPageEnd in
     * onPause.
     */
    private final String mPageName = "AddMedicationActivity";// 友盟统计界面

    /**
     * Medication type items. The item at current_medication_type supplies the parent code for the
     * name and company requests, and isCurrentMedicationType compares late responses against it.
     */
    private ArrayList<Map<String, String>> list_medication_type;
    private RadioDiseaseAdapter medication_type_adapter;
    private GridView medication_type_list_view;

    /**
     * Medication name items for the selected type. The list is rebuilt only when a name response
     * for the currently selected type arrives.
     */
    private ArrayList<Map<String, String>> list_medication_name;
    private RadioDiseaseAdapter medication_name_adapter;
    private GridView medication_name_list_view;

    /**
     * Specification items for the selected name. This is the only list Save treats as optional, so
     * it may be empty when the result is built.
     */
    private ArrayList<Map<String, String>> list_medication_specifications;
    private RadioDiseaseAdapter medication_specifications_adapter;
    private GridView medication_specifications_list_view;

    /**
     * Company items loaded from the selected medication type's code. They come from the "text" and
     * "id" fields of the response.
     */
    private GridView company_list_view;
    private RadioDiseaseAdapter company_adapter;
    private ArrayList<Map<String, String>> list_company;

    /**
     * Therapeutic class items from a fixed parent code, independent of the medication type chain.
     * The selected item's code drives the modality request.
     */
    private ArrayList<Map<String, String>> list_therapeutic_class;
    private RadioDiseaseAdapter therapeutic_class_adapter;
    private GridView therapeutic_class_list_view;

    /**
     * Modality items for the selected therapeutic class, rebuilt from each modality response.
     */
    private ArrayList<Map<String, String>> list_therapeutic_modality;
    private RadioDiseaseAdapter therapeutic_modality_adapter;
    private GridView therapeutic_modality_list_view;

    /**
     * Free-text quantity field. Save shows a toast and stays open while it is empty.
     */
    private EditText use_quantity;


    /**
     * Selected indexes, one per grid. Each starts at 0, so the first item of a list counts as
     * chosen before any tap. The name, specification, company and modality indexes are reset to 0
     * when their list is reloaded; the type and class indexes change only on taps.
     */
    private int current_medication_type = 0; //当前选中
    private int current_medication_name = 0; //当前选中
    private int current_medication_specifications = 0; //当前选中
    private int current_therapeutic_class = 0; //当前选中
    private int current_therapeutic_modality = 0; //当前选中
    /**
     * Follows the same rule as the other indexes: it starts at 0 and goes back to 0 on every
     * company reload.
     */
    private int current_company = 0;

    /**
     * The views and empty lists must exist before the two requests start, because the response
     * handlers clear and fill those lists and set adapters on those grids. The type chain and the
     * class chain do not depend on each other and may complete in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medication);

        initView();
        netMorbidityType();
        netTherapeuticClass();
    }


    /*
     * 初始化控件
     */
    private void initView() {
        // initView finds the views and attaches this activity as listener to the six grids and
        // three buttons. It also creates the six lists up front, because Save and
        // isCurrentMedicationType read their sizes even before any response has arrived.
        use_quantity = (EditText) findViewById(R.id.use_quantity);
        findViewById(R.id.iv_back).setOnClickListener(this);


        medication_type_list_view = (GridView) findViewById(R.id.medication_type_list_view);
        medication_name_list_view = (GridView) findViewById(R.id.medication_name_list_view);
        medication_specifications_list_view = (GridView) findViewById(R.id.medication_specifications_list_view);
        medication_type_list_view.setOnItemClickListener(this);
        medication_name_list_view.setOnItemClickListener(this);
        medication_specifications_list_view.setOnItemClickListener(this);
        list_medication_type = new ArrayList<Map<String, String>>();
        list_medication_name = new ArrayList<Map<String, String>>();
        list_medication_specifications = new ArrayList<Map<String, String>>();

        company_list_view = (GridView) findViewById(R.id.company_list_view);
        therapeutic_class_list_view = (GridView) findViewById(R.id.therapeutic_class_list_view);
        therapeutic_modality_list_view = (GridView) findViewById(R.id.therapeutic_modality_list_view);
        therapeutic_class_list_view.setOnItemClickListener(this);
        company_list_view.setOnItemClickListener(this);
        therapeutic_modality_list_view.setOnItemClickListener(this);
        list_company = new ArrayList<>();
        list_therapeutic_class = new ArrayList<Map<String, String>>();
        list_therapeutic_modality = new ArrayList<Map<String, String>>();

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }
    /**
     * 接口:获取用药类型
     */
    private void netMorbidityType() {
        // Loads the medication types using a fixed parent code. On status "200" the list is
        // rebuilt and a new adapter is set. On "500" a failure toast is shown, and any other
        // status changes nothing. A missing field throws JSONException, which is caught and shown
        // as a toast; the list may then be partly filled while the grid keeps its old adapter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pcode", "111000");
        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(params, HttpUrl.http_gitDictionary,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil
                                        .showShortToast(AddMedicationActivity.this,
                                                "网络请求失败！");
                            } else if (status.equals("200")) {
                                JSONArray data = response
                                        .getJSONArray("returnMessage");
                                // The list is cleared before the emptiness check. An empty
                                // "returnMessage" therefore leaves this list empty while the grid
                                // keeps its previous adapter and height, and Save then reports
                                // loading.
                                list_medication_type.clear();
                                if (data.length() != 0) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject qulifications_orgJson = data
                                                .getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("text", qulifications_orgJson
                                                .getString("description"));
                                        map.put("code", qulifications_orgJson
                                                .getString("code"));
                                        // Only the first item triggers the downstream loads, which
                                        // matches current_medication_type's default of 0. The
                                        // requests go out before this item is added to the list.
                                        // Their handlers act only if isCurrentMedicationType finds
                                        // this code at the selected index when they run.
                                        if (i == 0) { //第一个的时候同时也把下面的数据也带出来
                                            netMedicationName(qulifications_orgJson
                                                    .getString("code"));
                                            netCompany(qulifications_orgJson
                                                    .getString("code"));
                                        }
                                        list_medication_type.add(map);
                                    }

                                    // A new adapter is built on the same list object after each
                                    // reload. setCurrent_position is not called here, and
                                    // current_medication_type is not reset.
                                    medication_type_adapter = new RadioDiseaseAdapter(
                                            AddMedicationActivity.this,
                                            list_medication_type);

                                    medication_type_list_view
                                            .setAdapter(medication_type_adapter);
                                    // The layout params come from ViewHeightManager, which is
                                    // given the grid, the list, the adapter and 2. Every list load
                                    // in this file recomputes and reapplies them after the adapter
                                    // changes.
                                    medication_type_list_view
                                            .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                                                    medication_type_list_view,
                                                    list_medication_type,
                                                    medication_type_adapter,2));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AddMedicationActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure only shows a toast. The lists keep their previous
                        // content, and nothing is retried.
                        ToastUtil.showShortToast(AddMedicationActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * Compares a parent code with the code at the selected type index. The size check makes it
     * return false, instead of throwing, while the list is empty or shorter than the index, e.g.
     * index 3 against a 2-item list. For example, with types A and B and index 1, a late response
     * for "A" gets false and is dropped, while one for "B" gets true.
     */
    private boolean isCurrentMedicationType(String pcode) {
        return current_medication_type < list_medication_type.size()
                && pcode.equals(list_medication_type.get(current_medication_type).get("code"));
    }

    /**
     * 接口:根据用药类型获取药品名称
     */
    private void netMedicationName(final String pcode) {
        // Loads the names for one type code. pcode is final so the response handler can compare it
        // with the current selection. A reply for a type the user has since moved away from is
        // discarded before the list is touched, so a slow reply cannot replace the names of the
        // newer type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pcode", pcode);
        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(params, HttpUrl.http_gitDictionary,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(AddMedicationActivity.this,
                                        "网络请求失败！");
                            } else if (status.equals("200")) {
                                JSONArray data = response
                                        .getJSONArray("returnMessage");
                                // This check runs after the status test and after reading
                                // "returnMessage". A stale response that lacks the array still
                                // ends in the JSONException toast.
                                if (!isCurrentMedicationType(pcode)) {
                                    return;
                                }
                                list_medication_name.clear();
                                // Resetting the index to 0 keeps it inside the new list. It also
                                // matches the first name, whose specifications are requested
                                // below.
                                current_medication_name = 0;
                                if (data.length() != 0) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject qulifications_orgJson = data
                                                .getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("text", qulifications_orgJson
                                                .getString("description"));
                                        map.put("code", qulifications_orgJson
                                                .getString("code"));
                                        // Only the first name starts the specification chain here.
                                        // A name tap in onItemClick sends the same request for the
                                        // tapped name.
                                        if (i == 0) { //第一个的时候同时也把下面的数据也带出来
                                            netMedicationSpecifications(qulifications_orgJson
                                                    .getString("code"));
                                        }
                                        list_medication_name.add(map);
                                    }

                                    medication_name_adapter = new RadioDiseaseAdapter(
                                            AddMedicationActivity.this,
                                            list_medication_name);

                                    medication_name_list_view
                                            .setAdapter(medication_name_adapter);
                                    medication_name_list_view
                                            .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                                                    medication_name_list_view,
                                                    list_medication_name,
                                                    medication_name_adapter,2));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AddMedicationActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(AddMedicationActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * 接口:根据药品名称获取药品规格
     */
    private void netMedicationSpecifications(String pcode) {
        // Loads specifications from a different endpoint than the dictionary calls. It sends the
        // stored user token and passes the code under "pCode" rather than "pcode". The response is
        // not compared with the current name selection, so each response that arrives rebuilds the
        // list from its own data.
        Map<String, String> params = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        params.put("token", token);
        params.put("pCode", pcode);
        // Once an adapter exists, the old items are cleared and the grid is refreshed and resized
        // before the request goes out. While loading, Save therefore sees an empty specification
        // list and omits both specification extras. Before the first response no adapter exists,
        // and this step is skipped.
        if (medication_specifications_adapter != null){
            list_medication_specifications.clear();
            medication_specifications_adapter.notifyDataSetChanged();
            medication_specifications_list_view
                    .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                            medication_specifications_list_view,
                            list_medication_specifications,
                            medication_specifications_adapter,2));
        }

        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(params, HttpUrl.http_findDicDeepByPCode,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(AddMedicationActivity.this,
                                        "网络请求失败！");
                            } else if (status.equals("200")) {
                                JSONArray data = response
                                        .getJSONArray("returnMessage");
                                // The index goes back to 0 with every specification reload, so
                                // Save's get call stays inside the new list.
                                list_medication_specifications.clear();
                                current_medication_specifications = 0;
                                if (data.length() != 0) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject qulifications_orgJson = data
                                                .getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        // This endpoint's items carry "text" and "id". They are
                                        // stored under the same "text" and "code" keys as the
                                        // dictionary items, so the adapter and Save read every
                                        // list the same way.
                                        map.put("text", qulifications_orgJson
                                                .getString("text"));
                                        map.put("code", qulifications_orgJson
                                                .getString("id"));
                                        list_medication_specifications.add(map);
                                    }

                                    medication_specifications_adapter = new RadioDiseaseAdapter(
                                            AddMedicationActivity.this,
                                            list_medication_specifications);

                                    medication_specifications_list_view
                                            .setAdapter(medication_specifications_adapter);
                                    medication_specifications_list_view
                                            .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                                                    medication_specifications_list_view,
                                                    list_medication_specifications,
                                                    medication_specifications_adapter,
                                                    2));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AddMedicationActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(AddMedicationActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * 接口:根据用药类型获取公司列表
     */
    private void netCompany(final String pcode) {
        // Company loads use the same endpoint, token and "pCode" key as the specification load.
        // Unlike the specification load, a response is applied only while its code is still the
        // selected medication type.
        Map<String, String> params = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        params.put("token", token);
        params.put("pCode", pcode);
        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(params, HttpUrl.http_findDicDeepByPCode,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(AddMedicationActivity.this,
                                        "网络请求失败！");
                            } else if (status.equals("200")) {
                                JSONArray data = response
                                        .getJSONArray("returnMessage");
                                // A stale company response returns here, so the company list stays
                                // paired with the selected type even when taps outrun the replies.
                                if (!isCurrentMedicationType(pcode)) {
                                    return;
                                }
                                // With empty data the list is cleared but no adapter is set, so
                                // the grid keeps showing its old adapter. Save then stops on the
                                // loading toast because list_company is empty.
                                list_company.clear();
                                current_company = 0;
                                if (data.length() != 0) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject qulifications_orgJson = data
                                                .getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("text", qulifications_orgJson
                                                .getString("text"));
                                        map.put("code", qulifications_orgJson
                                                .getString("id"));
                                        list_company.add(map);
                                    }

                                    company_adapter = new RadioDiseaseAdapter(
                                            AddMedicationActivity.this,
                                            list_company);

                                    company_list_view.setAdapter(company_adapter);
                                    company_list_view
                                            .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                                                    company_list_view,
                                                    list_company, company_adapter,
                                                    2));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AddMedicationActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(AddMedicationActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * 接口:获取治疗类别
     */
    private void netTherapeuticClass() {
        // Loads the therapeutic classes from a fixed parent code. It runs independently of the
        // medication type chain and follows the same status and exception handling.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pcode", "103000");
        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(params, HttpUrl.http_gitDictionary,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil
                                        .showShortToast(AddMedicationActivity.this,
                                                "网络请求失败！");
                            } else if (status.equals("200")) {
                                JSONArray data = response
                                        .getJSONArray("returnMessage");
                                // current_therapeutic_class is not reset on reload. It only
                                // changes through taps in onItemClick.
                                list_therapeutic_class.clear();
                                if (data.length() != 0) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject qulifications_orgJson = data
                                                .getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("text", qulifications_orgJson
                                                .getString("description"));
                                        map.put("code", qulifications_orgJson
                                                .getString("code"));
                                        // The first class triggers the modality load, matching
                                        // current_therapeutic_class's default of 0. A class tap
                                        // sends the same request for the tapped class.
                                        if (i == 0){
                                            netTherapeuticModality(qulifications_orgJson
                                                    .getString("code"));
                                        }
                                        list_therapeutic_class.add(map);
                                    }

                                    therapeutic_class_adapter = new RadioDiseaseAdapter(
                                            AddMedicationActivity.this,
                                            list_therapeutic_class);

                                    therapeutic_class_list_view
                                            .setAdapter(therapeutic_class_adapter);
                                    therapeutic_class_list_view
                                            .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                                                    therapeutic_class_list_view,
                                                    list_therapeutic_class,
                                                    therapeutic_class_adapter,2));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AddMedicationActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(AddMedicationActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * 接口:根据治疗类别获取治疗方式
     */
    private void netTherapeuticModality(String pcode) {
        // Loads the modality items for one class code. Each response rebuilds the list from its
        // own data without comparing the code to current_therapeutic_class.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pcode", pcode);
        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(params, HttpUrl.http_gitDictionary,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(AddMedicationActivity.this,
                                        "网络请求失败！");
                            } else if (status.equals("200")) {
                                JSONArray data = response
                                        .getJSONArray("returnMessage");
                                // The clear and the index reset happen before the emptiness check.
                                // An empty response leaves the list empty, and Save then reports
                                // loading.
                                list_therapeutic_modality.clear();
                                current_therapeutic_modality = 0;
                                if (data.length() != 0) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject qulifications_orgJson = data
                                                .getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("text", qulifications_orgJson
                                                .getString("description"));
                                        map.put("code", qulifications_orgJson
                                                .getString("code"));
                                        list_therapeutic_modality.add(map);
                                    }

                                    therapeutic_modality_adapter = new RadioDiseaseAdapter(
                                            AddMedicationActivity.this,
                                            list_therapeutic_modality);

                                    therapeutic_modality_list_view
                                            .setAdapter(therapeutic_modality_adapter);
                                    therapeutic_modality_list_view
                                            .setLayoutParams(ViewHeightManager.setListGridViewHeight(
                                                    therapeutic_modality_list_view,
                                                    list_therapeutic_modality,
                                                    therapeutic_modality_adapter,2));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AddMedicationActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(AddMedicationActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // Result code 102 is also what onBackPressed sets, so the caller can tell a dismissal
            // apart from RESULT_OK.
            case R.id.cancel:
                setResult(102);
                finish();
                break;

            case R.id.save:
                Intent intent = new Intent();

                String use_count = use_quantity.getText().toString();
                // The quantity is checked first. When it is empty, a toast is shown and the break
                // keeps the activity open with no result set.
                if (StringUtils.isEmpty(use_count)){
                    ToastUtil.showShortToast(AddMedicationActivity.this,"请填写用药数量！");
                    break;
                }
                // The quantity extra is added before the list check. If that check fails, the
                // intent is dropped and nothing is returned.
                intent.putExtra("use_quantity",use_count);
                // Five lists must be non-empty; the specification list is optional. The check
                // keeps the get calls below from hitting an empty list while any load is pending
                // or returned no items.
                if (list_medication_type.size() == 0 || list_medication_name.size() == 0 || list_company.size() == 0
                        || list_therapeutic_class.size() == 0 || list_therapeutic_modality.size() == 0){
                    ToastUtil.showShortToast(AddMedicationActivity.this,"用药信息加载中！");
                    break;
                }
                // Each extra is read at its list's selected index. Type and class taps set their
                // index from a position in the current grid, and the other indexes are reset on
                // reload, which keeps them inside their lists.
                intent.putExtra("medication_type_code",list_medication_type.get(current_medication_type)
                        .get("code"));
                intent.putExtra("medication_name_code",list_medication_name.get(current_medication_name)
                        .get("code"));
                // Both specification extras are left out together when the list is empty, for
                // example while a name tap's specification request is still loading.
                if (list_medication_specifications.size() != 0){
                    intent.putExtra("medication_specifications_code",list_medication_specifications.get(current_medication_specifications)
                            .get("code"));
                    intent.putExtra("medication_specifications_name",list_medication_specifications.get(current_medication_specifications)
                            .get("text"));
                }
                intent.putExtra("medication_type_name",list_medication_type.get(current_medication_type)
                        .get("text"));
                intent.putExtra("medication_name_name",list_medication_name.get(current_medication_name)
                        .get("text"));

                // Codes and names come from the same map at the same index, so each code and name
                // pair describes one item.
                intent.putExtra("company_code",list_company.get(current_company).get("code"));
                intent.putExtra("therapeutic_class_code",list_therapeutic_class.get(current_therapeutic_class)
                        .get("code"));
                intent.putExtra("therapeutic_modality_code",list_therapeutic_modality.get(current_therapeutic_modality)
                        .get("code"));

                intent.putExtra("company_name",list_company.get(current_company)
                        .get("text"));
                intent.putExtra("therapeutic_class_name",list_therapeutic_class.get(current_therapeutic_class)
                        .get("text"));
                intent.putExtra("therapeutic_modality_name",list_therapeutic_modality.get(current_therapeutic_modality)
                        .get("text"));

                // RESULT_OK carries every extra added above.
                setResult(RESULT_OK, intent);
                finish();

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        finish();
    }


    /**
     * Starts the page record and session count for this activity in UMengCounts.
     */
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    /**
     * Ends the page record opened in onResume, using the same page name.
     */
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.medication_type_list_view:
                current_medication_type = position;
                medication_type_adapter.setCurrent_position(current_medication_type);
                // A type change refreshes two dependent lists from the same code. Each tap starts
                // new requests without cancelling the earlier ones, so responses for a type that is
                // no longer selected are ignored.
                String code = list_medication_type.get(current_medication_type).get("code");
                netMedicationName(code);
                netCompany(code);
                break;
            // netMedicationSpecifications empties the specification grid at once, then refills it
            // from the response for this name. current_medication_specifications returns to 0 when
            // the response arrives.
            case R.id.medication_name_list_view:
                current_medication_name = position;
                medication_name_adapter.setCurrent_position(current_medication_name);
                netMedicationSpecifications(list_medication_name.get(current_medication_name).get("code"));
                break;
            // Specification, company and modality are leaves of the chains, so a tap here only
            // records the index that Save reads.
            case R.id.medication_specifications_list_view:
                current_medication_specifications = position;
                medication_specifications_adapter.setCurrent_position(current_medication_specifications);

                break;

            case R.id.company_list_view:
                current_company = position;
                company_adapter.setCurrent_position(current_company);
                break;
            case R.id.therapeutic_modality_list_view:
                current_therapeutic_modality = position;
                therapeutic_modality_adapter.setCurrent_position(current_therapeutic_modality);
                break;
            // A class tap reloads the modalities for the tapped code. current_therapeutic_modality
            // returns to 0 when that response is applied.
            case R.id.therapeutic_class_list_view:
                current_therapeutic_class = position;
                therapeutic_class_adapter.setCurrent_position(current_therapeutic_class);
                netTherapeuticModality(list_therapeutic_class.get(current_therapeutic_class).get("code"));
                break;
        }
    }

}
