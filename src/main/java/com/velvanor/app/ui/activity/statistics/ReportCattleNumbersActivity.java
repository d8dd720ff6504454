/*
 * Shows a donut chart that loads its own data from the "url" extra of the launching Intent; with a
 * missing or empty url the chart is never asked to load.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.ui.view.charts.DountChartView;

public class ReportCattleNumbersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_cattle_numbers);
		initView();
	}

	private void initView() {
		DountChartView dountChartView = (DountChartView) findViewById(R.id.cattle_type_chart);
		String url = getIntent().getStringExtra("url");
		if(!TextUtils.isEmpty(url)){
			dountChartView.updateHttpData(url,this);
		}
	}
	/**
	 * Closes the screen through AppManager; the View parameter matches the signature Android needs
	 * for an onClick handler declared in layout XML.
	 */
	public void finish(View view){
		AppManager.getAppManager().finishActivity(this);
	}
}
