/*
 * Shows a stacked bar chart of pregnancy and conception ratios. onCreate picks a layout by screen
 * width and API level, wires the back button, and passes the "url" intent extra to the chart's
 * updateHttpData only when that extra is non-empty.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.ui.view.charts.StackBarChartView;

/**
 * 怀孕率和和受胎率
 */

public class DetectionRatioOfPregnancyAndPregnancyActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = SystemToolUtils.getScerrenWidth(this);
        // Only screens exactly 540 or 720 pixels wide get their own layout on API level 19 and
        // above, and any other width gets the default one. Below level 19, the 540 layout is used
        // whatever the width.
        if (SystemToolUtils.getSDKVersion() >= 19) {
            if (width == 540) {
                setContentView(R.layout.activity_detection_ratio_of_pregnancy_and_pregnancy_540);
            } else if (width == 720) {
                setContentView(R.layout.activity_detection_ratio_of_pregnancy_and_pregnancy_720);
            } else {
                setContentView(R.layout.activity_detection_ratio_of_pregnancy_and_pregnancy);
            }
        } else {
            setContentView(R.layout.activity_detection_ratio_of_pregnancy_and_pregnancy_540);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        StackBarChartView stackBarChartView = (StackBarChartView) findViewById(R.id.stack_bar_chart);
        String url = getIntent().getStringExtra("url");
        if(!StringUtils.isEmpty(url)){
            stackBarChartView.updateHttpData(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
