/*
 * Draws one caller-supplied series of points as a smoothed curve that scrolls sideways. initView
 * builds and styles the SplineChart once. refreshData sets the label formats and series style,
 * calls chartRender for axes and categories, and installs a render-end listener. That listener
 * creates a ChartTouch carrying the step, paragraph and move callback only when the content
 * overflows the plot. refresView resizes an existing ChartTouch for a new label count, and
 * onTouchEvent forwards touches to it.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velvanor.app.base.uitls.ChartUitl;
import com.velvanor.app.base.uitls.SystemToolUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.MoveCallBack;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.RenderEnd;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.touch.ChartTouch;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class LineChartMilkAmountView extends ChartView {
    private SplineChart chart;
    private String TAG = "LineChartMilkAmountView";
    private ChartTouch chartTouch = null;
    private int text_size = 0;
    public LineChartMilkAmountView(Context context) {
        super(context);
        initView(context);
    }
    public LineChartMilkAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public LineChartMilkAmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        chart = new SplineChart(context);
        int width = SystemToolUtils.getScerrenWidth(getContext());
        // Same width scaling as the index chart: 720 px gives 24 and 1080 gives 36.
        text_size = width * 24 / 720;
        // On API 19 and above, unless the width is 540, padding depends on width; the left side is
        // always two text units, e.g. 48 at 720 px.
        if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
            if(width == 720){
                chart.setPadding(text_size * 2, 26, 26, 75);
            }else {
                chart.setPadding(text_size * 2, 40, 40, 56);
            }
        } else {
            chart.setPadding(text_size * 2, 20, 20, 56);
        }
        //显示水平网格线
        chart.getPlotGrid().showHorizontalLines();
        chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.rgb(244,244,244));
        chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(1);
        //X Axis
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks(); //隐藏刻度线

        //标签轴文字的颜色
        Paint labelPaint = chart.getCategoryAxis().getTickLabelPaint();
        labelPaint.setTextSize(text_size);
        labelPaint.setColor(Color.rgb(204,204,204));
        //这是Y轴
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();

        //数据轴刻度文字的颜色
        Paint dataPaint = chart.getDataAxis().getTickLabelPaint();
        dataPaint.setTextSize(text_size);
        dataPaint.setColor(Color.rgb(204,204,204));
        //数据轴刻度文字转换
        chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
            @Override
            public String textFormatter(String s) {
                // Y tick labels are rounded to whole numbers: "12.6" becomes "13".
                Double tmp = Double.parseDouble(s);
                DecimalFormat df = new DecimalFormat("#0");
                return df.format(tmp);
            }
        });

        //数据标签显示格式
        chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
            @Override
            public String doubleFormatter(Double value) {
                DecimalFormat df = new DecimalFormat("#0");
                return df.format(value);
            }

        });

        chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);
    }

    /**
     * length is a label count. Overflow is length × step minus the plot width, or 0 when it is not
     * positive: 30 labels at step 40 give 1200, and an 800 px plot leaves 400. Does nothing before
     * a ChartTouch exists.
     */
    public void refresView(int length){
        if (chartTouch != null) {
            float switchLength = length * chart.getStep() - chart.getPlotScreenWidth();
            if (switchLength > 0) {
                chartTouch.initView(switchLength);
                chartTouch.setStep(chart.getStep());
            } else {
                chartTouch.initView(0);
                chartTouch.setStep(chart.getStep());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
    }
    /**
     * is_vis turns on dots and rotated value labels, is_t chooses three decimals over one, and
     * step sets both the paragraph and the category span.
     */
    public void refreshData(List<PointD> linePoint1, final LinkedList<String> mLabels, double max_value, final int step, MoveCallBack moveCallBack, boolean is_vis, final boolean is_t){
        //数据点标签格式
        chart.setDotLabelFormatter(new IFormatterTextCallBack() {
            @Override
            public String textFormatter(String s) {
                Double tmp = Double.parseDouble(s);
                DecimalFormat df;
                // With is_t, 2.5 shows as "2.500"; without it, as "2.5".
                if(is_t){
                    df = new DecimalFormat("#0.000");
                }else {
                    df = new DecimalFormat("#0.0");
                }
                return df.format(tmp);
            }
        });
        chart.setParagraph(step - 1);
        chart.setTickCount(mLabels.size());//标签个数
        chart.setIs_end_draw(true);
        //线1的数据集
        SplineData dataSeries1  = new SplineData("",linePoint1, Color.rgb(61,181,92));  //数据

        if(is_vis){
            dataSeries1.setDotStyle(XEnum.DotStyle.RING);
            // Multiplying before dividing keeps precision: 24 gives 5, 36 gives 7.
            dataSeries1.setDotRadius(text_size*5/24);
            dataSeries1.setLabelVisible(true);
            dataSeries1.setItemLabelRotateAngle(315f);
            dataSeries1.getDotLabelPaint().setColor(Color.rgb(48,48,48));
            dataSeries1.getDotLabelPaint().setTextSize(text_size);
            dataSeries1.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
            dataSeries1.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.rgb(250,194,142));
        }else {
            dataSeries1.setDotStyle(XEnum.DotStyle.HIDE);
            dataSeries1.setLabelVisible(false);
        }
        chart.getCategoryAxis().setTickLabelMargin(-8);
        dataSeries1.getLinePaint().setStrokeWidth(text_size/8);
        //线集合-图表的数据源
        LinkedList<SplineData> chartData=new LinkedList<>();

        chartData.add(dataSeries1);

        // step becomes the category axis span, so step 7 gives an axis from 0 to 6.
        chartRender(mLabels, chartData, max_value, step);
        // Cleared so the render-end listener builds a fresh ChartTouch for this data.
        chartTouch = null;
        /**
         * 设置监听
         */
        chart.setRenderEnd(new RenderEnd() {
            @Override
            public void onRenderEnd() {
                // Uses size − 1 labels, whereas refresView multiplies by the full length it is
                // given.
                float length = (mLabels.size() - 1) * chart.getStep() - chart.getPlotScreenWidth();
                if (length > 0) {
                    if (chartTouch == null) {
                        chartTouch = new ChartTouch(LineChartMilkAmountView.this, chart, length);
                        chartTouch.setStep(chart.getStep());
                        // The paragraph and move callback are attached only when the ChartTouch is
                        // first created for this data.
                        chartTouch.setParagraph(step);
                        chartTouch.setMoveCallBack(moveCallBack);
                    }
                } else {
                    chartTouch = null;
                    float xx = 0;
                    float yy = 0;
                    //获取滚轴开始位置
                    float[] xy = chart.getTranslateXY();

                    if (null != xy) {
                        yy = xy[1];
                        chart.setTranslateXY(xx, yy);
                        invalidate((int) chart.getLeft(), (int) chart.getTop(),
                                (int) chart.getRight(), (int) chart.getBottom());
                    }
                }
            }
        });
        invalidate();
    }

    private void chartRender(LinkedList<String> labels, LinkedList<SplineData> linList, double max_value, int length) {
        chart.setCategories(labels);
        chart.setDataSource(linList);
        // max_value is truncated to int; the Y axis then runs from 0 to seven steps.
        int stup = ChartUitl.getDegreeValue((int) max_value,6);

        //Y轴最大值
        chart.getDataAxis().setAxisMax(stup * 7);
        //Y轴最小值
        chart.getDataAxis().setAxisMin(0);

        //Y轴刻度步长
        chart.getDataAxis().setAxisSteps(stup);

        //标签轴最大跨度-即能容纳标签的个数
        chart.setCategoryAxisMax(length - 1);
        //标签轴最小跨度
        chart.setCategoryAxisMin(0);
    }

    @Override
    public void render(Canvas canvas) {
        try{
            chart.render(canvas);
        } catch (Exception e){
            // Render failures are logged rather than rethrown, so the view keeps running.
            Log.e(TAG,e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chartTouch != null) {
            chartTouch.handleTouch(event);
        }
        // Always returns true, consuming every gesture whether or not a ChartTouch exists.
        return true;
    }
}
