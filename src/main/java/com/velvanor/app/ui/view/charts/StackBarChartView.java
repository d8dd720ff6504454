/*
 * Fetches breeding statistics as JSON over Volley and draws them as a two-series stacked vertical
 * bar chart inside a custom view. Each of the three loaders reads the user token from preferences,
 * posts it to a path appended to the base address, turns the reply into labels and two parallel
 * value series, and passes them to one of two configuration methods that set axes, padding, fonts
 * and formatters on the shared chart. When a weekly or daily load yields more than six labels, a
 * ChartTouch is built so the plot can be scrolled sideways. onSizeChanged gives the chart its
 * drawing range, render draws it, and onTouchEvent forwards gestures to the current ChartTouch.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ChartUitl;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.StackBarChart;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.touch.ChartTouch;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class StackBarChartView extends GraphicalView {
    /**
     * The one chart object that every loader reconfigures; each new load replaces the categories
     * and data source of the previous one instead of adding to them.
     */
    private StackBarChart chart;
    /**
     * Stays null until a load produces more than six labels; a later load with six or fewer labels
     * leaves the previous instance in place, so earlier scrolling stays active.
     */
    private ChartTouch  chartTouch = null;
    private String TAG = "StackBarChartView";
    /**
     * Each constructor builds its own StackBarChart, so chart is non-null from construction onward
     * and the other methods use it without null checks.
     */
    public StackBarChartView(Context context) {
        super(context);
        chart = new StackBarChart(context);
    }

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chart = new StackBarChart(context);
    }

    public StackBarChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        chart = new StackBarChart(context);
    }

    /**
     * Expects returnMessage as an array of records with date, pregnancy and noPregnancy fields;
     * each record becomes one x-axis label and one stacked bar of two parts, drawn through
     * chartRender.
     */
    public  void  updateHttpData( String url) {
        Map<String,String> params = new HashMap<>();
        String token = PreferenceHelper.readString(getContext(),"app_current_user_info","user_token");
        params.put("token",token);
        // The token is the only request parameter; success goes to the listener below and any
        // transport failure only shows a toast, leaving the chart unchanged.
        new InterfaceViaVolleys(getContext()).jsonRequest(params, HttpUrl.http_url_01 + url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // Only "500" and "200" are handled; any other status string falls through both
                    // branches and nothing is drawn or shown.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else if (status.equals("200")) {

                        JSONArray object = jsonObject.getJSONArray("returnMessage");
                        int count = object.length(); //总记录数
                        // An empty array returns before chartRender, so whatever the chart showed
                        // before stays on screen.
                        if(count == 0) {
                            return;
                        }
                        // Starting at 1 keeps the value passed on for the axis scale at least 1
                        // even when every record is zero.
                        double max_chart_value = 1;

                        //标签集，标签集即X轴线上显示的信息
                        List<String> chartLabels = new LinkedList<>();
                        //数据集合，数据集合即是一个点的集合。本例有两个类别A和B
                        List<BarData> barDataSet = new LinkedList<BarData>();
                        //柱形图的A类别的点集
                        List<Double> dataSeriesA = new LinkedList<Double>();
                        //柱形图的B类别的点集
                        List<Double> dataSeriesB = new LinkedList<Double>();
                        double a = 0;
                        double b = 0;
                        JSONObject jobj = null;
                        for (int i = 0; i < count; i++) {
                            jobj = object.getJSONObject(i);
                            chartLabels.add(jobj.getString("date"));
                            // Values are read with getInt, so a fractional count is cut to its
                            // integer part before it is stored as a double.
                            a = jobj.getInt("pregnancy");
                            b = jobj.getInt("noPregnancy");
                            dataSeriesA.add(a);
                            dataSeriesB.add(b);

                            // Keeps the tallest stack seen so far: with the maximum at 5 and a
                            // record of 3 and 4, the stack is 7, so the maximum becomes 7; a later
                            // stack of 6 leaves it at 7.
                            max_chart_value = (!(max_chart_value > (a+b)) ? (a+b) : max_chart_value);
                        }

                        //点集设置
                        barDataSet.add(new BarData("已用空间", dataSeriesA, Color.rgb(61,181,92)));

                        barDataSet.add(new BarData("", dataSeriesB, Color.rgb(253,183,4)));

                        // Configuration and data are set first and invalidate then asks for a
                        // redraw, so render picks up the new state.
                        chartRender(chartLabels, barDataSet, max_chart_value);

                        invalidate();

                        // num scales the scroll width from the label count; six or fewer labels
                        // need no scrolling and skip this block entirely.
                        int num = count;
                        if (count > 6) {   //如果标签多于6个,则X轴文字就需要横向滚动了
                            if (count <= 8) {
                                num -= 4;
                            } else if (count <= 10) {
                                num -= 2;
                            } else {
                                // Java integer division and remainder truncate toward zero, so
                                // count 11 gives 11 + (0 - 1) * 2 = 9, count 12 gives 12, count 13
                                // gives 13 + (0 + 1) * 2 = 15 and count 14 gives 14 + (1 + 0) * 2
                                // = 16; 7 and 8 give 3 and 4, 9 and 10 give 7 and 8.
                                num += ((count - 12)/2 + (count - 12) % 2)*2;
                            }

                            // The scrollable width is num bar widths, taken from the chart after
                            // chartRender has configured it; for 9 labels it is 7 times
                            // getVBarWidth.
                            float every_label_width = chart.getVBarWidth();
                            float chartLabelWidth = num * every_label_width;
                            // The old gesture handler is dropped before a new one is built for the
                            // new content width.
                            if (chartTouch != null) {
                                chartTouch = null;
                            }
                            //支持滚动及缩放
                            chartTouch = new ChartTouch(StackBarChartView.this, chart, chartLabelWidth);
                            // The new handler is told the content width so it can scroll the plot
                            // across the extra labels.
                            chartTouch.initView(chartLabelWidth);
                        }

                    }
                } catch (JSONException e) {
                    // A missing field or wrong JSON type in the reply lands here; the chart keeps
                    // its earlier content.
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Expects returnMessage to hold a weekHI object whose date, heat and insemination fields are
     * comma-separated strings, matched by position; heat becomes series A and insemination series
     * B.
     */
    public  void  updateHttpData( String url ,boolean isSperm) {
        Map<String,String> params = new HashMap<>();
        String token = PreferenceHelper.readString(getContext(),"app_current_user_info","user_token");
        params.put("token",token);
        new InterfaceViaVolleys(getContext()).jsonRequest(params, HttpUrl.http_url_01 + url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else if (status.equals("200")) {

                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        // count is first the number of keys in returnMessage (none: nothing to
                        // draw), then the number of weeks, from which the scroll width below is
                        // derived.
                        int count = object.length(); //总记录数
                        if(count == 0) {
                            return;
                        }
                        double max_chart_value = 1;
                        //标签集，标签集即X轴线上显示的信息
                        List<String> chartLabels = new LinkedList<String>();
                        //数据集合，数据集合即是一个点的集合。本例有两个类别A和B
                        List<BarData> BarDataSet = new LinkedList<BarData>();
                        //柱形图的A类别的点集
                        List<Double> dataSeriesA = new LinkedList<Double>();
                        //柱形图的B类别的点集
                        List<Double> dataSeriesB = new LinkedList<Double>();

                        double current_a_value = 0; //A类别数值
                        double current_b_value = 0; //B类别数值
                        // A missing weekHI object throws JSONException and ends in the handler
                        // below.
                        JSONObject weekHI = object.getJSONObject("weekHI");
                        // An empty date string returns before anything is split or parsed, leaving
                        // the chart as it was.
                        if (weekHI.getString("date").isEmpty()) {
                            return;
                        }
                        // The three arrays are read by the same index j, so the n-th date labels
                        // the n-th heat and n-th insemination value.
                        String[] date = weekHI.getString("date").split(",");
                        String heats[] = weekHI.getString("heat").split(",");
                        String inseminations[] = weekHI.getString("insemination").split(",");
                        for(int j = 0; j < date.length; j++) {

                            // Each entry is parsed as a decimal string, so values here keep their
                            // fractions, unlike the integer reads of the one-argument loader.
                            current_a_value = Double.parseDouble(heats[j]);
                            dataSeriesA.add(current_a_value);
                            // Bars are stacked, so the maximum ends at the sum of both series, as
                            // in updateHttpData(String).
                            max_chart_value = (!(max_chart_value > current_a_value) ? current_a_value : max_chart_value);

                            current_b_value = Double.parseDouble(inseminations[j]);
                            max_chart_value = (!(max_chart_value > (current_a_value + current_b_value)) ? (current_a_value + current_b_value) : max_chart_value);
                            dataSeriesB.add(current_b_value);

                            chartLabels.add(date[j]);
                        }

                        //点集设置
                        BarDataSet.add(new BarData("输精", dataSeriesB, Color.rgb(253,183,4)));
                        BarDataSet.add(new BarData("发情", dataSeriesA, Color.rgb(46,190,95)));

                        chartRender(chartLabels, BarDataSet, max_chart_value);

                        invalidate();

                        count = date.length;
                        int num = count;
                        // Same label-count-to-width rule as the one-argument loader, now applied
                        // to the number of dates.
                        if (count > 6) {   //如果标签多于6个,则X轴文字就需要横向滚动了
                            if (count <= 8) {
                                num -= 4;
                            } else if (count <= 10) {
                                num -= 2;
                            } else {
                                num += ((count - 12)/2 + (count - 12) % 2)*2;
                            }

                            float every_label_width = chart.getVBarWidth();
                            float chartLabelWidth = num * every_label_width;
                            if (chartTouch != null) {
                                chartTouch = null;
                            }
                            //支持滚动及缩放
                            chartTouch = new ChartTouch(StackBarChartView.this, chart, chartLabelWidth);
                            chartTouch.initView(chartLabelWidth);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * The chart draws inside the range given here, so it follows every size change of the view,
     * including the first layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w,h);
    }

    /**
     * Expects returnMessage to contain groupPregnancyProportionMap with four string counts and
     * draws two fixed stacked bars, adult cows and replacement cattle, through chartRender1;
     * unlike the other loaders it proceeds for any status other than "500".
     */
    public void updatePergnancy(String url) {
        Map<String,String> params = new HashMap<>();
        String token = PreferenceHelper.readString(getContext(),"app_current_user_info","user_token");
        params.put("token",token);
        new InterfaceViaVolleys(getContext()).jsonRequest(params, HttpUrl.http_url_01 + url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                        return;
                    }


                    // A missing returnMessage or map key ends in the JSONException handler.
                    JSONObject json = jsonObject.getJSONObject("returnMessage");
                    // A missing map or key throws JSONException; a value that is not a number
                    // string makes parseDouble throw instead.
                    JSONObject groupPregnancyProportionMap_object = json.getJSONObject("groupPregnancyProportionMap");

                    List<Double> dataSeriesA = new LinkedList<>();;
                    List<Double> dataSeriesB = new LinkedList<>();;

                    double a_value = 0;
                    double b_value = 0;
                    double max_landspace_value;
                    List<BarData> locaBarDataSet = new ArrayList<>();
                    List<String> chartLocaLabels = new ArrayList<>();

                    // Index 0 of each series is the adult-cow bar and index 1 the
                    // replacement-cattle bar; series A holds pregnant counts and B non-pregnant,
                    // so b_value ends as the total height of the adult bar and a_value of the
                    // replacement bar.
                    dataSeriesA.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsPregnancy")));
                    b_value += Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsPregnancy"));

                    dataSeriesA.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattlePregnancy")));
                    a_value += Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattlePregnancy"));

                    dataSeriesB.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsNoPregnancy")));
                    b_value += Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsNoPregnancy"));

                    dataSeriesB.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattleNoPregnancy")));
                    a_value += Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattleNoPregnancy"));

                    // The axis follows the taller of the two stacks: adult 30 + 10 = 40 against
                    // replacement 12 + 8 = 20 gives 40; here there is no floor of 1, so all-zero
                    // counts pass 0 on.
                    max_landspace_value = (a_value > b_value) ? a_value : b_value;

                    locaBarDataSet.add(new BarData("未怀孕牛", dataSeriesB, Color.rgb(253, 183, 4)));

                    locaBarDataSet.add(new BarData("怀孕牛", dataSeriesA, Color.rgb(46, 190, 95)));


                    // The two labels are fixed and line up with index 0 and index 1 of both
                    // series.
                    chartLocaLabels.add("成母牛");
                    chartLocaLabels.add("后备牛");

                    // Only two bars are drawn, so no ChartTouch is set up here and any existing
                    // one is kept.
                    chartRender1(chartLocaLabels, locaBarDataSet, max_landspace_value);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Returns left, top, right and bottom padding converted from 0, 10, 25 and 25 dp to pixels for
     * the current screen density.
     */
    protected int[] getBarLnDefaultSpadding()
    {
        int[] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 0);   //left
        ltrb[1] = DensityUtil.dip2px(getContext(), 10); //top
        ltrb[2] = DensityUtil.dip2px(getContext(), 25);  //right
        ltrb[3] = DensityUtil.dip2px(getContext(), 25); //bottom
        return ltrb;
    }

    /**
     * Sets up the two-bar group view: compared with chartRender it pulls category labels 10 px
     * nearer the axis, caps bars at a fixed 200 px, enables no item clicks or panning, and
     * requests its own redraw.
     */
    private void chartRender1(List<String> chartLocaLabels, List<BarData> locaBarDataSet, double max_landspace_value) {
        try {
            //水平网格线
            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.rgb(243,243,243));

            chart.getBar().setBarStyle(XEnum.BarStyle.FILL);

            int width = SystemToolUtils.getScerrenWidth(getContext());       	//屏幕宽度
            // Text size scales with screen width against a 720 px base: 720 gives 24 and 1080
            // gives 36; left padding is twice that.
            int text_size = (width*24)/720;
            int pading_top = (width*5)/72;

            //按系统版本及屏幕宽度设置边距
            if(SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
                if(width == 720) {
                    chart.setPadding(text_size*2, 26.0f, 26.0f, 75.0f);
                } else {
                    chart.setPadding(text_size*2,40.0f, 40.0f, 56.0f);
                }
            } else {
                chart.setPadding(text_size*2,20.0f, 20.0f, 56.0f);
            }


            //隐藏图例
            chart.getPlotLegend().hide();
            //隐藏轴线
            chart.getCategoryAxis().hideAxisLine();
            //隐藏标签轴刻度
            chart.getCategoryAxis().hideTickMarks();
            //柱形设置为垂直方向
            chart.setChartDirection(XEnum.Direction.VERTICAL);
            //类别轴数据
            chart.setCategories(chartLocaLabels);
            //数据
            chart.setDataSource(locaBarDataSet);

            //计算正确的最大数据轴值
            int stup = ChartUitl.getDegreeValue((int)max_landspace_value, 6);
            // The axis always spans seven steps of stup from zero; the cast drops any fraction of
            // the maximum first, so if stup comes back as 10 the axis runs 0 to 70 in steps of 10.
            chart.getDataAxis().setAxisMax(stup*7);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(stup);

            Paint tickLabelPaint = chart.getCategoryAxis().getTickLabelPaint();
            // A negative margin moves the category labels 10 px closer to the plot than the zero
            // margin used in chartRender.
            chart.getCategoryAxis().setTickLabelMargin(-10);
            tickLabelPaint.setTextSize(text_size);
            tickLabelPaint.setColor(Color.rgb(198,198,198));

            //data轴不显示轴线及刻度线
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();

            Paint dataAxisPaint = chart.getDataAxis().getTickLabelPaint();
            dataAxisPaint.setTextSize(text_size);
            dataAxisPaint.setColor(Color.rgb(198,198,198));


            //标题对齐方式
            chart.setTitleAlign(XEnum.HorizontalAlign.CENTER);
            chart.setTitleVerticalAlign(XEnum.VerticalAlign.MIDDLE);

            //DataAxis数据轴标签显示格式
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // The "#0" pattern shows whole numbers with DecimalFormat's default half-even
                    // rounding, so 2.5 shows as 2 and 3.5 as 4.
                    java.text.DecimalFormat df=new java.text.DecimalFormat("#0");
                    Double tmp = Double.parseDouble(value);
                    return df.format(tmp);
                }
            });

            //标签显示格式
            chart.getCategoryAxis().setLabelFormatter(new IFormatterTextCallBack() {

                @Override
                public String textFormatter(String value) {
                    return value;
                }
            });

            chart.getBar().setItemLabelVisible(true);
            chart.getBar().setBarTickSpacePercent(1);
            //设置图表数据Bar背后显示的数值
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

                @Override
                public String doubleFormatter(Double value) {
                    //注意这里，由于是浮点型的,因此使用了DecimalFormat 进行了格式化
                    java.text.DecimalFormat df=new java.text.DecimalFormat("#0");
                    // Bar value labels use the same whole-number rounding as the data-axis labels.
                    return df.format(value);
                }
            });

            chart.getBar().getItemLabelPaint().setTextSize(text_size);
            chart.getBar().getItemLabelPaint().setColor(Color.rgb(48,48,48));

            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);

            // A fixed pixel cap, so on wide screens the two bars stay at most 200 px wide
            // regardless of density.
            chart.getBar().setBarMaxPxWidth(200);

            // updatePergnancy does not call invalidate itself, so this request is what makes the
            // new data appear.
            invalidate();

        }catch (Exception e) {
        }
    }
    /**
     * Sets up the scrollable per-date chart used by both updateHttpData overloads; the caller
     * invalidates afterwards and may attach a ChartTouch sized from the bar width configured here.
     */
    private void chartRender(List<String> chartLabels, List<BarData> BarDataSet, double max_chart_value) {
        try {
            //水平网格线
            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.rgb(243,243,243));

            chart.getBar().setBarStyle(XEnum.BarStyle.FILL);

            int width = SystemToolUtils.getScerrenWidth(getContext());       	//屏幕宽度
            int text_size = (width*24)/720;
            // One seventy-second of five times the screen width, used below as the bar width cap:
            // 720 px gives 50 and 1080 gives 75.
            int line_width = (width*5)/72;

            //按系统版本及屏幕宽度设置边距
            if(SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
                if(width == 720) {
                    chart.setPadding(text_size*2, 26.0f, 26.0f, 75.0f);
                } else {
                    chart.setPadding(text_size*2,40.0f, 40.0f, 56.0f);
                }
            } else {
                chart.setPadding(text_size*2,20.0f, 20.0f, 56.0f);
            }


            //隐藏图例
            chart.getPlotLegend().hide();
            //隐藏轴线
            chart.getCategoryAxis().hideAxisLine();
            //隐藏标签轴刻度
            chart.getCategoryAxis().hideTickMarks();
            //柱形设置为垂直方向
            chart.setChartDirection(XEnum.Direction.VERTICAL);
            //类别轴数据
            chart.setCategories(chartLabels);
            //数据
            chart.setDataSource(BarDataSet);

            //计算正确的最大数据轴值
            int stup = ChartUitl.getDegreeValue((int)max_chart_value, 6);
            // Same seven-step scale as chartRender1; the maximum passed in is at least 1 because
            // both callers start their running maximum at 1.
            chart.getDataAxis().setAxisMax(stup*7);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(stup);

            Paint tickLabelPaint = chart.getCategoryAxis().getTickLabelPaint();
            // Zero margin keeps the category labels at their default distance, unlike the two-bar
            // view.
            chart.getCategoryAxis().setTickLabelMargin(0);
            tickLabelPaint.setTextSize(text_size);
            tickLabelPaint.setColor(Color.rgb(198,198,198));

            //data轴不显示轴线及刻度线
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();

            Paint dataAxisPaint = chart.getDataAxis().getTickLabelPaint();
            dataAxisPaint.setTextSize(text_size);
            dataAxisPaint.setColor(Color.rgb(198,198,198));

            //标题对齐方式
            chart.setTitleAlign(XEnum.HorizontalAlign.CENTER);
            chart.setTitleVerticalAlign(XEnum.VerticalAlign.MIDDLE);

            //DataAxis数据轴标签显示格式
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    java.text.DecimalFormat df=new java.text.DecimalFormat("#0");
                    Double tmp = Double.parseDouble(value);
                    return df.format(tmp);
                }
            });

            //标签显示格式
            chart.getCategoryAxis().setLabelFormatter(new IFormatterTextCallBack() {

                @Override
                public String textFormatter(String value) {
                    return value;
                }
            });

            chart.getBar().setItemLabelVisible(true);
            //设置图表数据Bar背后显示的数值
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

                @Override
                public String doubleFormatter(Double value) {
                    //注意这里，由于是浮点型的,因此使用了DecimalFormat 进行了格式化
                    java.text.DecimalFormat df=new java.text.DecimalFormat("#0");
                    return df.format(value);
                }
            });

            chart.getBar().getItemLabelPaint().setTextSize(text_size);
            chart.getBar().getItemLabelPaint().setColor(Color.rgb(48,48,48));

            //激活点击监听
            chart.ActiveListenItemClick();
            //显示点击焦点
            chart.showClikedFocus();

            // Limits panning to the x direction, matching the sideways scroll that ChartTouch
            // provides for more than six labels.
            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);

            // Caps each bar at the width-derived size computed above.
            chart.getBar().setBarMaxPxWidth(line_width);

        }catch (Exception e) {
            // Any failure during setup is only logged, so the chart keeps whatever settings were
            // applied before the exception.
            Log.e(TAG, e.toString());
        }
    }
    /**
     * Draws the current chart state on the given canvas; a drawing exception is logged rather than
     * passed on.
     */
    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Gestures go to the current ChartTouch when one exists; otherwise they are consumed with no
     * effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chartTouch != null) {
            chartTouch.handleTouch(event);
        }
        // Returning true for every event, including the first touch, keeps the rest of each
        // gesture coming to this view so scrolling can follow it.
        return true;
    }
}
