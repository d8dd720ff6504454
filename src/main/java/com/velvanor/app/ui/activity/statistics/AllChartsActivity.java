/*
 * Hosts one statistics chart chosen by the url extra: it inflates a matching layout into
 * chart_linear and hands the url to the chart view, which loads its own data. For the
 * cattleEventStatistics chart it also keeps a date label and today and yesterday buttons. Their
 * clicks restyle the buttons and reload the chart for the chosen date, and the date picker rejects
 * future dates. onResume and onPause report page start, page end and an event through UMengCounts.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.view.charts.DayEventCountChartsView;
import com.velvanor.app.ui.view.charts.DountChartView;
import com.velvanor.app.ui.view.charts.LandscapeStackBarChartView;
import com.velvanor.app.ui.view.charts.NormalBarGraphView;
import com.velvanor.app.ui.view.charts.RegisteredCattleChartView;
import com.velvanor.app.ui.view.dialogs.DateDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 图表详细
 */
public class AllChartsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name passed to both onPageStart and onPageEnd so the two calls match.
     */
    private final String mPageName = "AllChartsActivity";
    private LinearLayout chart_linear;
    /**
     * Created lazily in sendNetData. Together with date_setting, today and yestoday it is set only
     * for the cattleEventStatistics chart, the only case that registers the date and day buttons
     * with this listener.
     */
    private DayEventCountChartsView dayEventCountChartsView = null;
    private TextView date_setting;
    private TextView today;
    private TextView yestoday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_charts_layout);
        initView();
    }

    private void initView() {
        chart_linear = (LinearLayout) findViewById(R.id.chart_linear);
        findViewById(R.id.iv_back).setOnClickListener(this);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the container empty.
        if (!StringUtils.isEmpty(url)) {
            sendNetData(url);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.date_setting:
                // The label, written in yyyy-MM-dd form, splits into year, month and day, the
                // three initial values the dialog takes. Text without two hyphens would make
                // temp[1] or temp[2] throw.
                String[] temp = date_setting.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        try {
                            // Both dates are parsed with the same pattern, so they compare at day
                            // precision. Picking today passes because after is strict.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                            Date d2 = sdf.parse(date);
                            if (d2.after(d1)) {
                                ToastUtil.showShortToast(AllChartsActivity.this, "选中日期不能大于当前日期！");
                            } else {
                                date_setting.setText(date);
                                // 86400 * 1000 is 86,400,000 ms, one day, which fits in an int.
                                // Yesterday is the current instant minus 24 hours, formatted as a
                                // date.
                                long yesterday_time = System.currentTimeMillis() - 86400 * 1000;
                                // A button is highlighted only when the chosen date string equals
                                // today's or yesterday's. Any other date leaves both buttons
                                // unselected.
                                if (date.equals(TimeUtil.getDataTime("yyyy-MM-dd"))) {
                                    yestoday.setBackgroundResource(R.mipmap.yestoday_nor);
                                    today.setBackgroundResource(R.mipmap.today_sel);
                                } else if (date.equals(TimeUtil.getDataTime(yesterday_time, "yyyy-MM-dd"))) {
                                    yestoday.setBackgroundResource(R.mipmap.yestoday_sel);
                                    today.setBackgroundResource(R.mipmap.today_nor);
                                } else {
                                    yestoday.setBackgroundResource(R.mipmap.yestoday_nor);
                                    today.setBackgroundResource(R.mipmap.today_nor);
                                }
                                // Reloads the day chart for the new date. A date later than today
                                // never reaches this call.
                                dayEventCountChartsView.updateHttpData(HttpUrl.cattleEventStatistics, date);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case R.id.iv_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.today:
                yestoday.setBackgroundResource(R.mipmap.yestoday_nor);
                today.setBackgroundResource(R.mipmap.today_sel);
                // Same restyle and reload as choosing today in the dialog, using the current date
                // for both the label and the request.
                date_setting.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
                dayEventCountChartsView.updateHttpData(HttpUrl.cattleEventStatistics, TimeUtil.getDataTime("yyyy-MM-dd"));
                break;
            case R.id.yestoday:
                // Yesterday is derived as in the dialog path: the current instant minus 86,400,000
                // ms.
                long yesterday_time = System.currentTimeMillis() - 86400 * 1000;
                yestoday.setBackgroundResource(R.mipmap.yestoday_sel);
                today.setBackgroundResource(R.mipmap.today_nor);
                date_setting.setText(TimeUtil.getDataTime(yesterday_time, "yyyy-MM-dd"));
                dayEventCountChartsView.updateHttpData(HttpUrl.cattleEventStatistics, TimeUtil.getDataTime(yesterday_time, "yyyy-MM-dd"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
        // Each resume logs the amnc_tj_tj event with type all_charts, besides starting the page
        // timer.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "all_charts");
        UMengCounts.onEvent(this, "amnc_tj_tj", map);
    }

    /**
     * 获取网络数据
     **/
    private void sendNetData(String url) {
        // Skips the first 15 characters of the url; the rest must equal an endpoint name exactly.
        // A url shorter than 15 characters makes substring throw, and an unmatched name adds no
        // chart.
        if (url.substring(15).equals("get_app_report_cattleNumbers")) {
            View item_layout = View.inflate(this, R.layout.all_charts_item, null);
            DountChartView dountChartView = (DountChartView) item_layout.findViewById(R.id.cattle_type_chart);
            // Each branch differs only in layout and chart class. The chart view receives the url
            // and performs its own request.
            dountChartView.updateHttpData(url, this);
            chart_linear.addView(item_layout);
        } else if (url.substring(15).equals("get_app_report_spermHeatStatistical")) {
            View item_layout = View.inflate(this, R.layout.all_charts_item_01, null);
            NormalBarGraphView barGraphView = (NormalBarGraphView) item_layout.findViewById(R.id.week_chart);
            barGraphView.updateHttpData(url, item_layout);
            chart_linear.addView(item_layout);
        } else if (url.substring(15).equals("get_app_report_pregnancyThan")) {
            View item_layout = View.inflate(this, R.layout.all_charts_item_02, null);
            LandscapeStackBarChartView barGraphView = (LandscapeStackBarChartView) item_layout.findViewById(R.id.cattle_pregnancy_proportion);
            barGraphView.updateHttpData(url);
            chart_linear.addView(item_layout);
        } else if (url.substring(15).equals("registeredCattleStatistics")) {
            View item_layout = View.inflate(this, R.layout.charts_registered_cattle, null);
            RegisteredCattleChartView registeredCattleChartView = (RegisteredCattleChartView) item_layout.findViewById(R.id.registered_cattle_chart);
            registeredCattleChartView.updateHttpData(url, this);
            chart_linear.addView(item_layout);
        } else if (url.substring(15).equals("cattleEventStatistics")) {
            // The null guard builds the day-event view and its date controls only once; repeated
            // calls just reload the chart for today.
            if (dayEventCountChartsView == null) {
                View day_event_count_view = View.inflate(this, R.layout.day_event_count_all_charts_view, null);
                dayEventCountChartsView = (DayEventCountChartsView) day_event_count_view.findViewById(R.id.day_event_count_view);
                dayEventCountChartsView.updateHttpData(url, TimeUtil.getDataTime("yyyy-MM-dd"));
                date_setting = (TextView) day_event_count_view.findViewById(R.id.date_setting);
                today = (TextView) day_event_count_view.findViewById(R.id.today);
                yestoday = (TextView) day_event_count_view.findViewById(R.id.yestoday);
                date_setting.setOnClickListener(this);
                today.setOnClickListener(this);
                yestoday.setOnClickListener(this);
                // Starts the label at today in the yyyy-MM-dd format that onClick later splits.
                date_setting.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
                chart_linear.addView(day_event_count_view);
            }
            dayEventCountChartsView.updateHttpData(url, TimeUtil.getDataTime("yyyy-MM-dd"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart and onResume calls made in onResume.
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
