/*
 * Shows a milk-amount line chart whose data is fetched from the server path `HttpUrl.http_url_01`
 * plus the "url` intent extra. The fields `unit` ("day" or "month"), `outputType` ("zong" or
 * "dan"), `time_long`, `month_d` and the start and end date texts together hold the current
 * selection. `onClick` changes that state, sets the dates and calls `updateHttpData`. The response
 * handler turns the comma-separated values into points and labels and keeps them in `mLabels` and
 * `mLinePoint1`. It then passes them through `tenToThirtyDay`, `sixToTwele` or straight to
 * `changeData`, which picks the axis step and redraws the chart view.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.BottomStatusBar;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.charts.LineChartMilkAmountView;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.DateNoDayDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.MoveCallBack;
import org.xclcharts.chart.PointD;

/**
 * 奶量曲线图
 */
public class LineChartMilkAmountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tells the response handler how to reshape labels: ZONG_DAY_THIRTY and DAN_DAY_THIRTY go
     * through tenToThirtyDay, ZONG_MONTH_TWELVE through sixToTwele, and every other value goes
     * straight to changeData; the handler distinguishes no other values.
     */
    public enum UpdateType {
        ZONG_DAY_TEN, //总产 天 十天
        ZONG_DAY_THIRTY,//总产天 30天
        ZONG_MONTH_SIX,//总产月 六个月
        ZONG_MONTH_TWELVE,//总产月 12个月
        DAN_DAY_TEN, //单产 天 十天
        DAN_DAY_THIRTY,//单产天 30天
        DAN_MONTH//单产月
    }

    private LineChartMilkAmountView lineChartMilkAmountView;
    /**
     * Milliseconds subtracted from the end date in the day view: 777600000 is 9 days, which gives
     * a ten-day range counting both ends, and 2505600000 is 29 days, which gives thirty days.
     */
    private long time_long = 777600000L;
    private String url;
    /**
     * Days stepped back from the first of the end month in the month view: 182 for about six
     * months, 365 for a year.
     */
    private int month_d = 182;
    private TextView company;
    private TextView date;
    private TextView start_day;
    private TextView end_day;
    /**
     * Raw date strings from the last response, plus a trailing empty entry.
     */
    private ArrayList<String> times = new ArrayList<String>();
    /**
     * Axis labels from the last successful response; null until the first one arrives, which the
     * ten/thirty handlers check before doing anything.
     */
    private LinkedList<String> mLabels = null;
    /**
     * Points from the last response, with x running 0, 1, 2… in response order.
     */
    private List<PointD> mLinePoint1 = null;
    /**
     * Largest value in the last response; it stays 0 when every value is empty or not positive.
     */
    private double max_value = 0;
    private ImageButton day;
    private ImageButton total_output;
    private ImageView ten_day_view;
    private ImageView thirty_day_view;
    private TextView text_ten;
    private TextView thirty_text;
    private String unit;
    private String outputType;
    private ImageButton yield;
    private LinearLayout radio_group;
    private ImageButton month;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout variant depends on whether the device has a bottom status bar; both variants
        // must contain every view id looked up in initView.
        boolean is_BottomStatusBar = BottomStatusBar.isBottomStatusBar(this);
        if (is_BottomStatusBar) {
            setContentView(R.layout.activity_line_chart_milk_amount_bottom_status_bar);
        } else {
            setContentView(R.layout.activity_line_chart_milk_amount);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The request path suffix; with an empty one the first fetch is skipped, but later clicks
        // still request it.
        url = getIntent().getStringExtra("url");
        unit = "day";
        outputType = "zong";
        initView();
        if (!StringUtils.isEmpty(url)) {
            updateHttpData(UpdateType.ZONG_DAY_TEN);
        }
    }

    // 初始化view
    private void initView() {
        day = (ImageButton) findViewById(R.id.day);//日产
        day.setOnClickListener(this);
        month = (ImageButton) findViewById(R.id.month);//月产
        month.setOnClickListener(this);
        total_output = (ImageButton) findViewById(R.id.total_output);//总产
        total_output.setOnClickListener(this);
        yield = (ImageButton) findViewById(R.id.yield);//单产
        yield.setOnClickListener(this);
        ten_day_view = (ImageView) findViewById(R.id.ten_day_view); //十天
        thirty_day_view = (ImageView) findViewById(R.id.thirty_day_view); //三十天
        findViewById(R.id.ten_day).setOnClickListener(this); //十天
        findViewById(R.id.thirty_day).setOnClickListener(this); //三十天
        radio_group = (LinearLayout) findViewById(R.id.radio_group);
        end_day = (TextView) findViewById(R.id.end_day); //结束日期
        findViewById(R.id.end_day_d).setOnClickListener(this);//结束日期
        start_day = (TextView) findViewById(R.id.start_day); //开始日期
        thirty_text = (TextView) findViewById(R.id.thirty_text); //三十天文字
        text_ten = (TextView) findViewById(R.id.text_ten);  //十天文字
        end_day.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        // Start is now minus 9 days, so the first fetch covers ten calendar days ending today.
        start_day.setText(TimeUtil.getDataTime(System.currentTimeMillis() - time_long, "yyyy-MM-dd"));
        company = (TextView) findViewById(R.id.company);//单位
        date = (TextView) findViewById(R.id.date);
        lineChartMilkAmountView = (LineChartMilkAmountView) findViewById(R.id.line_chart_milk_amount_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Switching to days always resets to the ten-day span ending today, whatever was
            // chosen before.
            case R.id.day://日产
                day.setImageResource(R.mipmap.richan_sel);
                month.setImageResource(R.mipmap.yuechan_nor);
                radio_group.setVisibility(View.VISIBLE);
                date.setText(R.string.month_day);
                unit = "day";
                text_ten.setText(R.string.ten_day);
                thirty_text.setText(R.string.thirty_day);
                ten_day_view.setImageResource(R.mipmap.danxuan_sel);
                thirty_day_view.setImageResource(R.mipmap.danxuan_nor);
                time_long = 777600000L;
                end_day.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
                start_day.setText(TimeUtil.getDataTime(System.currentTimeMillis() - time_long, "yyyy-MM-dd"));
                updateHttpData(UpdateType.ZONG_DAY_TEN);
                break;
            case R.id.month://月产
                day.setImageResource(R.mipmap.richan_nor);
                month.setImageResource(R.mipmap.yuechan_sel);
                // Per-head output has no six/twelve toggle in the month view, so it hides the
                // selector and always uses a full year.
                if (outputType.equals("zong")) {
                    radio_group.setVisibility(View.VISIBLE);
                    month_d = 182;
                } else {
                    radio_group.setVisibility(View.GONE);
                    month_d = 365;
                }
                ten_day_view.setImageResource(R.mipmap.danxuan_sel);
                thirty_day_view.setImageResource(R.mipmap.danxuan_nor);
                date.setText(R.string.year_month);
                unit = "month";
                text_ten.setText(R.string.six_month);
                thirty_text.setText(R.string.twelve_month);
                // From here on, end_day holds "yyyy-MM"; the month-branch parsers add "-01" to it
                // to get the first day of that month.
                String[] temp = TimeUtil.getDataTime("yyyy-MM-dd").split("-");
                end_day.setText(temp[0] + "-" + temp[1]);
                Calendar c = Calendar.getInstance();
                // The month view starts six months (total) or a year (per head) before today, cut
                // to year and month.
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - month_d);
                temp = TimeUtil.getDataTime(c.getTimeInMillis(), "yyyy-MM-dd").split("-");
                start_day.setText(temp[0] + "-" + temp[1]);
                // ZONG_DAY_TEN goes straight to changeData, which draws 6 or 12 steps depending on
                // month_d.
                updateHttpData(UpdateType.ZONG_DAY_TEN);
                break;
            case R.id.total_output:
                total_output.setImageResource(R.mipmap.zongchan_sel);
                yield.setImageResource(R.mipmap.danchan_nor);
                radio_group.setVisibility(View.VISIBLE);
                company.setText(R.string.milk_company_ton);
                // Total output keeps the current unit but resets the span to the short option (six
                // months or ten days) before refetching.
                if (unit.equals("month")) {
                    text_ten.setText(R.string.six_month);
                    thirty_text.setText(R.string.twelve_month);
                    ten_day_view.setImageResource(R.mipmap.danxuan_sel);
                    thirty_day_view.setImageResource(R.mipmap.danxuan_nor);
                    month_d = 182;
                } else {
                    ten_day_view.setImageResource(R.mipmap.danxuan_sel);
                    thirty_day_view.setImageResource(R.mipmap.danxuan_nor);
                    time_long = 777600000L;
                }
                outputType = "zong";
                // Must run after time_long or month_d is set above, because it reads them to move
                // the start date.
                resetStartDay();
                updateHttpData(UpdateType.ZONG_DAY_TEN);
                break;
            case R.id.yield:
                total_output.setImageResource(R.mipmap.zongchan_nor);
                yield.setImageResource(R.mipmap.danchan_sel);
                company.setText(R.string.milk_company_kg);
                // Per head in the day view keeps the ten/thirty selector; in the month view it
                // forces a one-year span and hides the selector.
                if (unit.equals("day")) {
                    ten_day_view.setImageResource(R.mipmap.danxuan_sel);
                    thirty_day_view.setImageResource(R.mipmap.danxuan_nor);
                    time_long = 777600000L;
                    radio_group.setVisibility(View.VISIBLE);
                } else {
                    month_d = 365;
                    radio_group.setVisibility(View.GONE);
                }
                outputType = "dan";
                resetStartDay();
                // DAN_DAY_TEN also goes straight to changeData; only outputType and the dates
                // change the request.
                updateHttpData(UpdateType.DAN_DAY_TEN);
                break;
            case R.id.ten_day://十天
                ten_day_view.setImageResource(R.mipmap.danxuan_sel);
                thirty_day_view.setImageResource(R.mipmap.danxuan_nor);
                // Returns before any date change when no data has been loaded, so only the radio
                // images change.
                if (mLabels == null || mLabels.size() == 0) {
                    return;
                }
                // Day view: start becomes end minus 9 days, with no change to the end date.
                if (unit.equals("day")) {
                    time_long = 777600000L;
                    try {
                        long time = TimeUtil.stringToLong(end_day.getText().toString(), "yyyy-MM-dd");
                        start_day.setText(TimeUtil.getDataTime(time - time_long, "yyyy-MM-dd"));
                        // The THIRTY type routes through tenToThirtyDay, which checks time_long;
                        // with 9 days set it passes the labels through unchanged.
                        updateHttpData(UpdateType.ZONG_DAY_THIRTY);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    month_d = 182;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The end text is "yyyy-MM", so adding "-01" gives the first of the month;
                        // the lenient Calendar then rolls 182 days back across month and year
                        // limits.
                        Date da = sdf.parse(end_day.getText().toString() + "-01");
                        Calendar cs = Calendar.getInstance();
                        cs.setTime(da);
                        cs.set(Calendar.DAY_OF_MONTH, cs.get(Calendar.DAY_OF_MONTH) - month_d);
                        String[] temps = TimeUtil.getDataTime(cs.getTimeInMillis(), "yyyy-MM-dd").split("-");
                        start_day.setText(temps[0] + "-" + temps[1]);
                        // sixToTwele checks month_d, so with 182 it keeps every label.
                        updateHttpData(UpdateType.ZONG_MONTH_TWELVE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.thirty_day://三十天
                thirty_day_view.setImageResource(R.mipmap.danxuan_sel);
                ten_day_view.setImageResource(R.mipmap.danxuan_nor);
                if (mLabels == null || mLabels.size() == 0) {
                    return;
                }
                if (unit.equals("day")) {
                    // 29 days back from the end date, a thirty-day range counting both ends.
                    time_long = 2505600000L;
                    try {
                        long time = TimeUtil.stringToLong(end_day.getText().toString(), "yyyy-MM-dd");
                        start_day.setText(TimeUtil.getDataTime(time - time_long, "yyyy-MM-dd"));
                        updateHttpData(UpdateType.ZONG_DAY_THIRTY);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A year back from the first of the end month; sixToTwele then blanks every
                    // other label.
                    month_d = 365;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date da = sdf.parse(end_day.getText().toString() + "-01");
                        Calendar cs = Calendar.getInstance();
                        cs.setTime(da);
                        cs.set(Calendar.DAY_OF_MONTH, cs.get(Calendar.DAY_OF_MONTH) - month_d);
                        String[] temps = TimeUtil.getDataTime(cs.getTimeInMillis(), "yyyy-MM-dd").split("-");
                        start_day.setText(temps[0] + "-" + temps[1]);
                        updateHttpData(UpdateType.ZONG_MONTH_TWELVE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.end_day_d:
                // The end text has three parts in the day view and two in the month view, matching
                // the dialog each branch opens.
                String[] temp1 = end_day.getText().toString().split("-");
                if (unit.equals("day")) {
                    DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp1[0], temp1[1], temp1[2]);
                    dateDialog.show();
                    dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {

                        @Override
                        public void onDateSelected(String date) {
                            end_day.setText(date);
                            try {
                                times.indexOf(date);
                                long time = TimeUtil.stringToLong(date, "yyyy-MM-dd");
                                // The start is recomputed with the current time_long, so the
                                // chosen ten- or thirty-day span is kept around the new end date.
                                start_day.setText(TimeUtil.getDataTime(time - time_long, "yyyy-MM-dd"));
                                // ZONG_DAY_TEN skips label thinning, so a thirty-day span chosen
                                // earlier is drawn with every label.
                                updateHttpData(UpdateType.ZONG_DAY_TEN);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else if (unit.equals("month")) {
                    DateNoDayDialog dateDialog = new DateNoDayDialog(this, R.style.CustomDialog, temp1[0], temp1[1]);
                    dateDialog.show();

                    dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {

                        @Override
                        public void onDateSelected(String date) {
                            end_day.setText(date);
                            try {
                                times.indexOf(date);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date da = sdf.parse(date + "-01");
                                Calendar c = Calendar.getInstance();
                                c.setTime(da);
                                // Steps back month_d days from the first of the chosen month; any
                                // parse error is caught here as a general Exception.
                                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - month_d);
                                String[] temp = TimeUtil.getDataTime(c.getTimeInMillis(), "yyyy-MM-dd").split("-");
                                start_day.setText(temp[0] + "-" + temp[1]);
                                updateHttpData(UpdateType.ZONG_DAY_TEN);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
        }

    }

    /** Sets the start date back from the end date by the span now chosen (time_long or month_d). */
    private void resetStartDay() {
        try {
            if (unit.equals("day")) {
                start_day.setText(TimeUtil.getDataTime(TimeUtil.stringToLong(end_day.getText().toString(), "yyyy-MM-dd") - time_long, "yyyy-MM-dd"));
            } else {
                Calendar c = Calendar.getInstance();
                // Example: with month_d 182 and an end month of July, the first of July minus 182
                // days lands in early January, so the start month is January.
                c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(end_day.getText() + "-01"));
                c.add(Calendar.DAY_OF_MONTH, -month_d);
                start_day.setText(TimeUtil.getDataTime(c.getTimeInMillis(), "yyyy-MM"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 十天切换三十天数据
     */
    private void tenToThirtyDay() {
        // Checks time_long rather than the request type, so it works whichever of ten or thirty
        // days was requested.
        if (time_long == 2505600000L) {
            int count = mLabels.size();
            LinkedList<String> labels = new LinkedList<String>();
            for (int i = 0; i < count; i++) {
                // Keeps labels 0, 3, 6, … and blanks the rest; for 31 labels (30 dates plus the
                // trailing blank) it keeps 11 texts.
                if (i % 3 == 0) {
                    labels.add(mLabels.get(i));
                } else {
                    labels.add("");
                }
            }
            // Adds another blank, so the thinned list is one longer than mLabels.
            labels.add("");
            changeData(mLinePoint1, labels, max_value);
        } else {
            changeData(mLinePoint1, mLabels, max_value);
        }
    }

    /**
     * 六个月切换十二个月数据
     */
    private void sixToTwele() {
        // With a one-year span it keeps labels 0, 2, 4, … and blanks the others, then adds one
        // more blank at the end.
        if (month_d == 365) {
            int count = mLabels.size();
            LinkedList<String> labels = new LinkedList<String>();
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    labels.add(mLabels.get(i));
                } else {
                    labels.add("");
                }
            }
            labels.add("");
            changeData(mLinePoint1, labels, max_value);
        } else {
            changeData(mLinePoint1, mLabels, max_value);
        }
    }

    /**
     * 更新折线图数据
     *
     * @param linePoint1
     * @param labels
     * @param max_value
     */
    private void changeData(List<PointD> linePoint1, LinkedList<String> labels, double max_value) {
        // isNote stays true except for the thirty-day and twelve-month total views; the step is 10
        // or 30 days, or 6 or 12 months, and per-head months always use 12.
        boolean isNote = true;
        int xHistoryStep = 10;
        if (unit.equals("day")) {
            if (time_long == 2505600000L) {
                xHistoryStep = 30;
                isNote = false;
            }
        } else {
            if (outputType.equals("zong")) {
                if (month_d == 182) {//六个月
                    xHistoryStep = 6;
                } else {//一年
                    xHistoryStep = 12;
                    isNote = false;
                }
            } else {
                xHistoryStep = 12;
            }
        }
        boolean is_vis = true;
        // is_vis is false only for per-head output.
        if (outputType.equals("dan")) {
            is_vis = false;
        }
        // The move callback is empty, so dragging the chart reports nothing back to this activity.
        lineChartMilkAmountView.refreshData(linePoint1, labels, max_value, xHistoryStep, new MoveCallBack() {

            @Override
            public void onMoveCallBack(int position) {
            }
        }, isNote, is_vis);
    }

    /**
     * 获取数据更新曲线图
     */
    private void updateHttpData(final UpdateType type) {
        // The token is read from stored user info on each request; the other parameters mirror the
        // current selection.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        HashMap milk_map = new HashMap();
        milk_map.put("token", token);
        milk_map.put("unit", unit);
        milk_map.put("outputType", outputType);
        // The dates are read from the text views at call time, so every caller sets start_day and
        // end_day before calling.
        milk_map.put("endDate", end_day.getText());
        milk_map.put("startDate", start_day.getText());
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(LineChartMilkAmountActivity.this);
        interfaceViaVolleys.jsonRequest(milk_map, HttpUrl.http_url_01 + url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A returnStatus of "500" only shows a toast, and the old chart and lists stay
                    // as they were.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(LineChartMilkAmountActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        // The old lists are cleared in place and then replaced by new ones, so any
                        // earlier reference to them sees empty lists.
                        times.clear();
                        if (mLabels != null) {
                            mLabels.clear();
                        }
                        if (mLinePoint1 != null) {
                            mLinePoint1.clear();
                        }
                        // The limit -1 keeps trailing empty values in milkDataStr, but dateStr
                        // drops trailing empty dates; the loop runs once per date.
                        String[] milkDataStr = object.getString("appMilkDataStr").split(",", -1);
                        String[] dateStr = object.getString("AppDateStr").split(",");
                        LinkedList<String> labels = new LinkedList<String>();
                        List<PointD> linePoint1 = new ArrayList<PointD>();
                        max_value = 0;
                        int count1 = dateStr.length;
                        for (int i = 0; i < count1; i++) {
                            times.add(dateStr[i]);
                            labels.add(getDateString(dateStr[i]));
                            String milk_s = milkDataStr[i];
                            double value;
                            // A missing value is drawn as 0 and still takes part in the maximum.
                            if (StringUtils.isEmpty(milk_s)) {
                                value = 0;
                            } else {
                                value = Double.parseDouble(milk_s);
                            }
                            // Example: values "3", "" and "7.5" give points (0,3), (1,0) and
                            // (2,7.5) and a max_value of 7.5.
                            max_value = value > max_value ? value : max_value;
                            linePoint1.add(new PointD(i, value));
                        }
                        // Each list gets one extra blank entry, so there is one more label than
                        // points.
                        times.add("");
                        labels.add("");
                        mLabels = labels;
                        mLinePoint1 = linePoint1;
                        // The type chosen by the caller picks the label reshaping; the spans
                        // themselves come from time_long and month_d.
                        if (type == UpdateType.ZONG_DAY_THIRTY) {
                            tenToThirtyDay();
                        } else if (type == UpdateType.DAN_DAY_THIRTY) {
                            tenToThirtyDay();
                        } else if (type == UpdateType.ZONG_MONTH_TWELVE) {
                            sixToTwele();
                        } else {
                            // 更新坐标轴
                            changeData(linePoint1, labels, max_value);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a bad JSON structure ends parsing partway, possibly after
                    // the old lists were cleared.
                    e.printStackTrace();
                    ToastUtil.showShortToast(LineChartMilkAmountActivity.this, "网络请求失败,请检查网络！");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors only show a toast; the state and chart are left unchanged.
                ToastUtil.showShortToast(LineChartMilkAmountActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * 获取横坐标显示的时间
     *
     * @return
     */
    private String getDateString(String date) {
        // Starts as "", so a unit that is neither "day" nor "month", or any exception, gives an
        // empty label.
        String time = null;
        try {
            time = "";
            String[] timess = date.split("-");
            if (timess.length >= 2) {
                if (unit.equals("day")) {
                    // Day view: the first of a month is shown as "MM.01" so the month change is
                    // visible, and other days show only "dd"; a date with just two parts throws
                    // inside the try and gives "".
                    if (timess[2].equals("01")) {
                        time = timess[1] + "." + timess[2];
                    } else {
                        time = timess[2];
                    }
                } else if (unit.equals("month")) {
                    // Month view: December shows as "yy.12" (the last two digits of a four-digit
                    // year), and other months show only "MM".
                    if (timess[1].equals("12")) {
                        time = timess[0].substring(2) + "." + timess[1];
                    } else {
                        time = timess[1];
                    }
                }
            }
        } catch (Exception e) {
        }

        return time;
    }
}
