/*
 * Shows one expert report by paging through the report list endpoint until a row's id matches the
 * id passed in the intent. onCreate reads the token and id extras, then initData requests page
 * mPage with 20 rows. A response with a matching row is drawn by showReport, and a full page with
 * no match raises mPage and requests again. The chain ends at a match, a short page, a
 * returnStatus of "500" or a failed request.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One expert report, opened with extras "token" and "id". There is no detail endpoint, so the
 * report list (getBaoGao) is read page by page until the row with this id is found.
 */
public class ExperReportDetailActivity extends BaseActivity {
	private String mToken;
	private String mId;
	/**
	 * Page number of the next request, starting at 1; it is raised only after a full page that
	 * held no match.
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exper_report_detail);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToken = getIntent().getStringExtra("token");
		mId = getIntent().getStringExtra("id");
		// Both extras are read before the first request, because the token is sent as a parameter
		// and the id is compared against every row.
		initData();
	}

	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mToken);
		params.put("page", "" + mPage);
		params.put("rows", "20");
		new InterfaceViaVolleys(this).jsonRequest(params, HttpUrl.getBaoGao,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if (result.getString("returnStatus").equals("500")) {
								ToastUtil.showShortToast(ExperReportDetailActivity.this, "网络请求失败！");
								return;
							}
							// The report rows arrive as a JSON array encoded inside the
							// returnMessage string, so that string is parsed a second time.
							JSONArray array = new JSONArray(result.getString("returnMessage"));
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								if (json.getString("id").equals(mId)) {
									showReport(json);
									return;
								}
							}
							// A full page may be followed by more; a short one is the last.
							if (array.length() == 20) {
								// Example: if rows 1 to 20 on page 1 lack the id, page 2 is
								// fetched. If page 2 returns 7 rows without a match, no further
								// request is made and the fields keep whatever the layout set.
								mPage++;
								initData();
							}
						} catch (JSONException e) {
							// Also reached when showReport meets a missing key, because its
							// JSONException propagates out of this listener.
							ToastUtil.showShortToast(ExperReportDetailActivity.this, "网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(ExperReportDetailActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * Fills the five text fields from one report row in order. An absent key throws before the
	 * remaining fields are set.
	 */
	private void showReport(JSONObject json) throws JSONException {
		((TextView) findViewById(R.id.report_detail_title)).setText(json.getString("title"));
		((TextView) findViewById(R.id.report_detail_period)).setText(json.getString("make_known_date"));
		((TextView) findViewById(R.id.report_detail_author)).setText(json.getString("author"));
		((TextView) findViewById(R.id.report_detail_time)).setText(json.getString("create_time"));
		((TextView) findViewById(R.id.report_detail_content)).setText(json.getString("content"));
	}
}
