/*
 * Shows a stacked bar chart that loads its own data from the "url" extra of the launching Intent;
 * with a missing or empty url, updateHttpData is never called and the chart stays as the layout
 * created it.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.ui.view.charts.StackBarChartView;

/**
 * 配种统计图
 */
public class SpermHeatStatisticalChartActivity extends BaseActivity {

	private StackBarChartView mStackBarChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sperm_heat_statistical_chart);
		mStackBarChart = (StackBarChartView) findViewById(R.id.stack_bar_chart);
		initChart();
	}

	private void initChart() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (!StringUtils.isEmpty(url)) {
			mStackBarChart.updateHttpData(url, true);
		}

	}

	/**
	 * Closes the screen through AppManager; the View parameter gives it the signature Android
	 * needs for an onClick handler declared in layout XML.
	 */
	public void finish(View v) {
		AppManager.getAppManager().finishActivity(this);
	}
}
