/*
 * Shows seven breeding indicators, each with the farm's value and a reference value, loaded by one
 * request when the screen opens. init wires the back button, reads the user token from preferences
 * and sends it to the server. On success, the response's returnMessage object becomes Indicator
 * rows in a fixed order, which are handed to MyAdapter. Each row colors its value by comparing it
 * with its reference through UnitUtil.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReproductiveIndicatorActivity extends BaseActivity {

	/**
	 * Filled only in the success callback and never cleared; init is called once per onCreate, so
	 * the rows are not repeated.
	 */
	private ArrayList<Indicator> mDataList = new ArrayList<Indicator>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reproductive_indicator);
		init();
	}

	private void init() {
		// 返回视图
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ReproductiveIndicatorActivity.this.finish();
			}

		});
		// Declared final so the anonymous response listener can attach the adapter to it.
		final ListView listView = (ListView) findViewById(R.id.indicator_lv);
		// 初始化数据
		String token = PreferenceHelper.readString(
				ReproductiveIndicatorActivity.this, "app_current_user_info",
				"user_token");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		new InterfaceViaVolleys(ReproductiveIndicatorActivity.this)
				.jsonRequest(params, HttpUrl.getfanZhiZhiBiao,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									// Only "500" is handled as a failure; the return leaves the
									// list with no adapter.
									if (response.getString("returnStatus")
											.equals("500")) {
										ToastUtil
												.showShortToast(
														ReproductiveIndicatorActivity.this,
														"网络请求失败！");
										return;
									} else {
										// Every key below, and each paired key ending in HangYe,
										// must be present. A missing key throws JSONException and
										// the catch shows a toast; no adapter is set, though rows
										// added earlier stay in mDataList.
										JSONObject valuesObj = response
												.getJSONObject("returnMessage");
										// The rows appear on screen in the order of these add
										// calls; in each, the second argument becomes the row's
										// value and the third its reference.
										mDataList.add(new Indicator("平均空怀天数",
												valuesObj
														.getString("pingJunKongHuanTianShu"),
												valuesObj
														.getString("pingJunKongHuanTianShuHangYe")));
										mDataList.add(new Indicator("平均泌乳天数",
												valuesObj
														.getString("pingJunMiRuTianShu"),
												valuesObj
														.getString("pingJunMiRuTianShuHangYe")));
										mDataList.add(new Indicator("成母牛平均配次",
												valuesObj
														.getString("chengMuNiuPingJunPeiCi"),
												valuesObj
														.getString("chengMuNiuPingJunPeiCiHangYe")));
										mDataList.add(new Indicator("后备牛平均配次",
												valuesObj
														.getString("houBeiNiuPingJunPeiCi"),
												valuesObj
														.getString("houBeiNiuPingJunPeiCiHangYe")));
										mDataList.add(new Indicator("成母牛参配率",
												valuesObj
														.getString("chengMuNiuCanPeiLv"),
												valuesObj
														.getString("chengMuNiuCanPeiLvHangYe")));
										mDataList.add(new Indicator("后备牛参配率",
												valuesObj
														.getString("houBeiNiuCanPeiLv"),
												valuesObj
														.getString("houBeiNiuCanPeiLvHangYe")));
										mDataList.add(new Indicator("产犊间隔",
												valuesObj
														.getString("chanDuJianGe"),
												valuesObj
														.getString("chanDuJianGeHangYe")));
										// The adapter is created only after all seven rows have
										// been added, so the list never shows only part of them.
										MyAdapter adapter = new MyAdapter(
												ReproductiveIndicatorActivity.this,
												mDataList);
										listView.setAdapter(adapter);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showShortToast(
											ReproductiveIndicatorActivity.this,
											"网络请求失败,请检查网络！");
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showShortToast(
										ReproductiveIndicatorActivity.this,
										"网络请求失败,请检查网络！");
							}
						});
	}

	/**
	 * Holds mDataList by reference and shows the name, value and reference of each Indicator.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Indicator> datas = new ArrayList<Indicator>();

		public MyAdapter(Context context, ArrayList<Indicator> datas) {
			this.context = context;
			this.datas = datas;

		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself; neither gives access to the
			// row's data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder viewHolder;
			// Only a new row is inflated and gets its three TextViews cached in a ViewHolder tag;
			// a recycled row takes them from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_indicator,
						null);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.indicator_name);
				viewHolder.countTextView = (TextView) convertView
						.findViewById(R.id.indicator_count);
				viewHolder.referenceTextView = (TextView) convertView
						.findViewById(R.id.indicator_reference);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameTextView.setText(datas.get(position).getIndicatorName());
			viewHolder.countTextView.setText(datas.get(position)
					.getIndicatorCount());
			viewHolder.referenceTextView.setText(datas.get(position)
					.getIndicatorReference());
			// 如果不在参考值范围内，则给成红色
			if (UnitUtil
					.IndicatiorWarning(datas.get(position).getIndicatorCount(),
							datas.get(position).getIndicatorReference()) == UnitUtil.GREEN) {
				// Both branches set a color, because convertView may be a recycled row that still
				// has the other one. Any result other than UnitUtil.GREEN gives c_f9615e.
				viewHolder.countTextView.setTextColor(context.getResources()
						.getColor(R.color.c_3db55c));
			} else {
				viewHolder.countTextView.setTextColor(context.getResources()
						.getColor(R.color.c_f9615e));
			}
			return convertView;
		}

		// 避免反复findViewById带来性能下降问题，可提高性能
		class ViewHolder {
			public TextView countTextView;
			public TextView nameTextView;
			public TextView referenceTextView;
		}

	}

	/**
	 * Holds three strings, the indicator's name, value and reference, which the adapter shows as
	 * text without parsing them.
	 */
	class Indicator {
		private String indicatorName;
		private String indicatorCount;
		private String indicatorReference;

		public Indicator(String name, String count, String reference) {
			super();
			this.indicatorName = name;
			this.indicatorCount = count;
			this.indicatorReference = reference;
		}

		public String getIndicatorName() {
			return indicatorName;
		}

		public String getIndicatorCount() {
			return indicatorCount;
		}

		public String getIndicatorReference() {
			return indicatorReference;
		}

		public void setIndicatorName(String indicatorName) {
			this.indicatorName = indicatorName;
		}

		public void setIndicatorCount(String indicatorCount) {
			this.indicatorCount = indicatorCount;
		}

		public void setIndicatorReference(String indicatorReference) {
			this.indicatorReference = indicatorReference;
		}
	}
}
