/*
 * Fetches one data series from the server and draws it as a dotted line chart that scrolls
 * sideways, with dashed threshold and grid lines. Construction builds and styles a LineChart sized
 * from the screen width. updateHttpData posts a date range and type, then parses the
 * comma-separated values and dates in the response. It builds the threshold lines through
 * chartCustomLines and passes the series to setChartDataAndLabel. That method appends grid lines
 * to the same shared list and installs a render-end listener that creates a ChartTouch only when
 * the content is wider than the plot; onTouchEvent forwards touches to it.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ChartUitl;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.chart.RenderEnd;
import org.xclcharts.event.touch.ChartTouch;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class LineChartIndexAnalysisView extends ChartView {
    private LineChart chart;
    private int text_size = 0;
    private ChartTouch chartTouch = null;
    /**
     * Shared list of dashed lines passed to the chart: chartCustomLines clears it and adds the
     * thresholds, then setChartDataAndLabel appends the grid lines.
     */
    private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();


    public LineChartIndexAnalysisView(Context context) {
        super(context);
        initView(context);
    }

    public LineChartIndexAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LineChartIndexAnalysisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        chart = new LineChart(context);
        int width = SystemToolUtils.getScerrenWidth(getContext());
        // Text size scales with screen width against a 720 px base, using integer division: 1080
        // gives 36, 720 gives 24, 480 gives 16.
        text_size = width * 24 / 720;
        // On API 19 and above, unless the width is 540, padding is chosen by width; otherwise a
        // fixed padding is used. The left padding is measured in text units to make room for the Y
        // labels, e.g. 3.5 × 24 = 84 at 720 px.
        if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
            if (width == 720) {
                chart.setPadding((float) (text_size * 3.5), 26, 26, 75);
            } else if (width == 480) {
                chart.setPadding(text_size * 3, 20, 20, 56);
            } else {
                chart.setPadding((float) (text_size * 3.5), 40, 40, 56);
            }
        } else {
            chart.setPadding((float) (text_size * 3.5), 20, 20, 56);
        }

        //X Axis
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks(); //隐藏刻度线

        //标签轴文字的颜色
        Paint labelPaint = chart.getCategoryAxis().getTickLabelPaint();
        labelPaint.setTextSize(text_size);
        labelPaint.setColor(Color.rgb(175,180,182));

        //这是Y轴
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();

        chart.setParagraph(6);
        //数据轴刻度文字的颜色
        Paint dataPaint = chart.getDataAxis().getTickLabelPaint();
        dataPaint.setTextSize(text_size);
        dataPaint.setColor(Color.rgb(175,180,182));
        chart.setLineAxisIntersectVisible(false);

        chart.setAxesClosed(false);

        //设置Y轴拉伸开始位置
        chart.getClipExt().setExtTop(150);
    }

    /**
     * The request is asynchronous, so the chart only changes inside the response callback; the
     * token is read from stored user preferences.
     */
    public void updateHttpData(String startDate, String endDate, String type) {
        Map<String, String> param = new HashMap<>();
        String token = PreferenceHelper.readString(getContext(), "app_current_user_info", "user_token");
        param.put("token", token);
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        param.put("type", type);
        new InterfaceViaVolleys(getContext()).jsonRequest(param,
                HttpUrl.http_url + "appMain/findTrendChartByDateFarmId", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // A returnStatus of "500" shows an error toast and stops before any parsing.
                    if(status.equals("500")){
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                        return;
                    }
                    JSONObject datajson = jsonObject.getJSONObject("returnMessage");
                    String s_date = datajson.optString("data");
                    String s_dateStr = datajson.optString("dateStr");
                    // Values and dates are paired by index. An empty data string splits to one
                    // empty element, which fails parseDouble and lands in the catch below.
                    String[] strs = s_date.split(",");
                    String[] datetimess = s_dateStr.split(",");
                    LinkedList<Double> linedatas=new LinkedList<Double>();  //数据
                    // Both extremes start at 0, so max never drops below 0 and min never rises
                    // above it: values 3,5,8 give max 8 and min 0.
                    double max_value = 0;
                    double min_value = 0;
                    LinkedList<String> lableDate = new LinkedList<>();
                    for (int i = 0; i < strs.length; i++) {
                        double v = Double.parseDouble(strs[i]);
                        if (v > max_value) {
                            max_value = v;
                        }
                        if (v < min_value) {
                            min_value = v;
                        }
                        // Zeros are plotted as 0.1, but only after the extremes are tracked, so
                        // the substitution does not change the axis range.
                        if (v == 0.0) {
                            v = 0.1;
                        }
                        linedatas.add(v); //数据
                        lableDate.add(getDateString(datetimess[i]));
                    }

                    //创建线数据
                    LineData lineData = new LineData("", linedatas, Color.rgb(247, 183, 42));
                    lineData.setDotStyle(XEnum.DotStyle.DOT);
                    // text_size/24 is truncated first: 24 and 36 both give a radius of 7, while 16
                    // gives 0.
                    lineData.setDotRadius(text_size/24*7);
                    lineData.getLinePaint().setStrokeWidth(text_size/8);

                    //线集合-图表的数据源
                    LinkedList<LineData> chartData=new LinkedList<LineData>();
                    chartData.add(lineData);

                    // A trailing empty label adds one category beyond the last data point.
                    lableDate.add("");
                    // optDouble yields NaN when "min" is absent, and NaN > 0 is false, so no min
                    // line is drawn; a missing "max" makes getDouble throw, which the catch
                    // handles.
                    double min1 = datajson.optDouble("min");
                    double max1 = datajson.getDouble("max");
                    // This must run before setChartDataAndLabel, because it clears the shared list
                    // that the grid lines are then appended to.
                    chartCustomLines(max1,min1);
                    setChartDataAndLabel(lableDate,chartData,max_value,min_value);
                } catch (JSONException | NumberFormatException e) {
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
    }

    /**
     * Sets categories and data, sizes the Y axis from the series extremes, adds eight dashed grid
     * lines and arms the scroll setup that runs after rendering.
     */
    public void setChartDataAndLabel(LinkedList<String> labels,LinkedList<LineData> chartData, double max_value, double min_value){
        // 刻度文字
        chart.setCategories(labels);
        //线数据
        chart.setDataSource(chartData);

        // max_value is truncated to int before the step is computed; the axis then spans seven
        // steps.
        int stup = ChartUitl.getDegreeValue((int) max_value,6);
        //Y轴最大值
        chart.getDataAxis().setAxisMax(stup * 7);
        //Y轴最小值
        if(min_value < 0){
            // A negative minimum puts the floor at -10 or lower: min -4 gives -10, min -25 gives
            // -25.
            chart.getDataAxis().setAxisMin(Math.min(-10, min_value));
        }else {
            chart.getDataAxis().setAxisMin(0);
        }
        // Draws eight lines at 0, stup, …, 7·stup. Without a prior chartCustomLines call they
        // would pile up on the lines from earlier calls.
        for (int i = 0; i <= 7; i++) {
            CustomLineData dashline = new CustomLineData("",stup*i*1.0, Color.rgb(232,232,232), text_size/24);
            dashline.setLineStyle(XEnum.LineStyle.DASH);
            mCustomLineDataset.add(dashline);
        }
        //Y轴刻度步长
        chart.getDataAxis().setAxisSteps(stup);
        //添加虚线
        chart.setCustomLines(mCustomLineDataset);

        // Dropping the old ChartTouch makes the next render build one for the new data's width.
        chartTouch = null;
        /**
         * 设置监听
         */
        chart.setRenderEnd(new RenderEnd() {
            @Override
            public void onRenderEnd() {
                // Overflow is the total label span minus the visible plot width: 11 labels at step
                // 60 give 600, and a 500 px plot leaves 100 to scroll.
                float length = (labels.size() - 1) * chart.getStep() - chart.getPlotScreenWidth();
                if (length > 0) {
                    // Created once per data set; later renders reuse the same instance.
                    if (chartTouch == null) {
                        chartTouch = new ChartTouch(LineChartIndexAnalysisView.this, chart, length);
                        chartTouch.setStep(chart.getStep());
                    }
                } else {
                    // The content fits, so scrolling is disabled and the horizontal offset goes
                    // back to 0 while the vertical offset is kept.
                    chartTouch = null;
                    //获取滚轴开始位置
                    float[] xy = chart.getTranslateXY();

                    if (null != xy) {
                        chart.setTranslateXY(0, xy[1]);
                        invalidate((int) chart.getLeft(), (int) chart.getTop(),
                                (int) chart.getRight(), (int) chart.getBottom());
                    }
                }
            }
        });
        invalidate();
    }

    /**
     * Drops the first two characters of the first '-' part and joins the three parts with dots.
     * Input with fewer than three parts, or a first part of one character, throws and yields "".
     */
    private String getDateString(String str_date) {
        String dateStr = "";
        try {

            String[] strings = str_date.split("-");
            dateStr = strings[0].substring(2) + "." + strings[1] + "." + strings[2];
        } catch (Exception e) {
        }
        return dateStr;
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Exceptions during rendering are swallowed, so a failing frame draws nothing from the
            // chart.
            chart.render(canvas);
        } catch (Exception e) {
        }
    }

    /**
     * Adds a red line at max and a green line at min, each only when it is strictly positive,
     * after clearing the shared list.
     */
    private void chartCustomLines(double max1, double min1) {
        mCustomLineDataset.clear();
        if(max1 > 0){
            CustomLineData line = new CustomLineData("",max1,Color.rgb(249,97,94),text_size/24);
            line.setLineStyle(XEnum.LineStyle.DASH);
            mCustomLineDataset.add(line);
        }
        if(min1 > 0){
            CustomLineData line = new CustomLineData("",min1,Color.rgb(61,181,93),text_size/24);
            line.setLineStyle(XEnum.LineStyle.DASH);
            mCustomLineDataset.add(line);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view consumes every gesture even when nothing scrolls.
        if (chartTouch != null) {
            chartTouch.handleTouch(event);
        }
        return true;
    }
}
