/*
 * Lists the activity or milk-yield exception reminders of one month in an expandable list, with
 * one RemindType group and one child map of cow details per server row. onCreate builds the views
 * and the popup status filter, then initData loads page 1. That first reply is the only one that
 * reads the per-status counts. Pull-to-refresh, load-more and the menu's confirm button all go
 * through refreshList. The comma-separated status codes in mStatusStr are shared by the menu and
 * the requests, and tempStatus holds the codes of the last successful load so that a filter change
 * restarts paging.
 */
package com.velvanor.app.ui.activity.statistics;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.RemindType;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.ExceptionChildRemindAdapter;
import com.velvanor.app.ui.view.DrawableCheckButton;
import com.velvanor.app.ui.view.LoadRefreshLayout;
import com.velvanor.app.ui.view.MenuCheckedLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionRemindActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private View mGrayView;
	private ExpandableListView mListView;
	private ExceptionChildRemindAdapter mAdapter;
	/**
	 * Group that groupExpandedPosition last expanded; it is collapsed before that method expands
	 * another group.
	 */
	protected int last_expandable_position = 0;
	private DrawableCheckButton mExceptionTabCb;
	private PopupWindow mExceptionMenu;

	/**
	 * The four filter entries of the popup, which hold the checked state and show each status
	 * count.
	 */
	private MenuCheckedLayout mUntreatedCl, mNoAbnormalCl, mProcessedCl, mMorbidityCl;

	private String mToken;
	/**
	 * The "remind_type" extra: "remind_hdlyc" selects the activity-anomaly endpoint and title, and
	 * any other value selects milk yield.
	 */
	private String mExceptionType;
	private String mMonth;
	/**
	 * The total shown in the title comes from the "remind_count" extra, not from the server.
	 */
	private String mCountAll;
	/**
	 * Per-status counts as strings, read from "headmap" in initData's reply; refreshTitle parses
	 * and adds them up.
	 */
	private String mCountWcl;
	private String mCountNotYc;
	private String mCountCl;
	private String mCountFb;
	private String mHttpUrl;
	/**
	 * Status codes of the last successful load; refreshList compares them with mStatusStr to
	 * detect a filter change.
	 */
	private String tempStatus;
	/**
	 * Codes "0,1" (untreated), "31", "32" and "33" mirror the four menu entries; the start value
	 * matches the untreated entry checked in initExceptionMenu.
	 */
	private String mStatusStr = "0,1";
	/**
	 * One-based page number; each request asks for 20 rows.
	 */
	private int mPage = 1;

	/**
	 * Index-aligned lists: for each row, initChildList adds one child map right after the group is
	 * added, so child i describes group i.
	 */
	private ArrayList<RemindType> mGroupData = new ArrayList<RemindType>();
	private ArrayList<Map<String, String>> mChildData = new ArrayList<Map<String, String>>();

	private LoadRefreshLayout mRefreshLayout;
	private ProgressBar mFooterProgress;
	private TextView mFooterTextView;
	private LinearLayout mNoDataView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exception_remind);
		// Counts start at "0" so that refreshTitle can parse them before any reply has arrived.
		mCountWcl = mCountNotYc = mCountCl = mCountFb = "0";
		mToken = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		mMonth = getIntent().getStringExtra("remind_month");
		mCountAll = getIntent().getStringExtra("remind_count");
		mExceptionType = getIntent().getStringExtra("remind_type");

		if(mExceptionType.equals("remind_hdlyc")){
			mHttpUrl = HttpUrl.queryHdlycRemindStatistics;
		}else {
			mHttpUrl = HttpUrl.queryNlycRemindStatistics;
		}

		// initData runs last because its reply writes to the tab from initView and to the menu
		// entries from initExceptionMenu.
		initView();
		initExceptionMenu();
		initData();
	}

	/**
	 * Loads page 1 with isInit "true". Unlike refreshList, it reads the "headmap" counts and
	 * always creates a new adapter.
	 */
	private void initData() {
		Map<String,String> params = new HashMap<>();
		params.put("token",mToken);
		params.put("page",""+mPage);
		params.put("rows","20");
		params.put("isInit","true");
		params.put("month",mMonth);
		params.put("status_str","0,1");

		new InterfaceViaVolleys(this).jsonRequest(params, mHttpUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					// Only a returnStatus of "500" counts as failure; any other value goes on to
					// parse "headmap" and "rows".
					if(response.getString("returnStatus").equals("500")){
						ToastUtil.showShortToast(ExceptionRemindActivity.this,"网络请求失败！");
					}else {
						JSONObject headerMap = response.getJSONObject("headmap");
						// Records the loaded filter so that refreshList does not treat the first
						// later load as a filter change.
						tempStatus = mStatusStr;
						mCountFb = headerMap.getString("count_fb");
						mCountCl = headerMap.getString("count_cl");
						mCountNotYc = headerMap.getString("count_notyc");
						mCountWcl = headerMap.getString("count_wcl");

						mExceptionTabCb.setText(getResources().getString(R.string.remind_undo_tab,mCountWcl));
						mUntreatedCl.setRemindNum(mCountWcl);
						mNoAbnormalCl.setRemindNum(mCountNotYc);
						mProcessedCl.setRemindNum(mCountCl);
						mMorbidityCl.setRemindNum(mCountFb);

						String rows = response.getString("rows");
						JSONArray array = new JSONArray(rows);
						for (int i = 0;i < array.length();i++) {

							JSONObject temp = array.getJSONObject(i);
							RemindType groupRemind = new RemindType();
							groupRemind.setCattleId(temp.getString("cowId"));
							groupRemind.setRemindDate(temp.getString("remindDate"));
							groupRemind.setStatus(temp.getString("status"));
							// A "-" from the server means no value and is stored as an empty
							// string.
							if("-".equals(temp.getString("handleTime"))){
								groupRemind.setHandleTime("");
							} else{
								groupRemind.setHandleTime(temp.getString("handleTime"));
							}

							// Only handlePeople may be absent. A missing key read by getString
							// throws JSONException, which ends the loop with the network toast and
							// keeps the rows added so far.
							if(!temp.has("handlePeople")) {
								groupRemind.setHandlePeople("");
							} else {
								if("-".equals(temp.getString("handlePeople"))){
									groupRemind.setHandlePeople("");
								}else {
									groupRemind.setHandlePeople(temp.getString("handlePeople"));
								}
							}
							mGroupData.add(groupRemind);

							initChildList(temp);
						}

						if(mGroupData.size() == 0){
							mNoDataView.setVisibility(View.VISIBLE);
						} else {
							mNoDataView.setVisibility(View.GONE);
						}
						
						// The adapter is created here, or in refreshList if this response did not
						// create it. Later loads only call notifyDataSetChanged, so mGroupData and
						// mChildData must be cleared and refilled, never replaced.
						createAdapter();

					}
				} catch (JSONException e) {
					// JSON failures are reported with the same message as network errors.
					e.printStackTrace();
					ToastUtil.showShortToast(ExceptionRemindActivity.this,"网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(ExceptionRemindActivity.this,"网络请求失败,请检查网络！");
			}
		});
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		mRefreshLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
		mNoDataView = (LinearLayout) findViewById(R.id.remind_no_data);

		// Title label depends on the exception type and is filled with the intent's total count.
		if(mExceptionType.equals("remind_hdlyc")){
			mTitle = (TextView) findViewById(R.id.exception_remind_title_tv);
			mTitle.setText(getResources().getString(R.string.remind_undo_title,"活动量异常",mCountAll));
		}else {
			mTitle = (TextView) findViewById(R.id.exception_remind_title_tv);
			mTitle.setText(getResources().getString(R.string.remind_undo_title,"产奶量异常",mCountAll));
		}
		
		mGrayView = findViewById(R.id.gray_layout);
		mListView = (ExpandableListView) findViewById(R.id.main_list_view);
		mListView.setGroupIndicator(null);

		mExceptionTabCb = (DrawableCheckButton) findViewById(R.id.exception_remind_tab_cb);
		// Placeholder count "0" until initData's reply sets the untreated count.
		mExceptionTabCb.setText(getResources().getString(R.string.remind_undo_tab,"0"));

		mExceptionTabCb.setTextColor(getResources().getColor(R.color.c_656565));
		mExceptionTabCb.setOnClickListener(this);

		//刷新加载
		mRefreshLayout = (LoadRefreshLayout)findViewById(R.id.work_record_container);
		mRefreshLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.tabs_text_selector));
		mRefreshLayout.setTargetScrollWithLayout(false);
		mRefreshLayout.setFooterView(createFooterView()); //处理好listview上拉加载更多的footerview
		mRefreshLayout
				.setOnPullRefreshListener(new LoadRefreshLayout.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						// After a 1 second delay the list goes back to page 1 and passes true, so
						// the reply replaces all rows instead of appending.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								//刷新队列 到第一页
								mPage = 1;

								// 刷新数据处理
								refreshList(true);
								// Stops the spinner as soon as the request is sent, not when the
								// reply arrives.
								mRefreshLayout.setRefreshing(false);
							}
						}, 1000);
					}

					@Override
					public void onPullEnable(boolean enable) {
					}

					@Override
					public void onPullDistance(int distance) {
					}
				});
		mRefreshLayout
				.setOnPushLoadMoreListener(new LoadRefreshLayout.OnPushLoadMoreListener() {
					@Override
					public void onLoadMore() {
						mFooterProgress.setVisibility(View.VISIBLE);
						mFooterTextView.setText("正在加载");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								// The page advances before the request, and false makes the
								// response append to the existing rows unless the filter changed.
								mPage++;

								refreshList(false);
								// Load-more state is cleared immediately; a failed reply rolls
								// mPage back in refreshList.
								mRefreshLayout.setLoadMore(false);
							}
						}, 1000);
					}

					@Override
					public void onPushEnable(boolean enable) {
						// Footer hides the progress bar and shows release-to-load or pull-to-load
						// text, depending on whether the push has passed the threshold.
						mFooterProgress.setVisibility(View.GONE);
						mFooterTextView.setText((enable ? "松开加载" : "上拉加载"));
					}

					@Override
					public void onPushDistance(int distance) {
					}
				});
	}

	/**
	 * Inflates the filter popup. Every direct child of its root gets this activity as click
	 * listener, so onClick dispatches the menu entries and the confirm button by id.
	 */
	private void initExceptionMenu() {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_exception_remind, null);
		view.findViewById(R.id.oestrus_remind_menu_bt).setOnClickListener(this);

		mUntreatedCl = (MenuCheckedLayout)view.findViewById(R.id.remind_menu_untreated_cl);
		mNoAbnormalCl = (MenuCheckedLayout)view.findViewById(R.id.remind_menu_no_abnormal_cl);
		mProcessedCl = (MenuCheckedLayout)view.findViewById(R.id.remind_menu_already_processed_cl);
		mMorbidityCl = (MenuCheckedLayout)view.findViewById(R.id.remind_menu_morbidity_cl);

		mUntreatedCl.setChecked(true);

		int count = view.getChildCount();
		for (int i = 0;i < count;i++) {
			view.getChildAt(i).setOnClickListener(this);
		}


		// A transparent background together with setOutsideTouchable makes a tap outside the popup
		// dismiss it.
		mExceptionMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mExceptionMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mExceptionMenu.setOutsideTouchable(true);
		mExceptionMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes what showMenu set: hides the gray overlay, enables the tab again after
				// 100 ms and unchecks it.
				mGrayView.setVisibility(View.GONE);
				//延迟设置Clickable
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mExceptionTabCb.setEnabled(true);
					}
				}, 100);

				if(mExceptionTabCb.isChecked()){
					mExceptionTabCb.setChecked(false);
				}
			}
		});
	}

	/**
	 * Tapping the tab toggles the popup. While it is open, the tab is disabled and the gray
	 * overlay is shown until onDismiss runs.
	 */
	private void showMenu() {
		if (mExceptionMenu.isShowing()) {
			mExceptionMenu.dismiss();
		} else {
			mExceptionTabCb.setEnabled(false);

			mGrayView.setVisibility(View.VISIBLE);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mExceptionMenu.getContentView().measure(0, 0);
			mExceptionMenu.showAsDropDown(mExceptionTabCb);
		}
	}


	/**
	 * Creates the adapter over mGroupData and mChildData and sets it on the list. Its delete
	 * callback toggles the group at that position.
	 */
	private void createAdapter() {
		mAdapter = new ExceptionChildRemindAdapter(ExceptionRemindActivity.this, mGroupData, mChildData);
		mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				groupExpandedPosition(position);
			}
		});
		mListView.setAdapter(mAdapter);
	}

	/**
	 * If a key is missing, the map keeps the keys read before the failure and is still appended,
	 * so both lists keep the same length.
	 */
	private void initChildList(JSONObject temp){
		Map<String, String> childMap = new HashMap<String, String>();
		try {
			childMap.put("gynecology", temp.getString("gynecology"));
			childMap.put("groupName", temp.getString("groupName"));
			childMap.put("cowId", temp.getString("cowId"));
			childMap.put("cowType", temp.getString("cowType"));
		}catch (JSONException e){
			e.printStackTrace();
		}
		mChildData.add(childMap);
	}
	
	/**
	 * Menu entries only edit mStatusStr and their checked state; nothing loads until the confirm
	 * button is pressed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.exception_remind_tab_cb:
				showMenu();
				break;
			case R.id.remind_menu_untreated_cl:
				checkClStatus(mUntreatedCl,"0,1");
				break;
			case R.id.remind_menu_no_abnormal_cl:
				checkClStatus(mNoAbnormalCl,"31");
				break;
			case R.id.remind_menu_already_processed_cl:
				checkClStatus(mProcessedCl,"32");
				break;
			case R.id.remind_menu_morbidity_cl:
				checkClStatus(mMorbidityCl,"33");
				break;
			case R.id.oestrus_remind_menu_bt:
				if(mExceptionMenu.isShowing()){
					mExceptionMenu.dismiss();
				}
				// Confirming always restarts from page 1 and replaces the rows.
				mPage = 1;
				refreshData();
				break;
		}
	}
	
	private void refreshData() {
		refreshTitle();
		refreshList(true);
	}

	/**
	 * Joins the checked labels with "、" and adds up their counts. With untreated "3" and no
	 * abnormal "2" checked, the text is "未处理、无异常" (7 chars), giving "未处理、无异常(5)". With three or
	 * more entries the text exceeds 8 chars and is cut to its first 7 plus "...(count)". With none
	 * checked, it shows "提醒" without a count.
	 */
	private void refreshTitle() {
		int count = 0;
		String title = "";
		if(mUntreatedCl.isChecked()){
			if(TextUtils.isEmpty(title)){
				title += "未处理";
			} else {
				title += "、未处理";
			}
			count += Integer.valueOf(mCountWcl);
		}
		if (mNoAbnormalCl.isChecked()) {
			if(TextUtils.isEmpty(title)){
				title += "无异常";
			} else {
				title += "、无异常";
			}
			count += Integer.valueOf(mCountNotYc);
		}
		if(mProcessedCl.isChecked()){
			if(TextUtils.isEmpty(title)){
				title += "已处理";
			} else {
				title += "、已处理";
			}
			count += Integer.valueOf(mCountCl);
		}
		if (mMorbidityCl.isChecked()) {
			if(TextUtils.isEmpty(title)){
				title += "发病";
			} else {
				title += "、发病";
			}
			count += Integer.valueOf(mCountFb);
		}


		if(title.length() > 8){
			title = title.substring(0,7) + "...(" + String.valueOf(count) + ")";
		}else if (TextUtils.isEmpty(title)) {
			title = "提醒";
		}else {
			title += "(" + String.valueOf(count) + ")";
		}

		mExceptionTabCb.setText(title);
		mExceptionTabCb.setTextColor(getResources().getColor(R.color.c_656565));
	}

	/**
	 * With no status checked, no request is sent; the no-data view is shown while the lists keep
	 * their rows.
	 */
	private void refreshList(final boolean isPull) {
		if(TextUtils.isEmpty(mStatusStr)){
			mNoDataView.setVisibility(View.VISIBLE);
		} else {
			// A filter change always restarts from page 1 and replaces the rows, even on load-more.
			final boolean isReset = !mStatusStr.equals(tempStatus);
			if(isReset){
				mPage = 1;
			}


			Map<String,String> params = new HashMap<>();
			params.put("token",mToken);
			params.put("page",""+mPage);
			params.put("rows","20");
			params.put("isInit","false");
			params.put("month",mMonth);
			params.put("status_str",mStatusStr);

			new InterfaceViaVolleys(this).jsonRequest(params, mHttpUrl, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					try {
						// On a pull or a filter change, the lists are cleared before returnStatus is
						// checked, and a failed reply shows them empty.
						if(isPull || isReset){
							mGroupData.clear();
							mChildData.clear();
						}

						if(response.getString("returnStatus").equals("500")){
							ToastUtil.showShortToast(ExceptionRemindActivity.this,"网络请求失败！");
							// A failed load-more steps the page back, so the next push asks for
							// the same page again. After a filter reset mPage is 1, so it is not
							// decremented.
							if (!isPull && mPage > 1) {
								mPage--;
							}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}else {
							tempStatus = mStatusStr;
							// The menu counts are set again from the values stored by initData,
							// because this request does not read "headmap".
							mUntreatedCl.setRemindNum(mCountWcl);
							mNoAbnormalCl.setRemindNum(mCountNotYc);
							mProcessedCl.setRemindNum(mCountCl);
							mMorbidityCl.setRemindNum(mCountFb);

							String rows = response.getString("rows");
							JSONArray array = new JSONArray(rows);
							for (int i = 0;i < array.length();i++) {

								JSONObject temp = array.getJSONObject(i);
								RemindType groupRemind = new RemindType();
								groupRemind.setCattleId(temp.getString("cowId"));
								groupRemind.setRemindDate(temp.getString("remindDate"));
								groupRemind.setStatus(temp.getString("status"));
								if("-".equals(temp.getString("handleTime"))){
									groupRemind.setHandleTime("");
								} else{
									groupRemind.setHandleTime(temp.getString("handleTime"));
								}

								if(!temp.has("handlePeople")) {
									groupRemind.setHandlePeople("");
								} else {
									if("-".equals(temp.getString("handlePeople"))){
										groupRemind.setHandlePeople("");
									}else {
										groupRemind.setHandlePeople(temp.getString("handlePeople"));
									}
								}
								mGroupData.add(groupRemind);

								initChildList(temp);
							}

							if(mGroupData.size() == 0){
								mNoDataView.setVisibility(View.VISIBLE);
							} else {
								mNoDataView.setVisibility(View.GONE);
							}

							// The adapter is still null here if initData's reply failed.
							if (mAdapter == null) {
								createAdapter();
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShortToast(ExceptionRemindActivity.this,"网络请求失败,请检查网络！");
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showShortToast(ExceptionRemindActivity.this,"网络请求失败,请检查网络！");
					// A network error leaves the lists and the adapter unchanged; it only restores
					// the page for load-more.
					if (!isPull && mPage > 1) {
						mPage--;
					}
				}
			});
		}
	}

	/**
	 * Toggles an entry and adds or removes its code. For example, checking "31" turns "0,1" into
	 * "0,1,31", and then unchecking untreated removes "0,1," and leaves "31".
	 */
	private void checkClStatus(MenuCheckedLayout cl,String str) {
		if (cl.isChecked()) {
			cl.setChecked(false);
			mStatusStr = checkStatusStr(str);
		} else {
			cl.setChecked(true);
			if(!mStatusStr.contains(str)){
				if(mStatusStr.length() != 0){
					mStatusStr += ","+str;
				} else {
					mStatusStr += str;
				}
			}
		}
	}

	/**
	 * The leading-comma form is tried first at each position, so the separator is removed with the
	 * code. For "31,32,33", removing "32" matches ",32" and gives "31,33".
	 */
	private String checkStatusStr(String str) {
		String result = mStatusStr;
		switch (str){
			case "0,1":
				result = mStatusStr.replaceAll(",0,1|0,1,|0,1", "");
				break;
			case "31":
				result = mStatusStr.replaceAll(",31|31,|31", "");
				break;
			case "32":
				result = mStatusStr.replaceAll(",32|32,|32", "");
				break;
			case "33":
				result = mStatusStr.replaceAll(",33|33,|33", "");
				break;
		}
		return result;
	}

	/**
	 * Toggles the group. Opening a new one first collapses the group recorded last: with group 2
	 * open, a call for 5 collapses 2, expands 5 and records 5.
	 */
	protected void groupExpandedPosition(int groupPosition) {
		if (mListView.isGroupExpanded(groupPosition)) {
			mListView.collapseGroup(groupPosition);
		} else {
			mListView.collapseGroup(last_expandable_position);
			mListView.expandGroup(groupPosition);
			last_expandable_position = groupPosition;
		}
	}

	/**
	 * Keeps the footer's progress bar and text so the load-more listener can update them; initView
	 * calls this while installing the footer, before any listener can fire.
	 */
	private View createFooterView() {
		View view = View.inflate(this, R.layout.listview_footer, null);
		mFooterProgress = (ProgressBar) view.findViewById(R.id.refresh_progress_bar);
		mFooterTextView = (TextView) view.findViewById(R.id.refresh_text_view);
		return view;
	}
}
