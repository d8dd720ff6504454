/*
 * Shows one work type's detail records for a given date as a paged list that grows with a pull-up
 * and restarts with a pull-down. The launching intent supplies the token, date, type code, name
 * and count. init sends these with the current page and appends the parsed records to mDataList,
 * which the adapter reads directly. Both gestures wait one second before calling init. mPage moves
 * forward before a load-more request and steps back when that request is answered with status 500
 * or a transport error, so the next pull-up asks for the same page again.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.WorkDetails;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.LogUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.LoadRefreshLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkStatisticsDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private LoadRefreshLayout swipeLayout;
	private ProgressBar mFooterProgress;
	private TextView mFooterTextView;
	private String mWorkTypeNum;
	private String mWorkName;
	private int mWorkCount;
	/**
	 * mToken and mDate, like mWorkTypeNum, are read once from the launching intent and sent with
	 * every request.
	 */
	private String mToken;
	private String mDate;

	// 分页属性
	public static final String ROWS = "20";
	/**
	 * Page number sent with the next request: it starts at 1, a refresh resets it to 1, and each
	 * load-more raises it before its request.
	 */
	private int mPage = 1;

	private ListView mWorkStatDetLv;
	private WorkAdapter mAdapter;
	/**
	 * This one list is shared with the adapter by reference, so appending here and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<WorkDetails> mDataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_stat_details);

		mToken = getIntent().getStringExtra("work_token");
		mDate = getIntent().getStringExtra("work_time");
		mWorkTypeNum = getIntent().getStringExtra("work_type_num");
		mWorkName = getIntent().getStringExtra("work_type_name");
		// A missing count extra shows as 0 in the title.
		mWorkCount = getIntent().getIntExtra("work_type_count", 0);

		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.work_stat_details_title_tv);
		titleView.setText(getResources().getString(R.string.work_details_title,
				mWorkName, String.valueOf(mWorkCount)));

		mWorkStatDetLv = (ListView) findViewById(R.id.work_stat_details_lv);

		// 加载swipe、刷新
		swipeLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
		swipeLayout.setDefaultCircleProgressColor(getResources().getColor(
				R.color.tabs_text_selector));
		swipeLayout.setTargetScrollWithLayout(false);

		// The footer must be created first, because createFooterView fills mFooterProgress and
		// mFooterTextView, which the load-more callbacks below use.
		swipeLayout.setFooterView(createFooterView());
		swipeLayout
				.setOnPullRefreshListener(new LoadRefreshLayout.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// A refresh restarts at page 1 and init(true) empties the list
								// when the answer arrives. The spinner is stopped right after the
								// request is sent, not when it completes.
								mPage = 1;
								init(true);
								swipeLayout.setRefreshing(false);
							}
						}, 1000);
					}

					@Override
					public void onPullDistance(int distance) {

					}

					@Override
					public void onPullEnable(boolean enable) {

					}
				});
		swipeLayout
				.setOnPushLoadMoreListener(new LoadRefreshLayout.OnPushLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// The footer shows a spinner and loading text while the one-second delay
						// runs.
						mFooterProgress.setVisibility(View.VISIBLE);
						mFooterTextView.setText("正在加载");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The page goes up before the request, so init asks for the next
								// ROWS records; with two pages on screen it requests page 3.
								mPage++;
								init(false);
								swipeLayout.setLoadMore(false);
							}
						}, 1000);
					}

					@Override
					public void onPushDistance(int distance) {

					}

					@Override
					public void onPushEnable(boolean enable) {
						// enable picks which of the two footer prompts shows, and the spinner is
						// hidden in both cases.
						mFooterProgress.setVisibility(View.GONE);
						mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
					}
				});

		// The first load uses page 1 without clearing, since the list is still empty.
		init(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * isRefresh decides whether the answer replaces or extends mDataList, and whether a failure
	 * undoes the page increment.
	 */
	private void init(final boolean isRefresh) {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("token", mToken);
		requestParams.put("date", mDate);
		requestParams.put("type", mWorkTypeNum);
		requestParams.put("page", "" + mPage);
		requestParams.put("rows", ROWS);
		InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(this);
		mInterfaceViaVolleys.jsonRequest(requestParams,
				HttpUrl.getCattleEventInfo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// The list is cleared before returnStatus is checked, so a refresh
							// answered with status 500 or unparsable JSON leaves it empty.
							if (isRefresh) {
								mDataList.clear();
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							String returnStatus = jsonObject
									.getString("returnStatus");
							// Status 500 on a load-more rolls mPage back, so the same page is
							// requested again next time.
							if (returnStatus.equals("500")) {
								if (!isRefresh) {
									mPage--;
								}
								ToastUtil.showShortToast(
										WorkStatisticsDetailsActivity.this,
										"网络请求失败！");
							} else {
								String resultJson = jsonObject
										.getString("returnMessage");
								// returnMessage holds the records as a JSON array encoded inside a
								// string, so it is parsed a second time.
								JSONArray array = new JSONArray(resultJson);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									WorkDetails workDetails = new WorkDetails();
									// event_message and cowId are optional and default to empty
									// text. description, name and group_name are required: a
									// missing one throws into the catch below, and the records
									// added before it stay in the list.
									if (jo.has("event_message")) {
										workDetails.setEventMessage(jo
												.getString("event_message"));
									} else {
										workDetails.setEventMessage("");
									}
									if (jo.has("cowId")) {
										workDetails.setCowId(jo
												.getString("cowId"));
									} else {
										workDetails.setCowId("");
									}
									workDetails.setDescription(jo
											.getString("description"));
									workDetails.setName(jo.getString("name"));
									workDetails.setGroupName(jo
											.getString("group_name"));
									mDataList.add(workDetails);
								}
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								} else {
									// The adapter is created on the first successful answer and
									// afterwards only notified.
									mAdapter = new WorkAdapter(mDataList);
									mWorkStatDetLv.setAdapter(mAdapter);
								}
							}
						} catch (JSONException e) {
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							LogUtil.e(e.getMessage());
							e.printStackTrace();
							ToastUtil.showShortToast(
									WorkStatisticsDetailsActivity.this,
									"网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Transport errors undo a load-more increment just as status 500 does,
						// while a refresh stays on page 1.
						if (!isRefresh) {
							mPage--;
						}
						ToastUtil
								.showShortToast(
										WorkStatisticsDetailsActivity.this,
										"网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * Reads mDataList through the reference passed in, showing one row per record with five text
	 * fields.
	 */
	class WorkAdapter extends BaseAdapter {
		private ArrayList<WorkDetails> dataList = new ArrayList<>();

		public WorkAdapter(ArrayList<WorkDetails> list) {
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Recycles row views: a fresh row is inflated and its views are cached in a ViewHolder
			// tag, while a reused row gets its holder back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(WorkStatisticsDetailsActivity.this,
						R.layout.item_work_stat_details_list, null);
				holder.cowIdTv = (TextView) view
						.findViewById(R.id.detail_cow_id);
				holder.cowDescriptionTv = (TextView) view
						.findViewById(R.id.detail_cow_description);
				holder.cowGroupNameTv = (TextView) view
						.findViewById(R.id.detail_cow_group_name);
				holder.cowHandlerNameTv = (TextView) view
						.findViewById(R.id.detail_handler_name);
				holder.cowEventMessageTv = (TextView) view
						.findViewById(R.id.detail_cow_event_message);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.cowIdTv.setText(dataList.get(i).getCowId());
			holder.cowDescriptionTv.setText(dataList.get(i).getDescription());
			holder.cowGroupNameTv.setText(dataList.get(i).getGroupName());
			holder.cowHandlerNameTv.setText(dataList.get(i).getName());
			holder.cowEventMessageTv.setText(dataList.get(i).getEventMessage());
			return view;
		}

		class ViewHolder {
			public TextView cowIdTv;
			public TextView cowDescriptionTv;
			public TextView cowGroupNameTv;
			public TextView cowHandlerNameTv;
			public TextView cowEventMessageTv;
		}
	}

	/**
	 * Inflates the load-more footer and keeps its spinner and label in fields for the push
	 * callbacks.
	 */
	private View createFooterView() {
		View view = View.inflate(this, R.layout.listview_footer, null);
		mFooterProgress = (ProgressBar) view
				.findViewById(R.id.refresh_progress_bar);
		mFooterTextView = (TextView) view.findViewById(R.id.refresh_text_view);
		return view;
	}
}
