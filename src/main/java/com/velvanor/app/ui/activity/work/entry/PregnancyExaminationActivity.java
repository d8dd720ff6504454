/*
 * Records pregnancy-check results for one or more cattle and submits them to the server. onCreate
 * picks one of three modes from the launching Intent: a preset list of cattle ("remind_input"), a
 * single cow looked up by "read_cowId", or free entry. In free entry the user types cow numbers,
 * and each is checked through getInputData before addCattle appends it. list_cattles and
 * set_cattles are kept in step by addCattle, onCattleListDelete and the reset after a save, and
 * every change re-sizes the ListView. The save buttons require at least one listed cow and a date
 * not after today, then pushData sends the cattle ids, date and pre_result code, and either closes
 * the screen or clears the list for another entry.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孕检
 */
public class PregnancyExaminationActivity extends BaseActivity implements CattleListDeleteEventListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Options for the result grid, built once in onCreate; each map holds a display "text" and a
	 * "code".
	 */
	private List<Map<String, String>> pregnancy_examination_result_list;
	private RadioGroupAdapter pregnancy_examination_result_adapter;

	/**
	 * Cows to submit. In remind mode this is replaced by the list from the Intent, and that same
	 * list object is handed to the adapter.
	 */
	private List<CowMessage> list_cattles = new ArrayList<>();   //添加的牛集合
	/**
	 * Cow numbers kept alongside list_cattles, used by check_ok to reject duplicates. In remind
	 * mode it stays empty, because list_cattles is replaced without filling it.
	 */
	private List<String> set_cattles = new ArrayList<>();       //用于判断本地是否已经有此牛
	private ClearEditText check_cattle_num = null;               //添加牛号输入框


	private CattleListAdapter cattleListAdapter;
	private ListView listView;

	private AmncDataBase mDb;


	/**
	 * Result code sent as asCheckResult; initEvent sets it to the first option's code and
	 * onItemClick changes it.
	 */
	private String pre_result;   //孕检结果
	private TextView date_text;
	private Button check_ok;  //查看按钮

	private LinearLayout add_cattle;   //添加牛view


	/**
	 * Cow number passed by the caller. When it is non-empty outside remind mode, the cow is looked
	 * up at once and the manual-add controls are hidden.
	 */
	private String read_cowId = null;


	private final String mPageName = "PregnancyExaminationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_examination);

		// The database is opened per user, keyed by the stored phone number, and its cows feed the
		// cow-number autocomplete.
		String userId = PreferenceHelper.readString(this, "app_user", "user_phone_num");
		mDb = AmncDataBase.getDb(this, userId);

		pregnancy_examination_result_list = initPregnancyExaminationResultData();

		Intent intent = getIntent();

		read_cowId = intent.getStringExtra("read_cowId");

		add_cattle = (LinearLayout) findViewById(R.id.add_cattle);


		LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);
		// Checked first, so a remind intent takes precedence even when read_cowId is also set.
		remind_input = intent.getBooleanExtra("remind_input", false);
		if (remind_input == true) {
			View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
			button_bottom.addView(view);
			list_cattles = intent.getParcelableArrayListExtra("cattles");
			cattleListAdapter = new CattleListAdapter(this, list_cattles, false);

			add_cattle.setVisibility(View.GONE);

		} else if (!StringUtils.isEmpty(read_cowId)) {
			View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
			button_bottom.addView(view);
			add_cattle.setVisibility(View.GONE);
			cattleListAdapter = new CattleListAdapter(this, list_cattles, false);
			// Runs before initEvent has assigned check_ok. This works because getInputData only
			// touches check_ok when read_cowId is empty.
			getInputData(read_cowId);
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
			button_bottom.addView(view);

			// save_add_cav is only looked up in this branch, which inflates the free-entry bottom
			// layout, so its listener is bound here rather than in initEvent.
			findViewById(R.id.save_add_cav).setOnClickListener(this);
			cattleListAdapter = new CattleListAdapter(this, list_cattles, true);
		}

		cattleListAdapter.setCattleListDeleteEventListener(this);


		listView = (ListView) findViewById(R.id.list_pregnancy_examination);
		listView.setAdapter(cattleListAdapter);
		// The ListView height is set from the item count; the same call follows every change to
		// list_cattles.
		listView.setLayoutParams(ViewHeightManager
				.setListViewHeight(listView, list_cattles, cattleListAdapter));

		// Runs after the bottom view is added, because it looks up buttons such as cancel_cav and
		// save_cav.
		initEvent();


	}

	/**
	 * 初始化孕检结果数据
	 */
	private List<Map<String, String>> initPregnancyExaminationResultData() {
		// Order matters: onItemClick maps position 0 to "059001" and position 1 to "059002",
		// matching this list.
		List<Map<String, String>> dataList = new ArrayList<>();
		Map<String, String> map1 = new HashMap<>();
		map1.put("text", getResources().getString(R.string.pregnancy_examination_1));
		map1.put("code", "059001");
		Map<String, String> map2 = new HashMap<>();
		map2.put("text", getResources().getString(R.string.pregnancy_examination_2));
		map2.put("code", "059002");
		dataList.add(map1);
		dataList.add(map2);
		return dataList;
	}

	/**
	 * 初始化监听事件
	 */
	private void initEvent() {
		findViewById(R.id.pregnancy_examination_back).setOnClickListener(this);

		check_ok = (Button) findViewById(R.id.check_ok);
		check_ok.setOnClickListener(this);

		findViewById(R.id.cancel_cav).setOnClickListener(this);
		findViewById(R.id.save_cav).setOnClickListener(this);

		GridView pregnancy_examination_result = (GridView) findViewById(R.id.pregnancy_examination_result_gridview);
		pregnancy_examination_result_adapter = new RadioGroupAdapter(this, pregnancy_examination_result_list);
		pregnancy_examination_result.setAdapter(pregnancy_examination_result_adapter);
		pre_result = "059001";
		pregnancy_examination_result.setLayoutParams(ViewHeightManager.setListGridViewHeight(
				pregnancy_examination_result, pregnancy_examination_result_list, pregnancy_examination_result_adapter, 1));
		pregnancy_examination_result.setOnItemClickListener(this);

		date_text = (TextView) findViewById(R.id.time);
		// The date starts as today in yyyy-MM-dd; the date dialog and the save checks split and
		// parse this same format.
		date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));

		date_text.setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);

		check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);

		List<CowMessage> list = mDb.getAllCow();
		final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this, list);
		check_cattle_num.setAdapter(arrayAdapter);
		//设置输入框下拉提示的宽度:屏幕宽度减去20dp
		check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this) - UnitUtil.dip2px(this, 20));
		// Indexes the adapter's filtered list from getNewList, since position refers to the shown
		// suggestions; the chosen number replaces the text and the caret moves to its end.
		check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
				check_cattle_num.setText(selectNum);
				check_cattle_num.setSelection(selectNum.length());
			}
		});
	}

	/**
	 * 添加牛对象
	 *
	 * @param message
	 */
	private void addCattle(CowMessage message) {

		// Adds to both collections so they stay aligned, then refreshes the adapter and recomputes
		// the list height.
		set_cattles.add(message.getCowNo());
		list_cattles.add(message);
		cattleListAdapter.setListCattles(list_cattles);

		cattleListAdapter.notifyDataSetChanged();
		listView.setLayoutParams(ViewHeightManager
				.setListViewHeight(listView, list_cattles, cattleListAdapter));

	}

	@Override
	public void onCattleListDelete(int position) {
		// Removes the number first, while position still points at the cow; remove(Object) drops
		// only the first equal string.
		set_cattles.remove(list_cattles.get(position).getCowNo());
		list_cattles.remove(list_cattles.get(position));
		cattleListAdapter.setListCattles(list_cattles);
		cattleListAdapter.notifyDataSetChanged();
		listView.setLayoutParams(ViewHeightManager
				.setListViewHeight(listView, list_cattles, cattleListAdapter));


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pregnancy_examination_back:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0); //强制隐藏键盘
				AppManager.getAppManager().finishActivity(this);
				break;
			case R.id.time:
				// Splits the shown date into year, month and day parts to seed the dialog with the
				// current selection.
				String temp[] = date_text.getText().toString().split("-");
				DateDialog dateDialog = new DateDialog(PregnancyExaminationActivity.this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
				dateDialog.show();
				dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
					@Override
					public void onDateSelected(String date) {
						date_text.setText(date);
					}
				});
				break;

			case R.id.check_ok:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString())) {
					ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
					return;
				}
				// With no cows yet the lookup runs directly. Otherwise any matching number returns
				// with a toast, and is_have becomes true after the first non-match. Example:
				// set_cattles ["A12"] and input "B7" compare unequal, so is_have is true and the
				// lookup runs.
				boolean is_have = false;
				if (set_cattles.size() == 0) {
					getInputData(check_cattle_num.getText().toString());

				} else {
					for (int i = 0; i < set_cattles.size(); i++) {
						if (set_cattles.get(i).equals(check_cattle_num.getText().toString())) {
							ToastUtil.showShortToast(PregnancyExaminationActivity.this, "牛号已添加！");
							return;
						}
						is_have = true;
					}

					if (is_have) {
						getInputData(check_cattle_num.getText().toString());
					}
				}


				break;
			case R.id.cancel_cav:
				AppManager.getAppManager().finishActivity(this);
				break;
			case R.id.save_cav:

				// Both branches show the same toast, so submission goes ahead only when
				// list_cattles is non-empty, whatever the text field holds.
				if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0) {

					ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
					return;
				} else {
					if (list_cattles.size() == 0) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
						return;
					}
				}
				try {


					// Both dates are parsed with one pattern, so the comparison is by day. A
					// selected date equal to today passes because after() is false. A parse
					// failure only prints the stack trace and sends nothing.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
					Date d2 = sdf.parse(date_text.getText().toString());

					if (d2.after(d1)) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "妊检日期不能大于当前日期！");
						return;
					} else {
						// true makes pushData close the screen after a successful save.
						pushData(true);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}


				break;

			case R.id.save_add_cav:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0) {

					ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
					return;
				} else {
					if (list_cattles.size() == 0) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
						return;
					}
				}


				try {


					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
					Date d2 = sdf.parse(date_text.getText().toString());

					if (d2.after(d1)) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "妊检日期不能大于当前日期！");
						return;
					} else {
						// false keeps the screen open and clears the list after a successful save,
						// ready for the next batch.
						pushData(false);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}


				break;
			case R.id.save_tv:
				if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0) {

					ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
					return;
				} else {
					if (list_cattles.size() == 0) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "请输入牛号！");
						return;
					}
				}


				try {


					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
					Date d2 = sdf.parse(date_text.getText().toString());

					if (d2.after(d1)) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "妊检日期不能大于当前日期！");
						return;
					} else {
						pushData(true);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
		}
	}

	/**
	 * Set in onCreate from the Intent and read again by getInputData to decide whether to manage
	 * check_ok.
	 */
	private boolean remind_input;

	/**
	 * 按牛号查询牛只信息
	 */
	private void getInputData(String cowId) {

		Map<String, String> params = new HashMap<>();
		String user_token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		params.put("token", user_token);
		params.put("cowId", cowId);

		// The button is disabled only in free-entry mode, blocking repeat lookups while one is
		// pending. The success, JSON-error and network-error paths each re-enable it under the
		// same condition.
		if (remind_input == false && StringUtils.isEmpty(read_cowId)) {
			check_ok.setEnabled(false);
		}


		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(params, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {

				try {
					// In the success path the input is cleared whether or not the cow is found; in
					// the JSONException path it is left as typed.
					if (remind_input == false && StringUtils.isEmpty(read_cowId)) {
						check_ok.setEnabled(true);
						//清除查询后的牛号
						check_cattle_num.setText("");
					}
					String stutas = jsonObject.getString("returnStatus");
					// A returnStatus of "500" is shown as a failure. Otherwise
					// returnMessage.message must be "legal" for the cow to be added. cattleId
					// becomes the id later sent by pushData, and cowId becomes the number used for
					// duplicate checks.
					if (stutas.equals("500")) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "网络请求失败！");
					} else {
						JSONObject data = jsonObject.getJSONObject("returnMessage");
						String message = data.getString("message");
						if (message.equals("legal")) {
							CowMessage cowMessage = new CowMessage();
							cowMessage.setCowNo(data.getString("cowId"));
							cowMessage.setId(data.getString("cattleId"));
							cowMessage.setGroupName(data.getString("groupName"));
							cowMessage.setCowType(data.getString("cattleType"));
							addCattle(cowMessage);
						} else {
							ToastUtil.showShortToast(PregnancyExaminationActivity.this, "查无此牛！");
						}
					}
				} catch (JSONException e) {
					if (remind_input == false && StringUtils.isEmpty(read_cowId)) {
						check_ok.setEnabled(true);
					}
					ToastUtil.showShortToast(PregnancyExaminationActivity.this, "网络请求失败,请检查网络！");
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (remind_input == false && StringUtils.isEmpty(read_cowId)) {
					check_ok.setEnabled(true);
				}
				ToastUtil.showShortToast(PregnancyExaminationActivity.this, "网络请求失败,请检查网络！");

			}
		});
	}

	/**
	 * 提交数据(孕检)
	 */
	private void pushData(final Boolean is_finish) {
		Map<String, String> params = new HashMap<>();
		String user_token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		params.put("token", user_token);
		// Ids are joined with commas and no trailing comma, e.g. ids 11, 12, 13 give "11,12,13".
		// An empty list would give "", but every save handler rejects an empty list first.
		int length = list_cattles.size();
		StringBuilder cowIds = new StringBuilder();
		for (int i = 0; i < length; i++) {
			cowIds.append(list_cattles.get(i).getId());
			if (i < length - 1) {
				cowIds.append(",");
			}
		}
		params.put("cattleIds", cowIds.toString());
		params.put("iasCheckDate", date_text.getText().toString().trim());
		// The request is sent only when a result code is present; otherwise the user is asked to
		// pick one and nothing is submitted.
		if (StringUtils.isEmpty(pre_result)) {
			ToastUtil.showShortToast(this, "请选择妊检结果!");
		} else {

			params.put("asCheckResult", pre_result);
			InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
			interfaceViaVolleys.jsonRequest(params, HttpUrl.http_asCheck, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {

					try {
						String stutas = jsonObject.getString("returnStatus");
						if (stutas.equals("500")) {
							ToastUtil.showShortToast(PregnancyExaminationActivity.this, "网络请求失败！");
						} else {
							JSONObject data = jsonObject.getJSONObject("returnMessage");
							String flag = data.getString("flag");
							// A flag of "true" means the save succeeded; any other value shows the
							// server's msg instead.
							if (flag.equals("true")) {
								UMengCounts.onWorkEvent(PregnancyExaminationActivity.this,"amnc_save_pregnancy");

								if (is_finish) {

									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0); //强制隐藏键盘
									// RESULT_OK tells the launching screen that a save happened
									// before this one closes.
									PregnancyExaminationActivity.this.setResult(Activity.RESULT_OK);
									AppManager.getAppManager().finishActivity(PregnancyExaminationActivity.this);
								} else {
									// After a keep-open save, the add-cow view is shown again
									// whenever read_cowId is non-null.
									if(read_cowId!=null){
										add_cattle.setVisibility(View.VISIBLE);
									}
									check_cattle_num.setText("");
									// Both collections are cleared together, so the duplicate
									// check starts fresh for the next batch.
									set_cattles.clear();
									list_cattles.clear();
									cattleListAdapter.setListCattles(list_cattles);
									cattleListAdapter.notifyDataSetChanged();
									listView.setLayoutParams(ViewHeightManager
											.setListViewHeight(listView, list_cattles, cattleListAdapter));

								}
								ToastUtil.showShortToast(PregnancyExaminationActivity.this, "保存成功");
							} else {
								ToastUtil.showShortToast(PregnancyExaminationActivity.this, data.getString("msg"));

							}
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(PregnancyExaminationActivity.this, "网络请求失败,请检查网络！");
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtil.showShortToast(PregnancyExaminationActivity.this, "网络请求失败,请检查网络！");
				}
			});
		}
	}


	@Override
	public void onBackPressed() {
		// Back is routed through AppManager without calling super, the same way as the cancel
		// button.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pregnancy_examination_result_adapter.setCurrent_position(position);
		pregnancy_examination_result_adapter.notifyDataSetChanged();
		// Positions other than 0 and 1 move the highlight but leave pre_result unchanged; the grid
		// holds only two options.
		if (position == 0) {
			pre_result = "059001";
		} else if (position == 1) {
			pre_result = "059002";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here under mPageName and is ended with the same name in onPause.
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
