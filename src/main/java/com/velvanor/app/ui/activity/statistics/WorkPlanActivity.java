/*
 * Shows per-month work plan totals for the current farm in a list, and opens a month detail screen
 * when a row is tapped. onCreate reads the token and farm id from preferences, then initView wires
 * the back button and the row click, and initData posts both values to the work plan endpoint. The
 * response handler parses the "rows" array into WorkPlan objects, appends them to mDataList and
 * only then attaches the adapter. The adapter and the click listener read that same list, so a row
 * position is an index into mDataList. A "500" status, a JSON parse failure or a Volley error each
 * only show a toast.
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
import com.velvanor.app.base.ObjectClass.WorkPlan;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlanActivity extends BaseActivity {
	/**
	 * FARMID and TOKEN serve both as request parameter names in initData and as intent extra keys
	 * for WorkPlanMonthActivity; MONTH is only an extra key.
	 */
	public static final String FARMID = "farmId";
	public static final String TOKEN = "token";
	public static final String MONTH = "eventMonth";
	private String mToken;
	private String mFarmId;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Filled by the response handler and handed by reference to MyAdapter. Rows are appended, not
	 * cleared first, so a second successful response would list each month twice.
	 */
	private ArrayList<WorkPlan> mDataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_plan);
		mToken = PreferenceHelper.readString(this,
				"app_current_user_info", "user_token");
		mFarmId = PreferenceHelper.readString(this, "app_user", "farmId");
		// initView runs first so mListView is assigned before the response handler calls
		// setAdapter on it.
		initView();
		initData();
	}
	private void initData() {
		Map<String, String> map = new HashMap<>();
		map.put(TOKEN,mToken);
		map.put(FARMID,mFarmId);
		InterfaceViaVolleys volleys = new InterfaceViaVolleys(this);
		volleys.jsonRequest(map, HttpUrl.workPlanForElevenMonth, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Any status other than "500" is taken as success. A missing returnStatus or
					// rows key makes getString throw JSONException, which the catch below turns
					// into a toast.
					if (jsonObject.getString("returnStatus").equals("500")){
						ToastUtil.showShortToast(WorkPlanActivity.this,"网络请求失败！");
					}else{
						// getString returns a JSON array value as its text, which is parsed again
						// into a JSONArray here.
						String object = jsonObject.getString("rows");
						JSONArray jsonArray = new JSONArray(object);
						for (int i = 0;i<jsonArray.length();i++){
							JSONObject object1 = jsonArray.getJSONObject(i);
							WorkPlan workPlan = new WorkPlan();
							workPlan.setMonth(object1.getString("month"));
							workPlan.setDryCattleSum(object1.getString("dryCattleSum"));
							workPlan.setTranslateCattleSum(object1.getString("translateCattleSum"));
							workPlan.setCalvingCattleSum(object1.getString("calvingCattleSum"));
							mDataList.add(workPlan);
						}
						// The adapter is built only after every row has parsed. An empty rows
						// array gives an empty list, and one bad row aborts the loop before the
						// adapter is set.
						mAdapter = new MyAdapter(WorkPlanActivity.this,mDataList);
						mListView.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(WorkPlanActivity.this,"网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(WorkPlanActivity.this,"网络请求失败,请检查网络！");
			}
		});
	}
	private void initView(){
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.work_stat_details_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent douche_details = new Intent(WorkPlanActivity.this, WorkPlanMonthActivity.class);
				// Valid because the adapter is backed by mDataList, so the clicked position
				// indexes the same WorkPlan that row displays.
				douche_details.putExtra(MONTH,mDataList.get(position).getMonth());
				douche_details.putExtra(FARMID,mFarmId);
				douche_details.putExtra(TOKEN,mToken);
				startActivity(douche_details);
			}
		});
	}
	/**
	 * List adapter over the WorkPlan rows; item ids are simply positions.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<WorkPlan> dataList = new ArrayList<>();

		public MyAdapter(Context context, ArrayList<WorkPlan> dataList) {
			this.context = context;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// A null convertView means no recycled row is available. The row is inflated and its
			// text views are cached in a ViewHolder stored as the tag, so reused rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_work_plan_list, null);
				holder.keyTv = (TextView) convertView
						.findViewById(R.id.work_plan_key_num_tv);
				holder.monthTv = (TextView) convertView
						.findViewById(R.id.work_plan_month_tv);
				holder.dryCattleSumTv = (TextView) convertView
						.findViewById(R.id.work_plan_drymilk_tv);
				holder.calvingCattleSumTv = (TextView) convertView
						.findViewById(R.id.work_plan_calving_tv);
				holder.translateCattleSumTv = (TextView) convertView
						.findViewById(R.id.work_plan_group_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The key column is a 1-based row number, e.g. position 0 shows "1".
			holder.keyTv.setText(String.valueOf(i + 1));
			holder.monthTv.setText(dataList.get(i).getMonth());
			holder.dryCattleSumTv.setText(dataList.get(i).getDryCattleSum());
			holder.calvingCattleSumTv.setText(dataList.get(i).getCalvingCattleSum());
			holder.translateCattleSumTv.setText(dataList.get(i).getTranslateCattleSum());
			return convertView;
		}

		class ViewHolder {
			public TextView keyTv;
			public TextView monthTv;
			public TextView dryCattleSumTv;
			public TextView calvingCattleSumTv;
			public TextView translateCattleSumTv;
		}
	}
}
