/*
 * Records an exit (outlier) event for one or more cows and posts it to the server. Intent extras
 * choose one of three modes: a list of cows handed in ("remind_input"), a single cow number looked
 * up at start ("read_cowId"), or manual entry where the user types numbers and adds them one by
 * one. Five single-choice grids come from server dictionaries. Type, sub-type, reason and specific
 * reason form a chain in which each loaded level picks its first entry by default and reloads the
 * level below it; destination loads on its own. Saving checks that the list is not empty and the
 * date is not after today, then pushData sends the comma-joined cattle ids with the five selected
 * codes.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.CattleListAdapter;
import com.velvanor.app.ui.adapter.RadioGroupAdapter;
import com.velvanor.app.ui.adapter.SearchCowViewAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.MyGridView;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering exit events; it also listens for row deletions from CattleListAdapter so the
 * selected cows can be kept in sync.
 */
public class OutlierActivity extends BaseActivity implements View.OnClickListener, CattleListDeleteEventListener{

	private ListView listView;
	private CattleListAdapter cattleListAdapter;
	/**
	 * Cows shown in the list and sent on save; in remind mode this reference is replaced by the
	 * list passed in the intent.
	 */
	private List<CowMessage> list_cattle = new ArrayList<>();
	/**
	 * Cow numbers kept in step with list_cattle by addCattle and onCattleListDelete; check_ok
	 * scans it to reject a number that was already added.
	 */
	private List<String> set_cattle = new ArrayList<>();
	/**
	 * Each dictionary level is held as maps with "text" and "code" keys, the shape
	 * RadioGroupAdapter is built from; a grid's position indexes straight into its list.
	 */
	private List<Map<String, String>> list_outlier_type = new ArrayList<>();
	private List<Map<String, String>> list_outlier_type_01 = new ArrayList<>();
	private List<Map<String, String>> list_outlier_reason = new ArrayList<>();
	private List<Map<String, String>> list_outlier_reason_01 = new ArrayList<>();
	private List<Map<String, String>> list_outlier_where = new ArrayList<>();

	/**
	 * One adapter per grid (type, sub-type, reason, specific reason, destination); each is created
	 * only when its level's response arrives.
	 */
	private RadioGroupAdapter radioGroupAdapter;
	private RadioGroupAdapter radioGroupAdapter_01;
	private RadioGroupAdapter radioGroupAdapter_02;
	private RadioGroupAdapter radioGroupAdapter_03;
	private RadioGroupAdapter radioGroupAdapter_04;

	private TextView date_text;
	private LinearLayout add_cattle;
	private ClearEditText check_cattle_num;
	private CharSequence temp;
	private Button check_ok;

	/**
	 * Selected code for each level; a response fills it with the first entry's code, and a grid
	 * tap overwrites it; until then it stays null.
	 */
	private String outlier_type_code = null;
	private String outlier_type_01_code = null;
	/**
	 * Sequence number for sub-type requests; each getGroupData01 call takes the next value, and a
	 * response whose captured value no longer matches is dropped, so quick taps on type A then B
	 * keep only B's sub-types.
	 */
	private int type_01_request = 0;
	private String outlier_reason_code = null;
	private String outlier_reason_01_code = null;
	private String outlier_where_code = null;

	/**
	 * Local database opened per user (keyed by the stored phone number); it supplies every cow for
	 * the number autocomplete.
	 */
	private AmncDataBase mDb;
	/**
	 * True when the cows arrive ready-made in the intent; it and read_cowId decide the mode, the
	 * bottom bar and whether check_ok is toggled.
	 */
	private boolean remind_input = false;
	private String read_cowId = null;

