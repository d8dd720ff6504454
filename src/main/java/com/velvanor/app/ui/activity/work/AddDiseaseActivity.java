/*
 * Lets the user pick a morbidity type, a disease type and a disease name from three single-choice
 * grids filled from the dictionary service, then returns the chosen codes and texts to the caller.
 * The first two lists load in parallel from fixed parent codes. The disease name list loads for
 * whichever disease type is selected: first for entry 0 once the type list arrives, and again on
 * each type click. Selections are held as positions into the three lists, and disease_name_pcode
 * records which type the name list belongs to, so save can refuse a stale list. Cancel, the back
 * icon and the back key finish with result code 102; save finishes with RESULT_OK.
 */
package com.velvanor.app.ui.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.ViewHeightManager;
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

public class AddDiseaseActivity extends AmncActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView morbidity_type_list_view;
	private GridView disease_type_list_view;
	private GridView disease_name_list_view;

	private RadioDiseaseAdapter morbidity_type_adapter;
	private RadioDiseaseAdapter disease_type_adapter;
	private RadioDiseaseAdapter disease_name_adapter;

	/**
	 * Each entry maps "text" to the description shown in the grid and "code" to the value returned
	 * on save.
	 */
	private  ArrayList<Map<String, String>> list_morbidity_type;
	private  ArrayList<Map<String, String>> list_disease_type;
	private ArrayList<Map<String, String>> list_disease_name;

	/**
	 * Selected positions into the three lists all start at 0, so the first entry counts as chosen
	 * without a click.
	 */
	private int current_mor_type = 0;
	private int current_dis_type = 0;
	private int current_dis_name = 0;
	/** Disease type code that the current list_disease_name was loaded for. */
	private String disease_name_pcode;
	/**
	 * Page name reported to UMengCounts in onResume and onPause.
	 */
	private final String mPageName = "AddDiseaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_disease);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		morbidity_type_list_view = (GridView) findViewById(R.id.morbidity_type_list_view);
		disease_type_list_view = (GridView) findViewById(R.id.disease_type_list_view);
		disease_name_list_view = (GridView) findViewById(R.id.disease_name_list_view);
		
		morbidity_type_list_view.setOnItemClickListener(this);
		disease_type_list_view.setOnItemClickListener(this);
		disease_name_list_view.setOnItemClickListener(this);
		
		// The lists exist before any request is sent, so save can test their sizes even if no
		// answer has arrived.
		list_morbidity_type = new ArrayList<Map<String, String>>();
		list_disease_type = new ArrayList<Map<String, String>>();
		list_disease_name = new ArrayList<Map<String, String>>();


		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);

		// Both requests run independently, and netDiseaseType starts the first disease name
		// request itself.
		netMorbidity();
		netDiseaseType();
	}

	/**
	 * Fetches the morbidity type dictionary and replaces list_morbidity_type. It then binds a
	 * fresh adapter and recomputes the grid's layout params from the new list.
	 */
	private void netMorbidity() {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("pcode", "102000");
		InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
		mInterfaceViaVolleys.jsonRequest(requestParams,
				HttpUrl.http_gitDictionary,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String returnStatus = jsonObject
									.getString("returnStatus");
							if (returnStatus.equals("500")) {
								ToastUtil.showShortToast(
										AddDiseaseActivity.this, "网络请求失败！");
							} else if (returnStatus.equals("200")) {
								JSONArray group_array = jsonObject
										.getJSONArray("returnMessage");
								// The list is cleared on any 200 answer. With an empty array no
								// adapter is bound, and save then stops at the morbidity check.
								list_morbidity_type.clear();
								if (group_array.length() != 0) {
									for (int i = 0; i < group_array.length(); i++) {
										JSONObject json = group_array
												.getJSONObject(i);
										Map<String, String> map = new HashMap<String, String>();
										map.put("text",
												json.getString("description"));
										map.put("code", json.getString("code"));
										list_morbidity_type.add(map);
									}
									
									morbidity_type_adapter = new RadioDiseaseAdapter(
											AddDiseaseActivity.this,
											list_morbidity_type);
									morbidity_type_list_view
											.setAdapter(morbidity_type_adapter);
									morbidity_type_list_view
											.setLayoutParams(ViewHeightManager
													.setListGridViewHeight(
															morbidity_type_list_view,
															list_morbidity_type,
															morbidity_type_adapter,
															2));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(AddDiseaseActivity.this,
									"网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(AddDiseaseActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * Works like netMorbidity for disease types, with one extra step for entry 0.
	 */
	private void netDiseaseType() {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("pcode", "086000");
		InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
		mInterfaceViaVolleys.jsonRequest(requestParams,
				HttpUrl.http_gitDictionary,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String returnStatus = jsonObject
									.getString("returnStatus");
							if (returnStatus.equals("500")) {
								ToastUtil.showShortToast(
										AddDiseaseActivity.this, "网络请求失败！");
							} else if (returnStatus.equals("200")) {
								JSONArray group_array = jsonObject
										.getJSONArray("returnMessage");
								list_disease_type.clear();
								if (group_array.length() != 0) {
									for (int i = 0; i < group_array.length(); i++) {
										JSONObject json = group_array
												.getJSONObject(i);
										Map<String, String> map = new HashMap<String, String>();
										map.put("text",
												json.getString("description"));
										map.put("code", json.getString("code"));
										
										// 默认加载第一个疾病类型下的疾病名称
										if (i == 0) {
											// Matches the default current_dis_type of 0, so the
											// answer passes the selection check in netDiseaseName
											// unless another type was clicked in the meantime.
											netDiseaseName(json.getString("code"));
										}
										
										list_disease_type.add(map);
									}
									
									disease_type_adapter = new RadioDiseaseAdapter(
											AddDiseaseActivity.this,
											list_disease_type);
									disease_type_list_view.setAdapter(disease_type_adapter);
									disease_type_list_view
											.setLayoutParams(ViewHeightManager
													.setListGridViewHeight(
															disease_type_list_view,
															list_disease_type,
															disease_type_adapter,
															2));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(AddDiseaseActivity.this,
									"网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(AddDiseaseActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * Loads disease names under pcode. Calls can overlap when types are clicked in quick
	 * succession, and only the answer for the currently selected type is kept.
	 */
	private void netDiseaseName(final String pcode) {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("pcode", pcode);
		InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
		mInterfaceViaVolleys.jsonRequest(requestParams,
				HttpUrl.http_gitDictionary,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String returnStatus = jsonObject
									.getString("returnStatus");
							if (returnStatus.equals("500")) {
								ToastUtil.showShortToast(
										AddDiseaseActivity.this, "网络请求失败！");
							} else if (returnStatus.equals("200")) {
								JSONArray group_array = jsonObject
										.getJSONArray("returnMessage");
								// Drops answers for a type that is no longer selected. Example:
								// type A is requested, then the user clicks the grid entry whose
								// code is X; A's reply carries a pcode other than X and returns
								// here without touching the list.
								if (!pcode.equals(list_disease_type.get(current_dis_type).get("code"))) {
									return;
								}
								list_disease_name.clear();
								// Records which type the list now belongs to. The name choice
								// resets to the first entry, because the old position may not
								// exist in the new list.
								disease_name_pcode = pcode;
								current_dis_name = 0;
								// With an empty array the list stays cleared, and save reports the
								// disease name as missing.
								if (group_array.length() != 0) {
									for (int i = 0; i < group_array.length(); i++) {
										JSONObject json = group_array
												.getJSONObject(i);
										Map<String, String> map = new HashMap<String, String>();
										map.put("text",
												json.getString("description"));
										map.put("code", json.getString("code"));
										list_disease_name.add(map);
									}
									
									disease_name_adapter = new RadioDiseaseAdapter(
											AddDiseaseActivity.this,
											list_disease_name);
									disease_name_list_view.setAdapter(disease_name_adapter);
									disease_name_list_view
											.setLayoutParams(ViewHeightManager
													.setListGridViewHeight(
															disease_name_list_view,
															list_disease_name,
															disease_name_adapter,
															2));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(AddDiseaseActivity.this,
									"网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(AddDiseaseActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.iv_back:
			// Result 102 carries no intent data.
			setResult(102);
			finish();
			break;
		case R.id.save:
			// Each list must be non-empty before its selected position is read below.
			if (list_morbidity_type.size() == 0) {
				ToastUtil.showShortToast(this, "发病类型不能为空！");
				return;
			}
			if (list_disease_type.size() == 0) {
				ToastUtil.showShortToast(this, "疾病类型不能为空！");
				return;
			}
			// Save is also refused while the name list belongs to another type. After a new
			// disease type is clicked, save fails until that type's names arrive and set
			// disease_name_pcode to its code.
			if (list_disease_name.size() == 0
					|| !list_disease_type.get(current_dis_type).get("code").equals(disease_name_pcode)) {
				ToastUtil.showShortToast(this, "疾病名称不能为空！");
				return;
			}

			// Returns a code and a text for each of the three levels under fixed extra keys.
			Intent intent = new Intent();
			intent.putExtra("morbidity_type_code",
					list_morbidity_type.get(current_mor_type).get("code"));
			intent.putExtra("disease_type_code",
					list_disease_type.get(current_dis_type).get("code"));
			intent.putExtra("disease_name_code", list_disease_name.get(current_dis_name)
					.get("code"));
			intent.putExtra("morbidity_type_name",
					list_morbidity_type.get(current_mor_type).get("text"));
			intent.putExtra("disease_type_name",
					list_disease_type.get(current_dis_type).get("text"));
			intent.putExtra("disease_name_name",
					list_disease_name.get(current_dis_name).get("text"));
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key is handled like cancel and finishes with 102 instead of the default
		// cancelled result.
		setResult(102);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause below, so each visit is reported as one page session.
		UMengCounts.onPageStart(mPageName);
		UMengCounts.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);
	}


	/**
	 * Routes clicks by grid id, stores the position and passes it to that grid's adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.morbidity_type_list_view:
			current_mor_type = position;
			morbidity_type_adapter.setCurrent_position(current_mor_type);
			break;
		case R.id.disease_type_list_view:
			current_dis_type = position;
			disease_type_adapter.setCurrent_position(current_dis_type);
			
			// Changing the disease type sends a new name request. Until it is answered the old
			// names stay on screen, but save refuses them.
			netDiseaseName(list_disease_type.get(current_dis_type)
					.get("code"));
			break;
		case R.id.disease_name_list_view:
			current_dis_name = position;
			disease_name_adapter.setCurrent_position(current_dis_name);
			break;
		}
	}
}
