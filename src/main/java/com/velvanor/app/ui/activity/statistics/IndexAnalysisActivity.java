/*
 * Shows per-index totals and a line chart for a chosen date range. initView sets the range to the
 * last nine days plus today, points the chart at type 1, and calls initData, which fills six group
 * rows with a default value, a count and a raw string kept in the view tag. Tapping a group row
 * opens IndexDetailsActivity with that tagged string; tapping a selector row changes the shared
 * type, its unit label and the highlighted icon, and reloads the chart. Changing either date
 * reruns both initData and the chart load with the current type.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.IndexAnaluysisSelectedView;
import com.velvanor.app.ui.view.IndexAnalysisGroupViewList;
import com.velvanor.app.ui.view.charts.LineChartIndexAnalysisView;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexAnalysisActivity extends BaseActivity implements View.OnClickListener {
	private TextView start_date, end_date, danwei;
	/**
	 * Chart type code shared by the selector rows, refreshChartView and the date dialog; it starts
	 * at "1", which matches the bingdian_s selector.
	 */
	private String type = "1";
	private IndexAnalysisGroupViewList bingdian, danbai, zhifang, danbaibi, tixibao, junluozongshu;
	private IndexAnaluysisSelectedView bingdian_s, tixibao_s, junluozongshu_s, danbai_s, zhifang_s, danbaibi_s;
	private LineChartIndexAnalysisView charts_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_analysis);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.start_time).setOnClickListener(this);
		findViewById(R.id.end_time).setOnClickListener(this);
		start_date = (TextView) findViewById(R.id.start_date);
		end_date = (TextView) findViewById(R.id.end_date);
		end_date.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
		// 9 * 24 * 60 * 60 * 1000 = 777,600,000 ms, which fits in an int, so the start date is
		// nine days before today.
		start_date.setText(TimeUtil.getDataTime((System.currentTimeMillis() - 9 * 24 * 60 * 60 * 1000), "yyyy-MM-dd"));

		bingdian = (IndexAnalysisGroupViewList) findViewById(R.id.bingdian);
		danbai = (IndexAnalysisGroupViewList) findViewById(R.id.danbai);
		zhifang = (IndexAnalysisGroupViewList) findViewById(R.id.zhifang);
		danbaibi = (IndexAnalysisGroupViewList) findViewById(R.id.danbaibi);
		tixibao = (IndexAnalysisGroupViewList) findViewById(R.id.tixibao);
		junluozongshu = (IndexAnalysisGroupViewList) findViewById(R.id.junluozongshu);

		bingdian_s = (IndexAnaluysisSelectedView) findViewById(R.id.bingdian_s);
		tixibao_s = (IndexAnaluysisSelectedView) findViewById(R.id.tixibao_s);
		junluozongshu_s = (IndexAnaluysisSelectedView) findViewById(R.id.junluozongshu_s);
		danbai_s = (IndexAnaluysisSelectedView) findViewById(R.id.danbai_s);
		zhifang_s = (IndexAnaluysisSelectedView) findViewById(R.id.zhifang_s);
		danbaibi_s = (IndexAnaluysisSelectedView) findViewById(R.id.danbaibi_s);

		bingdian.setOnClickListener(this);
		danbai.setOnClickListener(this);
		zhifang.setOnClickListener(this);
		danbaibi.setOnClickListener(this);
		tixibao.setOnClickListener(this);
		junluozongshu.setOnClickListener(this);

		bingdian_s.setOnClickListener(this);
		tixibao_s.setOnClickListener(this);
		junluozongshu_s.setOnClickListener(this);
		danbai_s.setOnClickListener(this);
		zhifang_s.setOnClickListener(this);
		danbaibi_s.setOnClickListener(this);
		danwei = (TextView) findViewById(R.id.danwei);

		charts_line = (LineChartIndexAnalysisView) findViewById(R.id.charts_line);
		// Initial chart load uses type "1", matching the unit text set on the next line.
		charts_line.updateHttpData(start_date.getText().toString(), end_date.getText().toString(), type);
		danwei.setText(R.string.danwei_bd);

		initData();

	}

	/** 网络请求 **/
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		params.put("token", token);
		params.put("startDate", start_date.getText().toString());
		params.put("endDate", end_date.getText().toString());
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		// Both dates are sent in the yyyy-MM-dd form that the text views hold.
		interfaceViaVolleys.jsonRequest(params, HttpUrl.http_url + "appMain/findEachIndexNumberByDateFarmId", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					// On a "500" status the rows keep their previous content and tags.
					if (result.getString("returnStatus").equals("500")) {
						ToastUtil.showShortToast(IndexAnalysisActivity.this, "网络请求失败！");
						return;
					}
					// Each of the six rows reads three keys: the Default key goes into
					// parentheses, the plain key is kept in the tag for startActivitys, and the
					// Number key becomes the total followed by a count suffix. A missing key
					// throws JSONException and stops filling the remaining rows.
					JSONObject returnMessage = result.getJSONObject("returnMessage");
					
					bingdian.setItemContent("(" + returnMessage.getString("bingDianDefault") + ")");
					bingdian.setTag(returnMessage.getString("bingDian"));
					bingdian.setItemTotal(returnMessage.getString("bingDianNumber") + "次");

					danbai.setItemContent("(" + returnMessage.getString("danBaiDefault") + ")");
					danbai.setTag(returnMessage.getString("danBai"));
					danbai.setItemTotal(returnMessage.getString("danBaiNumber") + "次");

					zhifang.setItemContent("(" + returnMessage.getString("zhiFangDefault") + ")");
					zhifang.setTag(returnMessage.getString("zhiFang"));
					zhifang.setItemTotal(returnMessage.getString("zhiFangNumber") + "次");

					danbaibi.setItemContent("(" + returnMessage.getString("zhiDanBiDefault") + ")");
					danbaibi.setTag(returnMessage.getString("zhiDanBi"));
					danbaibi.setItemTotal(returnMessage.getString("zhiDanBiNumber") + "次");

					tixibao.setItemContent("(" + returnMessage.getString("tiXiBaoDefault") + ")");
					tixibao.setTag(returnMessage.getString("tiXiBao"));
					tixibao.setItemTotal(returnMessage.getString("tiXiBaoNumber") + "次");

					junluozongshu.setItemContent("(" + returnMessage.getString("junLuoZongShuDefault") + ")");
					junluozongshu.setTag(returnMessage.getString("junLuoZongShu"));
					junluozongshu.setItemTotal(returnMessage.getString("junLuoZongShuNumber") + "次");
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(IndexAnalysisActivity.this, "网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(IndexAnalysisActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Group row ids open a detail screen, selector ids with the _s suffix set the type code,
		// unit text and chart, and the two date rows open the date picker.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.start_time:
			dateDialog(start_date);
			break;
		case R.id.end_time:
			dateDialog(end_date);
			break;
		case R.id.bingdian:
			startActivitys(bingdian, "冰点");
			break;
		case R.id.bingdian_s:
			// Type codes by selector: bingdian_s 1, zhifang_s 2, danbai_s 3, junluozongshu_s 4,
			// tixibao_s 5, danbaibi_s 6; each is paired with its own unit string.
			type = "1";
			danwei.setText(R.string.danwei_bd);
			refreshChartView(bingdian_s);
			break;
		case R.id.tixibao_s:
			type = "5";
			danwei.setText(R.string.danwei_txb);
			refreshChartView(tixibao_s);
			break;
		case R.id.junluozongshu_s:
			type = "4";
			danwei.setText(R.string.danwei_jlzs);
			refreshChartView(junluozongshu_s);
			break;
		case R.id.danbai_s:
			type = "3";
			danwei.setText(R.string.danwei_db);
			refreshChartView(danbai_s);
			break;
		case R.id.zhifang_s:
			type = "2";
			danwei.setText(R.string.danwei_zf);
			refreshChartView(zhifang_s);
			break;
		case R.id.danbaibi_s:
			type = "6";
			danwei.setText(R.string.danwei_dbb);
			refreshChartView(danbaibi_s);
			break;
		case R.id.danbai:
			startActivitys(danbai, "蛋白");
			break;
		case R.id.zhifang:
			startActivitys(zhifang, "脂肪");
			break;
		case R.id.danbaibi:
			startActivitys(danbaibi, "脂蛋比");
			break;
		case R.id.tixibao:
			startActivitys(tixibao, "体细胞");
			break;
		case R.id.junluozongshu:
			startActivitys(junluozongshu, "菌落总数");
			break;

		default:
			break;
		}
	}

	 private void startActivitys (IndexAnalysisGroupViewList textView ,String title ){
	        // The tag holds the raw string stored by initData for this row; it is passed on
	        // unchanged as datesStr.
	        String dates = (String) textView.getTag();
	        // An empty value shows a toast instead of opening a detail screen with nothing to
	        // show.
	        if (StringUtils.isEmpty(dates)) {
	            ToastUtil.showShortToast(this, "次数为空！");
	        }else {
	            Intent intent = new Intent(this, IndexDetailsActivity.class);
	            intent.putExtra("title", title);
	            intent.putExtra("datesStr", dates);
	            startActivity(intent);
	        }

	    }

	private void refreshChartView(IndexAnaluysisSelectedView currentView) {
		// All six icons are reset before the tapped one is marked, so exactly one selector appears
		// chosen; reversing the order would clear the new selection.
		bingdian_s.setIconImage(R.mipmap.danxuan_nor);
		danbai_s.setIconImage(R.mipmap.danxuan_nor);
		zhifang_s.setIconImage(R.mipmap.danxuan_nor);
		danbaibi_s.setIconImage(R.mipmap.danxuan_nor);
		tixibao_s.setIconImage(R.mipmap.danxuan_nor);
		junluozongshu_s.setIconImage(R.mipmap.danxuan_nor);
		currentView.setIconImage(R.mipmap.danxuan_sel);
		// Reloads with the type already set by onClick and the dates currently shown.
		charts_line.updateHttpData(start_date.getText().toString(), end_date.getText().toString(), type);
	}

	private void dateDialog(final TextView textView) {
		// Expects text in yyyy-MM-dd form, so the split yields year, month and day as the three
		// dialog arguments; text with fewer than two hyphens would make s[1] or s[2] throw.
		String[] s = textView.getText().toString().split("-");
		DateDialog dialog = new DateDialog(this, R.style.CustomDialog, s[0], s[1], s[2]);
		dialog.show();
		dialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
			@Override
			public void onDateSelected(String date) {
				// The picked date replaces this field's text before the reload, so initData and
				// the chart both read the new range.
				textView.setText(date);
				initData();
				charts_line.updateHttpData(start_date.getText().toString(), end_date.getText().toString(), type);
			}
		});
	}
}