	/**
	 * The database has to be opened before initEvent, because initEvent reads all cows from it for
	 * the autocomplete.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlier_layout);
		String userId = PreferenceHelper.readString(OutlierActivity.this,
				"app_user", "user_phone_num");
		mDb = AmncDataBase.getDb(OutlierActivity.this, userId);
		initEvent();
	}

	/**
	 * Picks the mode from the intent, builds the bottom bar and list adapter, wires the inputs,
	 * and starts the two independent dictionary loads.
	 */
	private void initEvent() {
		Intent intent = getIntent();
		remind_input = intent.getBooleanExtra("remind_input", false);
		read_cowId = getIntent().getStringExtra("read_cowId");
		add_cattle = (LinearLayout)findViewById(R.id.add_cattle);
		findViewById(R.id.save_tv).setOnClickListener(this);
		LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);
		// Remind mode takes its cows from the intent and hides the add row, so no manual lookups
		// happen; set_cattle stays empty in this mode.
		if (remind_input) {
			View view = LayoutInflater.from(OutlierActivity.this).inflate(
					R.layout.work_input_buttom_view_2, null);

			button_bottom.addView(view);

			list_cattle = intent.getParcelableArrayListExtra("cattles");
			cattleListAdapter = new CattleListAdapter(this, list_cattle, false);
			add_cattle.setVisibility(View.GONE);
		}else if (!StringUtils.isEmpty(read_cowId)) {
			View view = LayoutInflater.from(OutlierActivity.this).inflate(
					R.layout.work_input_buttom_view_2, null);

			button_bottom.addView(view);
			add_cattle.setVisibility(View.GONE);
			cattleListAdapter = new CattleListAdapter(this, list_cattle, false);
			getInputData(read_cowId);
		}else {
			View view = LayoutInflater.from(OutlierActivity.this).inflate(
					R.layout.work_input_buttom_view_1, null);

			button_bottom.addView(view);
			findViewById(R.id.save_add_cav).setOnClickListener(this);
			cattleListAdapter = new CattleListAdapter(this, list_cattle, true);
		}

