/*
 * Shows a month of reminder statistics from the server, one row per reminder type with total,
 * handled and unhandled counts. onCreate reads the user token, builds the views and calls
 * initData, which loads the current month. Tapping the date text opens a month picker, and the
 * month picked there triggers refreshData. Both requests fill the shared mDatas list, which
 * MyAdapter holds by reference, so changing its rows and then notifying the adapter updates the
 * ListView. Tapping a row opens a detail screen chosen by the row's code and passes it the
 * displayed month and the row's total.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.RemindStatistic;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.DateNoDayDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒统计
 */
public class RemindStatisticsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mHandleRemListView;// 处理提醒的列表
	private TextView mChoosedDateTextView;

	/**
	 * Read once in onCreate; both requests send it as the "token" parameter.
	 */
	private String mToken;

	private MyAdapter mAdapter;
	/**
	 * The same instance is handed to MyAdapter, so it must be changed in place with clear and add
	 * and never replaced with a new list.
	 */
	private ArrayList<RemindStatistic> mDatas = new ArrayList<RemindStatistic>();
	/**
	 * Keys of the Intent extras sent to the detail screens; HDLYC and CNLYC are values for the
	 * REMINDTYPE extra, not keys.
	 */
	public static final String REMINDTYPE = "remind_type";
	public static final String REMINDMONTH = "remind_month";
	public static final String REMINDCOUNT = "remind_count";
	public static final String HDLYC = "remind_hdlyc";
	public static final String CNLYC = "remind_cnlyc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handle_remind_stat);
		// Read before initData, which puts this token into its request.
		mToken = PreferenceHelper.readString(RemindStatisticsActivity.this,
				"app_current_user_info", "user_token");
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		mChoosedDateTextView = (TextView) findViewById(R.id.remind_choosed_date_tv);
		// This text also holds the selected month: chooseDate splits it, and refreshData and
		// onItemClick read it, so it has to stay in yyyy-MM form.
		mChoosedDateTextView.setText(TimeUtil.getDataTime("yyyy-MM"));// 默认显示当前月

		mHandleRemListView = (ListView) findViewById(R.id.handle_remind_list_view);
		// Row taps go to onItemClick; a tap on the date text goes to onClick, which opens the
		// picker.
		mHandleRemListView.setOnItemClickListener(this);
		// 点击选择日期
		mChoosedDateTextView.setOnClickListener(this);
	}

	/**
	 * 获取服务器数据
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mToken);
		// The month for the first load comes from TimeUtil, not from the date text.
		params.put("month", TimeUtil.getCurTimeStrByYM());

		new InterfaceViaVolleys(RemindStatisticsActivity.this).jsonRequest(
				params, HttpUrl.queryRemindStatistics,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only the status "500" counts as a failure and any other value is
							// parsed as success; a missing key throws JSONException and lands in
							// the catch below.
							if (response.getString("returnStatus").equals("500")) {
								ToastUtil.showShortToast(
										RemindStatisticsActivity.this,
										"网络请求失败！");
							} else {
								// rows is read as a string and parsed again into a JSONArray. Each
								// element needs all five keys, or getString throws, leaving the
								// rows added so far in mDatas with no adapter set.
								String rows = response.getString("rows");
								JSONArray rowsJA = new JSONArray(rows);
								for (int i = 0; i < rowsJA.length(); i++) {
									JSONObject itemJson = rowsJA
											.getJSONObject(i);
									RemindStatistic bean = new RemindStatistic(
											itemJson.getString("code"),
											itemJson.getString("type"),
											itemJson.getString("count_all"),
											itemJson.getString("count_handle"),
											itemJson.getString("count_notHandle"));
									// mDatas is not cleared here; in the code shown, initData is
									// called only once, from onCreate.
									mDatas.add(bean);

								}
								// The adapter is created here. If this first response fails,
								// refreshData creates it once a later request succeeds.
								mAdapter = new MyAdapter(
										RemindStatisticsActivity.this, mDatas);
								mHandleRemListView.setAdapter(mAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(
									RemindStatisticsActivity.this,
									"网络请求失败,请检查网络！");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(
								RemindStatisticsActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		// The server's "code" picks the detail screen. "heat" opens OestrusRemindActivity. "hdlyc"
		// and "cnlyc" open ExceptionRemindActivity with a type extra, "pregnancyInspection" the
		// pregnancy-check reminders. Any other code makes the click do nothing.
		if (mDatas.get(position).getCode().equals("pregnancyInspection")) {
			intent = new Intent(RemindStatisticsActivity.this, PregnancyRemindActivity.class);
		} else if (mDatas.get(position).getCode().equals("heat")) {
			intent = new Intent(RemindStatisticsActivity.this,
					OestrusRemindActivity.class);
		} else if (mDatas.get(position).getCode().equals("hdlyc")) {
			intent = new Intent(RemindStatisticsActivity.this,
					ExceptionRemindActivity.class);
			intent.putExtra(REMINDTYPE, HDLYC);
		} else if (mDatas.get(position).getCode().equals("cnlyc")) {
			intent = new Intent(RemindStatisticsActivity.this,
					ExceptionRemindActivity.class);
			intent.putExtra(REMINDTYPE, CNLYC);
		}

		if (intent != null) {
			// The month extra is whatever the date text shows, so it follows the picker; the count
			// extra is the row's count_all string.
			intent.putExtra(REMINDMONTH, mChoosedDateTextView.getText()
					.toString());
			intent.putExtra(REMINDCOUNT, mDatas.get(position).getCountAll());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			this.finish();
			break;
		// 点击选择日期
		case R.id.remind_choosed_date_tv:
			chooseDate(mChoosedDateTextView);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择日期
	 * 
	 * @param textChoosedDate
	 */
	private void chooseDate(final TextView textChoosedDate) {
		// The text must contain a "-" with the year before it and the month after, as the yyyy-MM
		// default does; without a "-", dateAxis[1] throws ArrayIndexOutOfBoundsException.
		String dateStr = textChoosedDate.getText().toString(); // 把text上的日期描述转为字符串
		String[] dateAxis = dateStr.split("-");
		DateNoDayDialog dateDialog = new DateNoDayDialog(
				RemindStatisticsActivity.this, R.style.CustomDialog, dateAxis[0],
				dateAxis[1]);
		dateDialog.show();
		// 处理日期选择事件
		dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {

			@Override
			public void onDateSelected(String date) {
				textChoosedDate.setText(date);
				refreshData();// 更新选择后的数据
			}
		});
	}

	/**
	 * 更新数据
	 */
	private void refreshData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mToken);
		// Unlike initData, this takes the month from the date text, so the text must be set first,
		// as onDateSelected does.
		params.put("month", String.valueOf(mChoosedDateTextView.getText()));
		// The list is emptied before the request and the ListView is told at once, so on failure
		// it shows no rows.
		mDatas.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		new InterfaceViaVolleys(RemindStatisticsActivity.this).jsonRequest(
				params, HttpUrl.queryRemindStatistics,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("returnStatus").equals("500")) {
								ToastUtil.showShortToast(
										RemindStatisticsActivity.this,
										"网络请求失败！");
							} else {
								String rows = response.getString("rows");
								JSONArray rowsJA = new JSONArray(rows);
								// Cleared again on success so that if two refreshes overlap, the
								// later response replaces the rows instead of adding to those from
								// the earlier one.
								mDatas.clear();
								for (int i = 0; i < rowsJA.length(); i++) {
									JSONObject itemJson = rowsJA
											.getJSONObject(i);
									RemindStatistic bean = new RemindStatistic(
											itemJson.getString("code"),
											itemJson.getString("type"),
											itemJson.getString("count_all"),
											itemJson.getString("count_handle"),
											itemJson.getString("count_notHandle"));
									mDatas.add(bean);
								}
								// Notifying is enough once the adapter exists, because it holds
								// mDatas itself; otherwise the first successful response creates
								// the adapter and attaches it.
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter = new MyAdapter(
											RemindStatisticsActivity.this, mDatas);
									mHandleRemListView.setAdapter(mAdapter);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(
									RemindStatisticsActivity.this,
									"网络请求失败,请检查网络！");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(
								RemindStatisticsActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<RemindStatistic> datas = new ArrayList<RemindStatistic>();

		public MyAdapter(Context context, ArrayList<RemindStatistic> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Neither getItem nor getItemId carries data, so onItemClick reads mDatas by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler viewHandler;
			// Only a new row is inflated and gets its five TextViews cached in a ViewHandler tag;
			// a recycled row reuses that tag.
			if (convertView == null) {
				viewHandler = new ViewHandler();
				convertView = View.inflate(context,
						R.layout.item_handle_remind_stat, null);
				viewHandler.keyTv = (TextView) convertView
						.findViewById(R.id.remind_key_num_tv);
				viewHandler.handleNum = (TextView) convertView
						.findViewById(R.id.remind_handle_num_tv);
				viewHandler.sumNum = (TextView) convertView
						.findViewById(R.id.remind_sum_num_tv);
				viewHandler.unthreadedNum = (TextView) convertView
						.findViewById(R.id.remind_untreated_num_tv);
				viewHandler.remindStyle = (TextView) convertView
						.findViewById(R.id.remind_style_tv);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			// 赋值
			viewHandler.keyTv.setText(String.valueOf(position + 1));
			viewHandler.remindStyle.setText(datas.get(position).getType());
			viewHandler.sumNum.setText(datas.get(position).getCountAll());
			viewHandler.handleNum.setText(datas.get(position).getCountHandle());
			viewHandler.unthreadedNum.setText(datas.get(position).getCountNotHandle());
			// Every field is rewritten on each call, so a recycled row shows no old values; the
			// number column is 1-based, so position 0 shows "1".
			return convertView;
		}

		/**
		 * Holds a row's TextViews so that findViewById runs only once per inflated row.
		 */
		class ViewHandler {
			TextView keyTv;
			TextView remindStyle; // 提醒类型
			TextView sumNum; // 提醒总数
			TextView handleNum; // 已处理提醒
			TextView unthreadedNum; // 未处理提醒
		}

	}
}
