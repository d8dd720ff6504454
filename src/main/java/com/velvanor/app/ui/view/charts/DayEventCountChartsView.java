/*
 * Draws a bar chart of per-day event counts that it fetches from the server for a given date.
 * updateHttpData sends the stored user token and the date. It turns each non-empty count in the
 * returned message into one bar and one stacked label, and addEvent tracks the largest count in
 * max_day_event_count. setChartLabelsAndChartData then gives the bars and labels to the BarChart,
 * scales the data axis from that maximum, re-applies the styling in chartRender and invalidates,
 * so render draws the new data. Each constructor builds the chart and styles it once before any
 * data arrives.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ChartUitl;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class DayEventCountChartsView extends GraphicalView {

    private String TAG = "DayEventCountChartsView";

    private BarChart mChart = null;
    /**
     * Running maximum of the counts in the current response. It starts at 1 and is reset to 1
     * before each parse, so the value handed to the axis scaling is never below 1.
     */
    private double max_day_event_count = 1;
    /**
     * Holds the single top line given to the chart; chartCustomLines clears it before adding, so
     * repeated updates never stack lines.
     */
    private List<CustomLineData> mCustomLineDataset = new LinkedList<>();

    public DayEventCountChartsView(Context context) {
        super(context);
        mChart = new BarChart(context);
        chartRender();
    }

    public DayEventCountChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChart = new BarChart(context);
        chartRender();
    }

    public DayEventCountChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mChart = new BarChart(context);
        chartRender();
    }

    /**
     * Requests the event counts for one date and, on success, replaces the chart data. The
     * endpoint is HttpUrl.http_url_01 followed by url. The result arrives later through the Volley
     * listeners, so the chart keeps its old bars until then.
     */
    public void updateHttpData(String url, String date){
        Map<String, String> map = new HashMap<>();
        // The token comes from the stored user info preferences and is sent with every request,
        // alongside date.
        String token = PreferenceHelper.readString(getContext(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("date", date);

        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_url_01+url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String returnStatus = jsonObject.getString("returnStatus");
                    // A returnStatus of "500" ends the callback with a toast and leaves the chart
                    // unchanged; any other status goes on to parse returnMessage.
                    if(returnStatus.equals("500")){
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                        return;
                    }
                    JSONObject object = jsonObject.getJSONObject("returnMessage");
                    List<Double> dataSeriesA  = new LinkedList<>();
                    List<BarData>   chartDayEventData = new ArrayList<>();
                    List<String>    chartDayEventLabels = new ArrayList<>();
                    String count;
                    // Reset before parsing so the maximum reflects only this response, not a date
                    // loaded earlier.
                    max_day_event_count = 1.0;
                    BarData BarDataA;
                    // Each block below adds a count and its label together, so bar i always lines
                    // up with label i, and a missing key yields "" from optString and drops both.
                    // The order of the blocks is the left-to-right order of the bars. Each label
                    // has a newline between its two characters so they print stacked vertically.
                    count = object.optString("type047001"); //入群
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("入\n群");
                    }
                    count = object.optString("type047013"); //离群
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("离\n群");
                    }
                    count = object.optString("type047012"); //调群
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("调\n群");
                    }
                    count = object.optString("type047003"); //发情
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("发\n情");
                    }
                    count = object.optString("type047004"); //输精
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("输\n精");
                    }
                    count = object.optString("type047005"); //妊检
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("妊\n检");
                    }
                    count = object.optString("type047009"); //流产
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("流\n产");
                    }
                    count = object.optString("type047010"); //干奶
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("干\n奶");
                    }
                    count = object.optString("type047007"); //产犊
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("产\n犊");
                    }
                    count = object.optString("type047008"); //断奶
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("断\n奶");
                    }
                    count = object.optString("type047015"); //发病
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("发\n病");
                    }
                    count = object.optString("type047016"); //治疗
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("治\n疗");
                    }
                    count = object.optString("type047017"); //治愈
                    if(!StringUtils.isEmpty(count)){
                        dataSeriesA.add(addEvent(count));
                        chartDayEventLabels.add("治\n愈");
                    }
                    // All counts go into one series with a single fill colour and an empty name;
                    // the legend is hidden in chartRender, so the name is not displayed.
                    BarDataA = new BarData("", dataSeriesA, Color.argb(0xFF,0xE6,0xF6,0x43));
                    chartDayEventData.add(BarDataA);
                    // Passes the running maximum collected by addEvent so the axis scales to the
                    // tallest bar.
                    setChartLabelsAndChartData(chartDayEventLabels, chartDayEventData, max_day_event_count);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Parses one count and raises max_day_event_count when the count is larger; count must be a
     * numeric string. Example: with the maximum at 1, counts "3" then "2" leave it at 3.
     */
    private double addEvent(String count){
        double current_a_value = Double.parseDouble(count);
        max_day_event_count = max_day_event_count>current_a_value?max_day_event_count:current_a_value;
        return current_a_value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range matched to the view's new size.
        mChart.setChartRange(w,h);
    }

    /**
     * Applies the look of the chart. It runs in each constructor and again after every data
     * update, so each setting here is applied again to the same BarChart each time.
     */
    public void chartRender()
    {
        try {
            mChart.getPlotGrid().showHorizontalLines();             //显示网格
            mChart.getPlotGrid().getHorizontalLinePaint().setColor(Color.argb(0x7F,0x7F,0x7F,0x7F));
            mChart.getBar().setBarRoundRadius(120);                 //数据圆角
            mChart.getBar().setBarStyle(XEnum.BarStyle.ROUNDBAR);   //设置圆角柱
            // Text sizes and padding depend on screen width and SDK level. With SDK 19 or later
            // and a width other than 540: width 720 gives sizes 25/20 and padding 80,26,26,80;
            // width 480 gives 17/13 and 53,18,18,53; any other width keeps 38/30 with
            // 108,40,40,108. An SDK below 19, or a width of 540, gives 19/15 and 60,20,20,60.
            // Example: a 1080-wide screen on SDK 21 uses 38 for axis labels and 30 for bar labels.
            int width = SystemToolUtils.getScerrenWidth(getContext());
            int text_size  = 38;
            int text_size1 = 30;
            if(SystemToolUtils.getSDKVersion()>=19 && width != 540){
                if(width == 720){
                    text_size = 25;
                    text_size1 = 20;
                    mChart.setPadding(80,26,26,80);
                }else if (width == 480){
                    text_size = 17;
                    text_size1 = 13;
                    mChart.setPadding(53,18,18,53);
                }else{
                    mChart.setPadding(108,40,40,108);
                }
            }else{
                text_size = 19;
                text_size1 = 15;
                mChart.setPadding(60,20,20,60);
            }
            mChart.getPlotLegend().hide();
            mChart.getCategoryAxis().hideAxisLine();
            mChart.getCategoryAxis().hideTickMarks();
            Paint tickLabelPaint = mChart.getCategoryAxis().getTickLabelPaint();
            tickLabelPaint.setTextSize(text_size);  //字体大小
            tickLabelPaint.setColor(Color.rgb(198, 198, 198));

            mChart.getDataAxis().hideAxisLine();
            mChart.getDataAxis().hideTickMarks();
            Paint dataAxisPaint = mChart.getDataAxis().getTickLabelPaint();
            dataAxisPaint.setTextSize(text_size);
            dataAxisPaint.setColor(Color.rgb(198, 198, 198));

            // Bar values are printed on the bars in white at the smaller of the two text sizes.
            mChart.getBar().setItemLabelVisible(true);
            mChart.getBar().getItemLabelPaint().setColor(Color.WHITE);
            mChart.getBar().getItemLabelPaint().setTextSize(text_size1);

            mChart.setItemLabelFormatter(new IFormatterDoubleCallBack()
                // 注意这里重载的是 IFormatterDoubleCallBack
            {
                @Override
                public String doubleFormatter(Double value)
                {
                    // The pattern "#0" prints whole numbers only, and DecimalFormat rounds half to
                    // even by default, so 3.6 shows as "4" and 2.5 as "2".
                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(value);
                }
            });

            //设置柱形间隔
            mChart.getBar().setBarTickSpacePercent(0.6f);

            mChart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack()
            {
                @Override
                public String textFormatter(String value)
                {
                    // Axis labels arrive as strings and are parsed and printed again without
                    // decimals, so "12.0" becomes "12"; a label that is not numeric throws here.
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(tmp);
                }
            });

            //去掉交互事件
            mChart.DeactiveListenItemClick();
        } catch (Exception e) {
            // Styling errors are only logged, so a failure leaves the chart partly styled instead
            // of crashing the view.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Builds the grey reference line at the given value, with its cap hidden and its label aligned
     * left, and makes it the only entry of mCustomLineDataset.
     */
    private void chartCustomLines(double value){
        CustomLineData line = new CustomLineData("顶部线",value,
                Color.argb(0x7F,0x7F,0x7F,0x7F),
                4);
        line.setCustomLineCap(XEnum.DotStyle.HIDE);
        line.setLabelHorizontalPostion(Paint.Align.LEFT);
        line.getLineLabelPaint().setColor(Color.argb(0x7F,0x7F,0x7F,0x7F));

        mCustomLineDataset.clear();
        mCustomLineDataset.add(line);
    }

    /**
     * Swaps in new bars and labels, then derives the data axis from max_chart_value.
     * ChartUitl.getDegreeValue computes stup from the maximum cast to an int. The axis runs from 0
     * to 5 × stup in steps of stup, so it always shows five intervals, and the extra line sits at
     * 7 × stup. Example: if stup were 4, the axis would end at 20 with ticks every 4, and the line
     * would be at 28.
     */
    public void setChartLabelsAndChartData(List<String> chartLabels, List<BarData> chartData, double max_chart_value){
        mChart.setDataSource(chartData);
        mChart.setCategories(chartLabels);
        // The cast truncates, so a maximum of 9.7 is passed as 9.
        int stup = ChartUitl.getDegreeValue((int)max_chart_value, 4);
        mChart.getDataAxis().setAxisMax(stup*5);
        mChart.getDataAxis().setAxisMin(0);
        // 设置刻度间隔
        mChart.getDataAxis().setAxisSteps(stup);
        chartCustomLines(stup*7); //顶部
        mChart.setCustomLines(mCustomLineDataset);
        // Styling is re-applied after the data change, then invalidate schedules a redraw through
        // render.
        chartRender();
        invalidate();
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // The range is reset to the full view bounds on every draw, so the chart follows the
            // current width and height even without a size change.
            mChart.setChartRange(0,0,getWidth(),getHeight());
            mChart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