		// Every mode registers the delete callback, so onCattleListDelete keeps both lists aligned
		// whatever the source of the rows.
		cattleListAdapter.setCattleListDeleteEventListener(this);
		listView = (ListView) findViewById(R.id.list_dry_milk);
		listView.setAdapter(cattleListAdapter);
		// The list height is computed from its current rows and recomputed after every add, delete
		// or reset.
		listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,
				list_cattle, cattleListAdapter));

		findViewById(R.id.iv_back).setOnClickListener(this);

		check_ok = (Button) findViewById(R.id.check_ok);
		check_ok.setOnClickListener(this);
		findViewById(R.id.cancel_cav).setOnClickListener(this);
		findViewById(R.id.save_cav).setOnClickListener(this);

		date_text = (TextView) findViewById(R.id.time);
		// Defaults to today in yyyy-MM-dd; the date dialog splits on "-" and the save checks parse
		// this same pattern, so the text must keep that form.
		date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
		date_text.setOnClickListener(this);

		check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
		List<CowMessage> list = mDb.getAllCow();
		final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(
				OutlierActivity.this, list);
		check_cattle_num.setAdapter(arrayAdapter);
		// The dropdown spans the display width minus 20dp.
		check_cattle_num.setDropDownWidth(UIUtil
				.getDisplayWidth(OutlierActivity.this)
				- UnitUtil.dip2px(OutlierActivity.this, 20));
		check_cattle_num.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The position refers to the adapter's filtered list from getNewList, because the
				// dropdown shows only the matches for the typed text.
				String selectNum = arrayAdapter.getNewList().get(position)
						.getCowNo();
				check_cattle_num.setText(selectNum);
				Editable etext = check_cattle_num.getText();
				// Puts the caret after the inserted number so typing continues at the end.
				Selection.setSelection(etext, selectNum.length());
			}
		});

		// Starts the type chain with a fixed parent code under key "pcode"; its response sets the
		// default type and goes on to load the sub-types.
		Map<String, String> map = new HashMap<>();
		map.put("pcode", "029000");
		getGroupData(map);

		// Destination does not depend on the chain, so it loads in parallel with the type request.
		getGroupData04();
	}

	/**
	 * Appends to both the number list and the cow list so the duplicate check in onClick sees the
	 * new number, then refreshes the adapter and the list height.
	 */
	private void addCattle(CowMessage cowMessage) {
		set_cattle.add(cowMessage.getCowNo());
		list_cattle.add(cowMessage);
		cattleListAdapter.setListCattles(list_cattle);
		cattleListAdapter.notifyDataSetChanged();
		listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,
				list_cattle, cattleListAdapter));
	}

	/**
	 * The number is removed before the cow, and both reads use position while the cow is still in
	 * the list; removing the cow first would make get(position) return the next row.
	 */
	@Override
	public void onCattleListDelete(int position) {
		set_cattle.remove(list_cattle.get(position).getCowNo());
		list_cattle.remove(list_cattle.get(position));
		cattleListAdapter.setListCattles(list_cattle);
		cattleListAdapter.notifyDataSetChanged();
		listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,
				list_cattle, cattleListAdapter));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				final InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
				AppManager.getAppManager().finishActivity(this);
				break;
			// Looks up the typed number unless it is blank or already in set_cattle; the scan
			// returns on the first match, and with at least one entry and no match is_have ends
			// true, so the lookup runs.
			case R.id.check_ok:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString())) {
					ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
				} else {
					if (set_cattle.size() == 0) {
						getInputData(check_cattle_num.getText().toString());
					}else {
						boolean is_have = false;
						for (int i = 0; i < set_cattle.size(); i++){
							if (set_cattle.get(i).equals(check_cattle_num.getText().toString())) {
								ToastUtil.showShortToast(OutlierActivity.this, "牛号已添加！");
								return;
							}
							is_have = true;
						}
						if (is_have) {
							getInputData(check_cattle_num.getText().toString());
						}
					}
				}
				break;
			// A number typed but not yet added does not count: saving needs at least one cow in
			// list_cattle.
			case R.id.save_tv:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattle.size() == 0){
					ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
				}else {
					if (list_cattle.size() == 0){
						ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
					}else {
						try {
							// Both dates are parsed with the same day pattern, so they compare at
							// midnight; after is strict, so today's date passes and only a later
							// day is rejected.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							java.util.Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
							java.util.Date d2 = sdf.parse(date_text.getText().toString());
							if(d2.after(d1)){
								ToastUtil.showShortToast(OutlierActivity.this, "离群日期不能大于当前日期！");
							}else {
								pushData(true);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Same checks as save_tv, but pushData(false) keeps the screen open and resets it for
			// the next entry.
			case R.id.save_add_cav:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattle.size() == 0){
					ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
				}else {
					if (list_cattle.size() == 0){
						ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
					}else {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							java.util.Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
							java.util.Date d2 = sdf.parse(date_text.getText().toString());
							if(d2.after(d1)){
								ToastUtil.showShortToast(OutlierActivity.this, "离群日期不能大于当前日期！");
							}else {
								pushData(false);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case R.id.cancel_cav:
				AppManager.getAppManager().finishActivity(this);
				break;
			// Same checks and outcome as save_tv, pushData(true), which finishes the screen on
			// success.
			case R.id.save_cav:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattle.size() == 0){
					ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
				}else {
					if (list_cattle.size() == 0){
						ToastUtil.showShortToast(OutlierActivity.this, "请输入牛号！");
					}else {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							java.util.Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
							java.util.Date d2 = sdf.parse(date_text.getText().toString());
							if(d2.after(d1)){
								ToastUtil.showShortToast(OutlierActivity.this, "离群日期不能大于当前日期！");
							}else {
								pushData(true);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case R.id.time:
				// The split gives year, month and day strings to seed the dialog, and the chosen
				// date is written back into date_text.
				String[] temp = date_text.getText().toString().split("-");
				DateDialog dateDialog = new DateDialog(OutlierActivity.this,
						R.style.CustomDialog, temp[0], temp[1], temp[2]);
				dateDialog.show();
				dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
					@Override
					public void onDateSelected(String date) {
						date_text.setText(date);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Loads the top type level. Status "500" shows a failure prompt; "200" builds the list, takes
	 * the first code as the default, wires the grid, then loads sub-types; any other status
	 * changes nothing. It runs once from initEvent, so it appends without clearing.
	 */
	private void getGroupData(Map<String, String> map01){
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map01, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String returnStatus = json.getString("returnStatus");
					if (returnStatus.equals("500")){
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					}else if (returnStatus.equals("200")){
						JSONArray jsonArray = json.getJSONArray("returnMessage");
						for (int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							map.put("text", jsonObject.getString("description"));
							map.put("code", jsonObject.getString("code"));
							if (i==0){
								outlier_type_code = jsonObject.getString("code");
							}
							list_outlier_type.add(map);
						}
						MyGridView gridView = (MyGridView)findViewById(R.id.outlier_type_gv);
						// Tapping a type marks it in the adapter, stores its code and reloads the
						// sub-types, which in turn reload the reason levels.
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								radioGroupAdapter.setCurrent_position(position);
								radioGroupAdapter.notifyDataSetChanged();
								outlier_type_code = list_outlier_type.get(position).get("code");
								getGroupData01();
							}
						});
						radioGroupAdapter = new RadioGroupAdapter(OutlierActivity.this, list_outlier_type);
						gridView.setAdapter(radioGroupAdapter);
						// Loads sub-types for the default type so the dependent grids fill without
						// any tap.
						getGroupData01();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Sends the current type code under key "pCode" to the outlier-type endpoint rather than the
	 * dictionary endpoint, and clears the old sub-types before the request goes out.
	 */
	private void getGroupData01() {
		Map<String, String> map = new HashMap<>();
		map.put("pCode", outlier_type_code);
		final int request = ++type_01_request;
		if (list_outlier_type_01.size() > 0) {
			list_outlier_type_01.clear();
		}
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_outlier_type, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				// Drops a response if a newer sub-type request has been made since this one
				// started.
				if (request != type_01_request) {
					return;
				}
				try {
					String returnStatus = json.getString("returnStatus");
					if (returnStatus.equals("500")) {
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					} else if (returnStatus.equals("200")) {
						JSONArray jsonArray = json.getJSONArray("returnMessage");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							map.put("text", jsonObject.getString("description"));
							map.put("code", jsonObject.getString("code"));
							if (i==0){
								outlier_type_01_code = jsonObject.getString("code");
							}
							list_outlier_type_01.add(map);
						}
						MyGridView gridView = (MyGridView) findViewById(R.id.outlier_type_01_gv);
						// A sub-type tap stores its code and reloads the reason level under that
						// code.
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								radioGroupAdapter_01.setCurrent_position(position);
								radioGroupAdapter_01.notifyDataSetChanged();
								outlier_type_01_code = list_outlier_type_01.get(position).get("code");
								Map<String, String> map = new HashMap<>();
								map.put("pcode", outlier_type_01_code);

								getGroupData02(map);
							}
						});
						radioGroupAdapter_01 = new RadioGroupAdapter(OutlierActivity.this, list_outlier_type_01);
						gridView.setAdapter(radioGroupAdapter_01);

						// Loads reasons for the default sub-type (the first entry) once the grid
						// is ready.
						Map<String, String> map11 = new HashMap<>();
						map11.put("pcode", outlier_type_01_code);

						getGroupData02(map11);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}
	/**
	 * Loads the reason children of the given parent code, clears the previous reasons first,
	 * defaults to the first reason, and then loads that reason's specific reasons.
	 */
	private void getGroupData02(Map<String, String> map01){
		if (list_outlier_reason.size() > 0) {
			list_outlier_reason.clear();
		}
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map01, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String returnStatus = json.getString("returnStatus");
					if (returnStatus.equals("500")){
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					}else if (returnStatus.equals("200")){
						JSONArray jsonArray = json.getJSONArray("returnMessage");
						for (int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							map.put("text", jsonObject.getString("description"));
							map.put("code", jsonObject.getString("code"));
							if (i==0){
								outlier_reason_code = jsonObject.getString("code");
							}
							list_outlier_reason.add(map);
						}
						MyGridView gridView = (MyGridView)findViewById(R.id.outlier_reason_gv);
						// A reason tap stores its code and reloads the specific-reason level
						// beneath it.
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								radioGroupAdapter_02.setCurrent_position(position);
								radioGroupAdapter_02.notifyDataSetChanged();
								outlier_reason_code = list_outlier_reason.get(position).get("code");
								Map<String, String> map = new HashMap<>();
								map.put("pcode", outlier_reason_code);

								getGroupData03(map);
							}
						});
						radioGroupAdapter_02 = new RadioGroupAdapter(OutlierActivity.this, list_outlier_reason);
						gridView.setAdapter(radioGroupAdapter_02);

						Map<String, String> map11 = new HashMap<>();
						map11.put("pcode", outlier_reason_code);

						getGroupData03(map11);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}
	/**
	 * Last level of the chain: it loads the specific reasons under the given code and defaults to
	 * the first; a tap here only records the code.
	 */
	private void getGroupData03(Map<String, String> map01){
		if (list_outlier_reason_01.size() > 0) {
			list_outlier_reason_01.clear();
		}
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map01, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String returnStatus = json.getString("returnStatus");
					if (returnStatus.equals("500")){
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					}else if (returnStatus.equals("200")){
						JSONArray jsonArray = json.getJSONArray("returnMessage");
						for (int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							map.put("text", jsonObject.getString("description"));
							map.put("code", jsonObject.getString("code"));
							if (i==0){
								outlier_reason_01_code = jsonObject.getString("code");
							}
							list_outlier_reason_01.add(map);
						}
						MyGridView gridView = (MyGridView)findViewById(R.id.outlier_reason_01_gv);
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								radioGroupAdapter_03.setCurrent_position(position);
								radioGroupAdapter_03.notifyDataSetChanged();
								outlier_reason_01_code = list_outlier_reason_01.get(position).get("code");
							}
						});
						radioGroupAdapter_03 = new RadioGroupAdapter(OutlierActivity.this, list_outlier_reason_01);
						gridView.setAdapter(radioGroupAdapter_03);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}
	/**
	 * Loads the destination choices from a fixed parent code; a tap only records the code and
	 * loads nothing else.
	 */
	private void getGroupData04(){
		Map<String, String> map111 = new HashMap<>();
		map111.put("pcode", "068000");
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map111, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String returnStatus = json.getString("returnStatus");
					if (returnStatus.equals("500")){
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					}else if (returnStatus.equals("200")){
						JSONArray jsonArray = json.getJSONArray("returnMessage");
						for (int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							map.put("text", jsonObject.getString("description"));
							map.put("code", jsonObject.getString("code"));
							if (i==0){
								outlier_where_code = jsonObject.getString("code");
							}
							list_outlier_where.add(map);
						}
						MyGridView gridView = (MyGridView)findViewById(R.id.outlier_where_gv);
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								radioGroupAdapter_04.setCurrent_position(position);
								radioGroupAdapter_04.notifyDataSetChanged();
								outlier_where_code = list_outlier_where.get(position).get("code");
							}
						});
						radioGroupAdapter_04 = new RadioGroupAdapter(OutlierActivity.this, list_outlier_where);
						gridView.setAdapter(radioGroupAdapter_04);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Asks the server for a cow by number using the stored token; a found cow is appended through
	 * addCattle.
	 */
	private void getInputData(String cowId) {
		Map<String, String> map = new HashMap<>();
		String token = PreferenceHelper.readString(OutlierActivity.this,
				"app_current_user_info", "user_token");
		map.put("token", token);
		map.put("cowId", cowId);
		// In manual mode the add button is disabled while the lookup is pending; the response, the
		// JSON error path and the network error path each enable it again.
		if (!remind_input && StringUtils.isEmpty(read_cowId)){
			check_ok.setEnabled(false);
		}

		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
				OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if (!remind_input && StringUtils.isEmpty(read_cowId)){
						check_ok.setEnabled(true);
						// Clears the typed number once any response arrives, whether or not the
						// cow was found.
						check_cattle_num.setText("");
					}
					String returnStatus = json.getString("returnStatus");
					// Any status other than "500" is read as a lookup result; only a message of
					// "legal" adds the cow, and anything else shows the not-found prompt.
					if (returnStatus.equals("500")){
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					}else {
						JSONObject jsonObject = json.getJSONObject("returnMessage");
						String message = jsonObject.getString("message");
						if (message.equals("legal")){
							CowMessage cowMessage = new CowMessage();
							// The response's cowId becomes the displayed number and cattleId
							// becomes the id that pushData sends.
							cowMessage.setCowNo(jsonObject.getString("cowId"));
							cowMessage.setId(jsonObject.getString("cattleId"));
							cowMessage.setGroupName(jsonObject.getString("groupName"));
							cowMessage.setCowType(jsonObject.getString("cattleType"));
							addCattle(cowMessage);
						}else {
							ToastUtil.showShortToast(OutlierActivity.this, "查无此牛！");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (!remind_input && StringUtils.isEmpty(read_cowId)){
						check_ok.setEnabled(true);
					}
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!remind_input && StringUtils.isEmpty(read_cowId)){
					check_ok.setEnabled(true);
				}
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Posts the exit event; on success is_finish decides whether to close the screen or reset it
	 * for another entry.
	 */
	private void pushData(final Boolean is_finish) {
		Map<String, String> map = new HashMap<>();
		String token = PreferenceHelper.readString(OutlierActivity.this,
				"app_current_user_info", "user_token");
		map.put("token", token);

		int size = list_cattle.size();
		StringBuilder cowIds = new StringBuilder();

		// Joins ids with commas and skips the separator after index size-1; three cows with ids
		// 11, 12 and 13 give "11,12,13".
		for (int i = 0; i < size; i++) {
			cowIds.append(list_cattle.get(i).getId());
			if (i < size - 1) {
				cowIds.append(",");
			}
		}
		map.put("cattleIds", cowIds.toString());
		// Sends the date text exactly as shown, which is already in yyyy-MM-dd.
		map.put("exitDate", date_text.getText().toString().trim());
		// Each level's selected code is sent under its own server key.
		map.put("exitType", outlier_type_code);
		map.put("exitCategory", outlier_type_01_code);
		map.put("exitReason", outlier_reason_code);
		map.put("specificReason", outlier_reason_01_code);
		map.put("destination", outlier_where_code);

		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OutlierActivity.this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_event_write_outlier, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String returnStatus = json.getString("returnStatus");
					if (returnStatus.equals("500")){
						ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败！");
					}else {
						JSONObject returnMessage = json.getJSONObject("returnMessage");
						String flag = returnMessage.getString("flag");
						// Only a flag of "true" counts as saved; otherwise the server's msg text
						// is shown and the list is left as it is.
						if (flag.equals("true")) {
							UMengCounts.onWorkEvent(OutlierActivity.this, "amnc_save_outlier");
							// Finishing path: it hides the keyboard, empties the passed-in list in
							// remind mode, and then closes the screen.
							if (is_finish) {
								final InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
								if (remind_input){
									list_cattle.clear();
								}
								AppManager.getAppManager().finishActivity(OutlierActivity.this);
							}else {
								// Continue path: it shows the add row again when a cow id was
								// passed, then clears the input, both lists and the adapter so the
								// next entry starts empty.
								if (read_cowId != null){
									add_cattle.setVisibility(View.VISIBLE);
								}
								check_cattle_num.setText("");
								list_cattle.clear();
								set_cattle.clear();
								cattleListAdapter.setListCattles(list_cattle);
								cattleListAdapter.notifyDataSetChanged();
								listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,
										list_cattle, cattleListAdapter));
							}
							ToastUtil.showShortToast(OutlierActivity.this, "保存成功");
						}else{
							ToastUtil.showShortToast(OutlierActivity.this, returnMessage.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(OutlierActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Back closes the screen through AppManager, the same way the back icon and cancel button do.
	 */
	@Override
	public void onBackPressed() {
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Formats a date as yyyy-MM-dd in the default locale, the same pattern shown in date_text.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return format.format(date);
	}
	/**
	 * Page name reported to analytics by onResume and onPause.
	 */
	private final String mPageName = "OutlierActivity";

	/**
	 * Page start and the resume count are recorded here and paired with the end calls in onPause.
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
