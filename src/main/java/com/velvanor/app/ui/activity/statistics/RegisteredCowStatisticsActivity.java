/*
 * Shows the registered cattle chart for the "url" intent extra. The status bar is made translucent
 * before the activity is created. The url, which may be absent and so null, is passed with this
 * activity to updateHttpData without any check. finish(View) closes the screen through AppManager.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.ui.view.charts.RegisteredCattleChartView;

/**
 * 登记牛统计界面
 */
public class RegisteredCowStatisticsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The flag is ORed in so that existing window flags are kept. It is applied before
		// super.onCreate and before the content view is set.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		winParams.flags |= bits;
		win.setAttributes(winParams);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_cow);
		String url = getIntent().getStringExtra("url");
		RegisteredCattleChartView registeredCattleChartView = (RegisteredCattleChartView) findViewById(R.id.registered_cattle_chart);
		registeredCattleChartView.updateHttpData(url, this);
	}

	public void finish(View view)
	{
		AppManager.getAppManager().finishActivity(this);
	}
}
