/*
 * Shows a paged list of expert reports fetched from the server and opens a detail screen for the
 * tapped report. onCreate reads the user token, wires the list, pull-to-refresh and
 * push-to-load-more, then requests page 1. Every request goes through initData, which parses the
 * returned JSON array into mDatas; the inner adapter reads that same list, so appending or
 * clearing it and then notifying the adapter updates the screen. mPage is shared state: refresh
 * resets it to 1, load-more advances it before the request, and a failed load-more steps it back.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.ExpertReport;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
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

public class ExpertReportActivity extends BaseActivity{
	private LoadRefreshLayout swipeLayout;
	private ListView mListView;
	/**
	 * Backing list shared by reference with MyAdapter; initData only appends to it or clears it,
	 * so the adapter always sees the current rows.
	 */
	private ArrayList<ExpertReport> mDatas = new ArrayList<ExpertReport>();
	private MyAdapter mAdapter;
	/**
	 * One-based page number sent with each request; it must be advanced before initData is called
	 * for load-more.
	 */
	private int mPage = 1;
	private ProgressBar mFooterProgress;
	private TextView mFooterTextView;
	private String mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_report);
		// Read before initView and initData, because both the detail intent and every page request
		// send this token.
		mToken = PreferenceHelper.readString(this,"app_current_user_info", "user_token");
		initView();
		initData(false);
	}
	
	private void initView(){
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.work_data_list_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(ExpertReportActivity.this,ExperReportDetailActivity.class);
				mIntent.putExtra("token", mToken);
				// The position indexes mDatas directly, which lines up because the adapter builds
				// one row per list element in the same order.
				mIntent.putExtra("id", mDatas.get(position).getId());
				startActivity(mIntent);
			}
		});
		swipeLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
		swipeLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.tabs_text_selector));
		swipeLayout.setTargetScrollWithLayout(false);
		// Must run before either listener below can fire, since createFooterView is what assigns
		// mFooterProgress and mFooterTextView.
		swipeLayout.setFooterView(createFooterView());
		
		swipeLayout.setOnPullRefreshListener(new LoadRefreshLayout.OnPullRefreshListener() {
			
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Resetting to 1 and passing true makes initData replace the whole list
						// with the first page instead of appending.
						mPage = 1;
						initData(true);
						// Hides the refresh indicator as soon as the request is sent, not when its
						// response arrives.
						swipeLayout.setRefreshing(false);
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
		
		swipeLayout.setOnPushLoadMoreListener(new LoadRefreshLayout.OnPushLoadMoreListener() {
			
			@Override
			public void onPushEnable(boolean enable) {
				// The spinner is hidden and the label shows one prompt when enable is true and
				// another when it is false.
				mFooterProgress.setVisibility(View.GONE);
				mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
			}
			
			@Override
			public void onPushDistance(int distance) {
				
			}
			
			@Override
			public void onLoadMore() {
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterTextView.setText("正在加载");
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Advances the page before the request; if it fails, initData steps mPage
						// back so the next pull asks for the same page again.
						mPage++;
						initData(false);
						swipeLayout.setLoadMore(false);
					}
				}, 1000);
			}
		});
	}

	/**
	 * 创建加载更多脚步
	 */
	private View createFooterView(){
		
		View mView = View.inflate(this, R.layout.listview_footer, null);
		mFooterProgress = (ProgressBar) mView.findViewById(R.id.refresh_progress_bar);
		mFooterTextView = (TextView) mView.findViewById(R.id.refresh_text_view);
		
		return mView;
	}
	
	/**
	 * 加载数据
	 */
	private void initData(final boolean isRefresh){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mToken);
		// Page size is fixed at 20 rows; for example page 3 asks for rows 41 to 60.
		params.put("page", ""+mPage);
		params.put("rows", "20");
		InterfaceViaVolleys getDatas = new InterfaceViaVolleys(this);

		getDatas.jsonRequest(
				params,
				HttpUrl.getBaoGao,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if (result.getString("returnStatus").equals("500")) {
								ToastUtil.showShortToast(ExpertReportActivity.this, "网络请求失败！");
								// Only a failed load-more rolls back, and never below page 1; for
								// example a failed request for page 3 leaves mPage at 2.
								if (!isRefresh && mPage > 1) {
									mPage--;
								}
							} else {
								if(isRefresh){
									// The list is cleared only after a successful response, so a
									// failed refresh keeps the rows already shown.
									mDatas.clear();
								}
								String returnMessage = result.getString("returnMessage");
								// returnMessage holds the array as a JSON string, so it is parsed
								// a second time; each element must carry all seven keys or
								// getString throws and the catch below shows a toast.
								JSONArray array = new JSONArray(returnMessage);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									ExpertReport rep = new ExpertReport();
									rep.setAuthor(json.getString("author"));
									rep.setfName(json.getString("fName"));
									rep.setCreatTime(json.getString("create_time"));
									rep.setId(json.getString("id"));
									rep.setTitle(json.getString("title"));
									rep.setContent(json.getString("content"));
									rep.setMakeKnownDate(json.getString("make_known_date"));
									mDatas.add(rep);
								}
								// The adapter is created on the first successful response and
								// reused afterwards, since it already holds a reference to mDatas.
								if (mAdapter == null) {
									mAdapter = new MyAdapter(ExpertReportActivity.this,mDatas);
									mListView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(ExpertReportActivity.this, "网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(ExpertReportActivity.this, "网络请求失败,请检查网络！");
						if (!isRefresh && mPage > 1) {
							mPage--;
						}
					}
				});
	}
	
	/**
	 * Adapter over the list it receives; it keeps no copy, so changes to mDatas show after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{
		
		private ArrayList<ExpertReport> datas = new ArrayList<ExpertReport>();
		private Context context;
		
		public MyAdapter(Context context,ArrayList<ExpertReport> data){
			this.context = context;
			this.datas = data;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder = null;
			// Inflates and caches the five text views in a ViewHolder only for new rows; recycled
			// rows reuse the holder stored in the view tag.
			if(view == null){
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_expert_report, null);
				holder.titleTv = (TextView)view.findViewById(R.id.report_title_tv);
				holder.zhouqiTv = (TextView)view.findViewById(R.id.report_zhouqi);
				holder.authorTv = (TextView)view.findViewById(R.id.report_writer);
				holder.createTimeTv = (TextView)view.findViewById(R.id.report_create_time_day);
				holder.createMinTv = (TextView)view.findViewById(R.id.report_create_time_min);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			holder.titleTv.setText(datas.get(i).getTitle());
			holder.zhouqiTv.setText(datas.get(i).getMakeKnownDate());
			holder.authorTv.setText(datas.get(i).getAuthor());
			// Splits create_time at fixed offsets: for a yyyy-MM-dd HH:mm:ss value, characters 0
			// to 9 give the date and characters from index 11 give the time after the separator. A
			// value shorter than 11 characters throws.
			holder.createTimeTv.setText(datas.get(i).getCreatTime().substring(0,10));
			holder.createMinTv.setText(datas.get(i).getCreatTime().substring(11));
			return view;
		}
		
		class ViewHolder{
			TextView titleTv,zhouqiTv,authorTv,createTimeTv,createMinTv;
		}
	}

}
