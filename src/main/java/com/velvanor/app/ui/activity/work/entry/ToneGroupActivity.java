/*
 * Records a herd regrouping: the user builds a list of cows, picks a destination group and a
 * transfer date, and posts them to the server. Cows come from the "cattles" intent extra (remind
 * mode), from one lookup of read_cowId, or from manual lookups through the check_ok button. Each
 * lookup goes through getInputData, whose callback calls addCattle to update list_cattle,
 * set_cattle and the ListView together. The three save buttons validate the list, the date and the
 * group before pushData. pushData also reads group_id and s_group_namel, which only
 * onActivityResult fills in.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.adapter.CattleListAdapter;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调群
 */
public class ToneGroupActivity extends BaseActivity implements
		View.OnClickListener,CattleListDeleteEventListener {

	private TextView groups;//新组别
    /**
     * Name of the chosen destination group, set in onActivityResult; stays null until a group is
     * picked, so the same-group checks then never match.
     */
    private String s_group_namel;
	private TextView date_text;//调群日期
	private ListView listView; // 列表
	private CattleListAdapter cattleListAdapter;
	private Button check_ok;// 确定
	private ClearEditText check_cattle_num;// 奶牛号
	private LinearLayout add_cattle;
	/**
	 * Cows shown in the list and sent on save; addCattle, onCattleListDelete and the pushData
	 * success path change it in step with set_cattle.
	 */
	private List<CowMessage> list_cattle = new ArrayList<CowMessage>();
	/**
	 * Cow numbers already added, used by check_ok to refuse a number that is already in the list;
	 * remind mode fills list_cattle from the intent without adding numbers here.
	 */
	private List<String> set_cattle = new ArrayList<String>();
	/**
	 * Destination group id returned by HousingGroupActivity; pushData refuses to send while it is
	 * empty.
	 */
	private String group_id = null;
	private AmncDataBase mDb;
	/**
	 * True when started with the "remind_input" extra; it picks the mode in initEvent and the
	 * analytics event name after a save.
	 */
	private boolean remind_input = false;
	/**
	 * Cow number from the intent; when non-empty and not in remind mode, the screen looks up this
	 * single cow at start.
	 */
	private String read_cowId = null;
	private CharSequence temp;
	private final String mPageName = "ToneGroupActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tonegroup);
		// The local database is opened per user, keyed by the stored phone number, and must exist
		// before initEvent because initEvent reads every cow from it.
		String username = PreferenceHelper.readString(this,"app_user","user_phone_num");
		mDb = AmncDataBase.getDb(this,username);
		initEvent();
	}

	private void initEvent() {
		Intent intent = getIntent();
		remind_input = intent.getBooleanExtra("remind_input",false);
		read_cowId = getIntent().getStringExtra("read_cowId");

		findViewById(R.id.save_tv).setOnClickListener(this);
		this.add_cattle = (LinearLayout)findViewById(R.id.add_cattle);
		groups = (TextView) findViewById(R.id.groups);
		LinearLayout button_bottom = (LinearLayout)findViewById(R.id.button_bottom);
		// Picks one of three modes: remind (list from the intent), single cow (read_cowId), or
		// manual entry. Only the manual branch inflates the layout that holds save_add_cav and
		// keeps the add row visible.
		if(remind_input){
			View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
			button_bottom.addView(view);
			// The adapter is built on the list that arrives from the intent, so later changes to
			// list_cattle show in the rows without copying.
			this.list_cattle =  intent.getParcelableArrayListExtra("cattles");
			this.cattleListAdapter = new CattleListAdapter(this,this.list_cattle,false);
			this.add_cattle.setVisibility(View.GONE);
		}else if(!StringUtils.isEmpty(read_cowId)){
			View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
			button_bottom.addView(view);
			this.add_cattle.setVisibility(View.GONE);
			this.cattleListAdapter = new CattleListAdapter(this,this.list_cattle,false);
			// The lookup callback calls addCattle, which needs listView; that field is assigned
			// further down, before any network reply can arrive on the main thread.
			getInputData(read_cowId);
		}else{
			View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
			button_bottom.addView(view);
			findViewById(R.id.save_add_cav).setOnClickListener(this);
			this.cattleListAdapter = new CattleListAdapter(this,this.list_cattle,true);
		}
		// The activity receives row deletions through onCattleListDelete.
		this.cattleListAdapter.setCattleListDeleteEventListener(this);
		listView = (ListView) findViewById(R.id.list_dry_milk);
		listView.setAdapter(cattleListAdapter);
		// Row height is recomputed from list_cattle and the adapter; every later change to the
		// list repeats this call so the list grows and shrinks with its rows.
		listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattle, cattleListAdapter));
		findViewById(R.id.iv_back).setOnClickListener(this);
		check_ok = (Button) findViewById(R.id.check_ok);
		check_ok.setOnClickListener(this);
		findViewById(R.id.cancel_cav).setOnClickListener(this);
		findViewById(R.id.save_cav).setOnClickListener(this);
		findViewById(R.id.groups_relative).setOnClickListener(this);
		date_text = (TextView)findViewById(R.id.time);
		// The date starts as today in yyyy-MM-dd, the same pattern the save checks parse and the
		// date dialog splits.
		date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
		date_text.setOnClickListener(this);//日期选择框

		check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
		// Suggestions for the cow-number field come from all cows in the local database.
		List<CowMessage> list = mDb.getAllCow();
		final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this,list);
		check_cattle_num.setAdapter(arrayAdapter);
		check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this) - UnitUtil.dip2px(this, 20));
		check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's filtered list, not the full list passed in,
				// so the number matches the row the user tapped.
				String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
				check_cattle_num.setText(selectNum);
				check_cattle_num.setSelection(selectNum.length());
			}
		});
	}

	//增加奶牛
	private void addCattle(CowMessage message) {
		// Both lists are updated together so that the duplicate check in check_ok sees every cow
		// in the list.
		this.set_cattle.add(message.getCowNo());
		this.list_cattle.add(message);
		cattleListAdapter.setListCattles(list_cattle);
		cattleListAdapter.notifyDataSetChanged();
		listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattle,cattleListAdapter));
	}

	@Override
	public void onCattleListDelete(int position) {
		// The number is removed by value, so its first match in set_cattle goes; the row is then
		// removed by its position.
		this.set_cattle.remove(list_cattle.get(position).getCowNo());
		this.list_cattle.remove(list_cattle.get(position));
		cattleListAdapter.setListCattles(list_cattle);
		cattleListAdapter.notifyDataSetChanged();
		listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattle,cattleListAdapter));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.save_tv:/* 保存按钮 */
				// Either condition alone leads to the same toast; in effect only an empty list
				// blocks the save.
				if(StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattle.size()==0){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				if(list_cattle.size()==0){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				//调群日期不能大于当前日期
				try {
					// Both dates are parsed with the same pattern, so each is midnight of its day;
					// after() is strict, so today passes and only a later day is refused.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
					Date d2 = sdf.parse(date_text.getText().toString());
					if(d2.after(d1)){
						ToastUtil.showShortToast(ToneGroupActivity.this,"调群日期不能大于当前日期！");
						return;
					}
					// A cow already in the destination group blocks the save. With s_group_namel
					// still null, equals always returns false and pushData's empty-group check
					// rejects the save instead.
					for(int i=0;i<list_cattle.size();i++){
						if (list_cattle.get(i).getGroupName().equals(s_group_namel)){
							ToastUtil.showShortToast(ToneGroupActivity.this,"新组别不可以和原组别相同!");
							return;
						}
					}
					// true means the screen closes after a successful save.
					pushData(true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.iv_back:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
				AppManager.getAppManager().finishActivity(ToneGroupActivity.this);
				break;
			// Looks up the typed number on the server unless it is already in set_cattle.
			case R.id.check_ok://点确定会向服务器查询该牛号
				if(StringUtils.isEmpty(this.check_cattle_num.getText().toString())){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				if(this.set_cattle.size()==0){
					getInputData(this.check_cattle_num.getText().toString());
				}else{
					boolean is_have = false;
					// Any equal entry returns at once. If the loop ends, no entry matched, and
					// is_have is true because the set had at least one element.
					for(int i = 0 ; i < set_cattle.size();i++){
						if(set_cattle.get(i).equals(this.check_cattle_num.getText().toString())){//奶牛已添加
							ToastUtil.showShortToast(ToneGroupActivity.this,"牛号已添加！");
							return;
						}else{
							is_have = true;
						}
					}
					if(is_have){
						getInputData(this.check_cattle_num.getText().toString());
					}
				}
				break;
			// Same checks as save_tv, but pushData(false) keeps the screen open and clears the
			// list for the next batch.
			case R.id.save_add_cav:/* 保存再录入 */
				if(StringUtils.isEmpty(this.check_cattle_num.getText().toString()) && list_cattle.size()==0){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				if(list_cattle.size()==0){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				//调群日期不能大于当前日期
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
					Date d2 = sdf.parse(date_text.getText().toString());
					if(d2.after(d1)){
						ToastUtil.showShortToast(ToneGroupActivity.this,"调群日期不能大于当前日期！");
						return;
					}
					for(int i=0;i<list_cattle.size();i++){
						if (list_cattle.get(i).getGroupName().equals(s_group_namel)){
							ToastUtil.showShortToast(ToneGroupActivity.this,"新组别不可以和原组别相同!");
							return;
						}
					}
					pushData(false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.cancel_cav:/* 取消按钮 */
				AppManager.getAppManager().finishActivity(ToneGroupActivity.this);
				break;
			// Unlike save_tv, no same-group loop runs here; pushData makes that check itself
			// before it sends.
			case R.id.save_cav:
				if(StringUtils.isEmpty(this.check_cattle_num.getText().toString()) && list_cattle.size()==0){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				if(list_cattle.size()==0){
					ToastUtil.showShortToast(ToneGroupActivity.this,"请输入牛号！");
					return;
				}
				//调群日期不能大于当前日期
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
					Date d2 = sdf.parse(date_text.getText().toString());
					if(d2.after(d1)){
						ToastUtil.showShortToast(ToneGroupActivity.this,"调群日期不能大于当前日期！");
						return;
					}
					pushData(true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.groups_relative://选择新组别
				Intent housing_group_intent = new Intent(this,HousingGroupActivity.class);
				// Request code 10 opens the group picker; onActivityResult reads its reply without
				// checking the code.
				startActivityForResult(housing_group_intent,10);
				break;
			case R.id.time:
				// The text must be in year-month-day form, giving exactly three parts; other text
				// would throw when temp[1] or temp[2] is read.
				String[] temp = date_text.getText().toString().split("-");
				DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
				dateDialog.show();
				dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
					@Override
					public void onDateSelected(String date) {
						date_text.setText(date);
					}
				});
				break;
		}
	}

	/**
	 * 获取输入数据
	 */
	private void getInputData(String cowtId){
		// The request carries the stored user token and the cow number, and the reply is parsed
		// into a CowMessage.
		final Map<String,String> map = new HashMap<String,String>();
		String token = PreferenceHelper.readString(this,"app_current_user_info","user_token");
		map.put("token", token);
		map.put("cowId", cowtId);
		// Only manual mode disables the confirm button while a lookup runs, which blocks a second
		// lookup of the same number. Every callback path below turns it back on.
		if(!this.remind_input && StringUtils.isEmpty(this.read_cowId)){
			this.check_ok.setEnabled(false);
		}
		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// A reply, good or bad, clears the typed number in manual mode before the
					// payload is read.
					if(!remind_input && StringUtils.isEmpty(read_cowId)){
						check_ok.setEnabled(true);
						check_cattle_num.setText("");
					}
					// A status of "500" is treated as failure. Any other status needs
					// returnMessage with a "message" field, and "legal" means the cow exists.
					if(jsonObject.getString("returnStatus").equals("500")){
						ToastUtil.showShortToast(ToneGroupActivity.this,"网络请求失败！");
					}else{
						JSONObject returnMessage = jsonObject.getJSONObject("returnMessage");
						if(returnMessage.getString("message").equals("legal")){
							CowMessage cowMessage = new CowMessage();
							cowMessage.setCowNo(returnMessage.getString("cowId"));
							cowMessage.setId(returnMessage.getString("cattleId"));
							cowMessage.setGroupName(returnMessage.getString("groupName"));
							cowMessage.setCowType(returnMessage.getString("cattleType"));
							// The reply fields are mapped into a CowMessage: cowId becomes the cow
							// number, cattleId the id sent on save, and groupName the name
							// compared against the destination group.
							addCattle(cowMessage);
						}else{
							ToastUtil.showShortToast(ToneGroupActivity.this,"查无此牛！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or malformed field lands here; the button comes back and a
					// network-error toast appears.
					if(!remind_input && StringUtils.isEmpty(read_cowId)){
						check_ok.setEnabled(true);
					}
					ToastUtil.showShortToast(ToneGroupActivity.this,"网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(!remind_input && StringUtils.isEmpty(read_cowId)){
					check_ok.setEnabled(true);
				}
				ToastUtil.showShortToast(ToneGroupActivity.this,"网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Builds the transfer request from the token, group_id, the joined cow ids and the date text.
	 * Any cow already in the destination group stops it before the request is sent.
	 */
	private void pushData(final Boolean is_finish){
		final Map<String,String> map = new HashMap<String,String>();
		String token = PreferenceHelper.readString(this,"app_current_user_info","user_token");
		map.put("token", token);
		if(!StringUtils.isEmpty(group_id)){
			map.put("newGroupId",group_id);
		}else{
			ToastUtil.showShortToast(ToneGroupActivity.this,"请输入新组别!");
			return;
		}
		int catillesSize = this.list_cattle.size();
		StringBuilder cowId = new StringBuilder();
		// Ids are joined with commas and no trailing comma: ids 11, 12 and 13 give "11,12,13". A
		// single cow gives just its id.
		for(int i = 0 ;i < catillesSize;i++){
			if(list_cattle.get(i).getGroupName().equals(s_group_namel)){
				ToastUtil.showShortToast(ToneGroupActivity.this,"新组别不可以和原组别相同!");
				return;
			}
			if(i<(catillesSize-1)){
				cowId.append(this.list_cattle.get(i).getId()+",");
			}else{
				cowId.append(this.list_cattle.get(i).getId());
			}

		}
		map.put("cattleIds", cowId.toString());
		// The date goes in as shown, trimmed, in yyyy-MM-dd.
		map.put("transFerDate", date_text.getText().toString().trim());
		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_write_tone_group, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject.getString("returnStatus").equals("500")){
						ToastUtil.showShortToast(ToneGroupActivity.this,"网络请求失败！");
					}else{
						JSONObject returnMessage = jsonObject.getJSONObject("returnMessage");
						// The server signals success with flag "true"; otherwise its "msg" text is
						// shown as the toast.
						if(returnMessage.getString("flag").equals("true")){
							if(remind_input){
								// The analytics event name depends on the mode, so remind saves
								// and normal saves are counted apart.
								UMengCounts.onWorkEvent(ToneGroupActivity.this,"remind_save_tone_group");
							}else{
								UMengCounts.onWorkEvent(ToneGroupActivity.this,"amnc_save_tone_group");
							}
							// Closing path: hide the keyboard, ask UIUtil to refresh reminders,
							// then finish this screen through AppManager.
							if(is_finish){
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
								if(remind_input){
									list_cattle.clear();
								}
								UIUtil.updateRemind(ToneGroupActivity.this);
								AppManager.getAppManager().finishActivity(ToneGroupActivity.this);
							}else{
								// The add row comes back whenever read_cowId is non-null, so a
								// screen opened for one cow can take more cows after a save.
								if(read_cowId != null)
									add_cattle.setVisibility(View.VISIBLE);
								check_cattle_num.setText("");
								set_cattle.clear();
								// Both lists are cleared together and the ListView is resized to
								// empty, keeping set_cattle in step with the shown rows.
								list_cattle.clear();
								cattleListAdapter.setListCattles(list_cattle);
								cattleListAdapter.notifyDataSetChanged();
								listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattle,cattleListAdapter));
							}
							ToastUtil.showShortToast(ToneGroupActivity.this,"保存成功");
						}else{
							ToastUtil.showShortToast(ToneGroupActivity.this,returnMessage.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(ToneGroupActivity.this,"网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(ToneGroupActivity.this,"网络请求失败,请检查网络！");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through AppManager, like iv_back and cancel_cav, instead of the default
		// handling.
		AppManager.getAppManager().finishActivity(ToneGroupActivity.this);
	}

	//格式化日期
	public static String getTime(Date date) {
		// Formats with the device locale in the same yyyy-MM-dd pattern used across this screen.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		return format.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. A cancelled picker leaves the previous group name and id as
		// they were.
		if (resultCode == -1) {
			s_group_namel = data.getStringExtra("group_name");
			this.groups.setText(s_group_namel);
			group_id = data.getStringExtra("group_id");
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session analytics start here and stop in onPause.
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
