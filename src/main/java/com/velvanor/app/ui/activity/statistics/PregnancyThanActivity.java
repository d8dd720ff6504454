/*
 * Shows a stacked bar chart that loads its data from the "url" intent extra. It passes that extra
 * to updatePergnancy only when StringUtils.isEmpty reports it as non-empty; otherwise the chart
 * gets no data. finish(View) closes the screen through AppManager.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.ui.view.charts.StackBarChartView;

/**
 * 怀孕与非怀孕同期比
 */
public class PregnancyThanActivity extends BaseActivity {
	private StackBarChartView mStackBarChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_chart);
		mStackBarChart = (StackBarChartView)findViewById(R.id.stack_bar_chart);
		String url = getIntent().getStringExtra("url");
		if (!StringUtils.isEmpty(url)) {
			mStackBarChart.updatePergnancy(url);
		}
	}
	
	public void finish(View v) {
		AppManager.getAppManager().finishActivity(this);
	}
}
