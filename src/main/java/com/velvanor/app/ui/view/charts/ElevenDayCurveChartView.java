/*
 * Draws two overlaid spline charts for one animal from a single network response: `chart` plots
 * the `stepData`, `dabiao` and `jizhun` series against a left data axis, and `milkChart` plots the
 * `milk` series against a right data axis. Call `setCattleId` before `updateHttpData(banci)`. The
 * response's comma-separated strings become points at x = 1..count. `chartRender` then configures
 * axes and padding for each chart, and `invalidate` triggers `render`, which paints `chart` first
 * and `milkChart` on top. Both charts share the `labels` list and the `text_size` computed once in
 * `initView`.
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
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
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
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class ElevenDayCurveChartView extends GraphicalView {
	private String TAG= "ElevenDayCurveChartView";
	/**
	 * 牛id
	 */
	private String cattleId;

	/**
	 * Holds the `stepData`, `dabiao` and `jizhun` lines; its data axis stays on the left.
	 */
	private SplineChart chart;

	/**
	 * Holds only the milk line; `chartRender` moves its data axis to the right, and it is drawn
	 * over `chart` on the same canvas.
	 */
	private SplineChart milkChart;

	/**
	 * Category labels shared by both charts: one date per point plus a trailing empty label.
	 */
	private LinkedList<String> labels = new LinkedList<String>();

	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	private LinkedList<SplineData> milkChartData = new LinkedList<SplineData>();
	/**
	 * `dataSeries1` is the milk series; `dataSeries2`, `dataSeries3` and `dataSeries4` are rebuilt
	 * from `stepData`, `dabiao` and `jizhun` on every successful response.
	 */
	private SplineData dataSeries1;

	private SplineData dataSeries2;
	private SplineData dataSeries3;
	private SplineData dataSeries4;

	/**
	 * Base text size in pixels, set in `initView` and reused for dot radius, stroke widths and
	 * padding.
	 */
	private int text_size= 0;

	public ElevenDayCurveChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		chart = new SplineChart(context);
		milkChart = new SplineChart(context);
		initView();
	}

	public ElevenDayCurveChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chart = new SplineChart(context);
		milkChart = new SplineChart(context);
		initView();
	}

	public ElevenDayCurveChartView(Context context) {
		super(context);
		chart = new SplineChart(context);
		milkChart = new SplineChart(context);
		initView();
	}

	public void setCattleId(String cattleId) {
		this.cattleId= cattleId;
	}

	/**
	 * Requests `http_get11bancicurve` with `cattleId` and `banci`, then rebuilds every series and
	 * the shared labels from the JSON reply.
	 */
	public void updateHttpData(String banci) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cattleId", cattleId);
		map.put("banci", banci);
		InterfaceViaVolleys requestQueue= new InterfaceViaVolleys(getContext());
		requestQueue.jsonRequest(map, HttpUrl.http_get11bancicurve,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status= jsonObject.getInt("returnStatus");
                            // A 500 status shows the toast and stops processing.
                            if (status== 500) {
								ToastUtil.showShortToast(getContext(), "网络请求失败！");
								return;
                            }
                            JSONObject object= jsonObject.getJSONObject("returnMessage");
                            // 测定日每天乳量
                            String milks[]= object.getString("milk").split(",");
                            String stepData[]= object.getString("stepData").split(",");
                            String dabiao[]= object.getString("dabiao").split(",");
                            String jizhun[]= object.getString("jizhun").split(",");
                            // 日期
                            String dateStr[]= object.getString("dateStr").split(",");

                            // `split` on an empty string returns a single empty element, so an
                            // empty `milk` field counts as zero points rather than one.
                            int count= (milks.length== 1 && milks[0].length()== 0) ? 0 : milks.length;
                            chartData.clear();
                            milkChartData.clear();
                            labels.clear();
                            // With no points, the lists are left empty and the view is only
                            // redrawn; the axes are not reconfigured.
                            if (count== 0) {
                                invalidate();
                                return;
                            }
                            double max_milk= 0;
                            double max_step= 0;

                            List<PointD> linePoint_milks = new ArrayList<PointD>();

                            List<PointD> linePoint_stepData = new ArrayList<PointD>();

                            List<PointD> linePoint_dabiao = new ArrayList<PointD>();

                            List<PointD> linePoint_jizhun = new ArrayList<PointD>();

                            // One pass builds the three step-axis lines and tracks two maxima:
                            // `max_milk` from milk alone, and `max_step` across `stepData`,
                            // `dabiao` and `jizhun`. For example, step 300, dabiao 450, jizhun 400
                            // gives `max_step` 450.
                            for (int i= 0; i< count; i++) {

                                double milkValue= Double.parseDouble(milks[i]);
                                if (milkValue> max_milk)
                                    max_milk= milkValue;
                                double stepDataValue= Double.parseDouble(stepData[i]);
                                if (stepDataValue> max_step)
                                    max_step= stepDataValue;
                                linePoint_stepData.add(new PointD(i + 1, stepDataValue));
                                double dabiaoValue= Double.parseDouble(dabiao[i]);
                                if (dabiaoValue> max_step)
                                    max_step= dabiaoValue;
                                linePoint_dabiao.add(new PointD(i + 1, dabiaoValue));
                                double jizhunValue= Double.parseDouble(jizhun[i]);
                                if (jizhunValue> max_step)
                                    max_step= jizhunValue;
                                linePoint_jizhun.add(new PointD(i + 1, jizhunValue));
                            }
                            int stup= 0;
                            // If all three step-axis series are zero, the left axis is scaled from
                            // the milk maximum instead, so it still gets a nonzero step whenever
                            // milk is nonzero.
                            if (max_step== 0) {
                                stup= ChartUitl.getDegreeValue((int) max_milk, 6);
                            } else
							{
								stup = ChartUitl.getDegreeValue((int) max_step, 6);
							}

                            // `stupMilk` stays 0 when every milk value is 0, which makes the right
                            // axis range 0 to 0.
                            int stupMilk= 0;
                            if (max_milk!= 0) {
								stupMilk = ChartUitl.getDegreeValue((int) max_milk, 6);
							}

                            // Milk points are added in a second loop together with the date
                            // labels, at the same x positions (i + 1) as the other series.
                            for (int i= 0; i< count; i++) {
                                labels.add(dateStr[i]);
                                double milkValue= Double.parseDouble(milks[i]);
                                linePoint_milks.add(new PointD(i+1, milkValue));
                            }
                            // The extra empty label fills the last category slot, since
                            // `chartRender` fixes the category axis at 1..12.
                            labels.add("");

                            dataSeries1 = new SplineData("", linePoint_milks, Color.rgb(251, 181, 45));
                            dataSeries1.setDotStyle(XEnum.DotStyle.RING);
                            // Integer arithmetic: on a 1080-pixel-wide screen `text_size` is 36,
                            // so the dot radius is 36*5/24 = 7 and the stroke width is 36/8 = 4.
                            dataSeries1.setDotRadius(text_size*5/24);
                            dataSeries1.setLabelVisible(true);
                            dataSeries1.setItemLabelRotateAngle(315f);
                            dataSeries1.getDotLabelPaint().setColor(Color.rgb(48, 48, 48));
                            dataSeries1.getDotLabelPaint().setTextSize(text_size);
                            dataSeries1.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
                            dataSeries1.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.rgb(250, 194, 142));
                            dataSeries1.getLinePaint().setStrokeWidth(text_size/8);

                            dataSeries2 = new SplineData("", linePoint_stepData, Color.rgb(61, 181, 92));
                            dataSeries2.setLabelVisible(false);
                            dataSeries2.setDotStyle(XEnum.DotStyle.HIDE);
                            dataSeries2.getLinePaint().setStrokeWidth(text_size/8);

                            dataSeries3 = new SplineData("", linePoint_dabiao, Color.rgb(249, 97, 94));
                            dataSeries3.setLabelVisible(false);
                            dataSeries3.setDotStyle(XEnum.DotStyle.HIDE);
                            // `text_size/24` gives 1 on a 720-pixel-wide screen, so the `dabiao`
                            // and `jizhun` lines are thinner than the `stepData` and milk lines.
                            dataSeries3.getLinePaint().setStrokeWidth(text_size/24);

                            dataSeries4 = new SplineData("", linePoint_jizhun,Color.rgb(61, 181, 92));
                            dataSeries4.setLabelVisible(false);
                            dataSeries4.setDotStyle(XEnum.DotStyle.HIDE);
                            dataSeries4.getLinePaint().setStrokeWidth(text_size/24);

                            chartData.add(dataSeries2);
                            chartData.add(dataSeries3);
                            chartData.add(dataSeries4);

                            milkChartData.add(dataSeries1);

                            // `chart` gets the left axis (`isRight` false) and `milkChart` the
                            // right axis; each uses its own step so the two scales are
                            // independent.
                            chartRender(chart, stup, false, chartData);
                            chartRender(milkChart, stupMilk, true, milkChartData);
                            invalidate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                    }
                }
        );
	}

	/**
	 * Derives `text_size` from screen width, scaled from 24 px at 720 px; for example, 1080 px
	 * gives 24*1080/720 = 36. It also installs one-decimal dot-label formatters on both charts.
	 */
	private void initView()
	{
		int width= SystemToolUtils.getScerrenWidth(getContext());
		text_size= 24*width/720;

		// `chartRender` later sets the paragraph value to 11 on each chart it configures.
		chart.setParagraph(10);

		milkChart.setParagraph(10);
        chart.setDotLabelFormatter(
                new IFormatterTextCallBack(){
                    @Override
                    public String textFormatter(String value){
                        // Formats with "#0.0", so "12.34" shows as "12.3" and "5" as "5.0".
                        Double tmp = Double.parseDouble(value);
                        DecimalFormat df = new DecimalFormat("#0.0");
                        return df.format(tmp);
                    }
                }
        );

        milkChart.setDotLabelFormatter(
                new IFormatterTextCallBack(){
                    @Override
                    public String textFormatter(String value){
                        Double tmp = Double.parseDouble(value);
                        DecimalFormat df = new DecimalFormat("#0.0");
                        return df.format(tmp);
                    }
                }
        );
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both charts get the full view size, so they overlap exactly and their category positions
		// line up.
		chart.setChartRange(w,h);
		milkChart.setChartRange(w,h);
	}

	/**
	 * Applies padding, categories, data source and axis styling to one chart. The data axis spans
	 * 0 to step*7 in increments of step; for example, step 5 gives 0, 5, …, 35. Exceptions are
	 * logged, not rethrown.
	 */
	private void chartRender(SplineChart chart, int step, boolean isRight, LinkedList<SplineData> chartData) {
		try {
            int width= SystemToolUtils.getScerrenWidth(getContext());
            // Padding depends on SDK and screen width. SDK 19+ at 720 px gets top/right 26 and
            // bottom 75. SDK 19+ at any width other than 540 or 720 gets 40/40/56. Width 540 or
            // older SDKs get 20/20/56. The left side is always twice `text_size`.
            if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
				if (width == 720) {
					chart.setPadding(text_size * 2, (float) 26.0, (float) 26.0, (float) 75.0);
				} else {
					chart.setPadding(text_size * 2, (float) 40.0, (float) 40.0, (float) 56.0);
				}
            }
            else
            {
                chart.setPadding(text_size*2, (float)20.0, (float)20.0, (float)56.0);
            }
			chart.setCategories(labels);
			chart.setDataSource(chartData);
			chart.setParagraph(11);
			chart.getDataAxis().setAxisMax(step * 7);
			// Only the milk chart moves its axis to the right; `chart` keeps the library's default
			// location.
			if (isRight) {
				chart.setDataAxisLocation(XEnum.AxisLocation.RIGHT);
			}
			chart.getDataAxis().setAxisSteps(step);
			// 数据轴起始值
			chart.getDataAxis().setAxisMin(0);
			// The category range 1..12 matches the x values i + 1 used for the points.
			chart.setCategoryAxisMax(12);
			chart.setCategoryAxisMin(1);

			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.rgb(244, 244, 244));
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(1);

			chart.getCategoryAxis().hideAxisLine();
			chart.getCategoryAxis().hideTickMarks();

			Paint tickLabelPaint= chart.getCategoryAxis().getTickLabelPaint();
			tickLabelPaint.setTextSize(text_size);
			tickLabelPaint.setColor(Color.rgb(204, 204, 204));

			chart.getDataAxis().hideAxisLine();
			chart.getDataAxis().hideTickMarks();

			Paint dataAxisPaint = chart.getDataAxis().getTickLabelPaint();
			dataAxisPaint.setTextSize(text_size);
			dataAxisPaint.setColor(Color.rgb(204, 204, 204));
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack(){
						@Override
						public String textFormatter(String value){
							Double tmp = Double.parseDouble(value);
							// Data-axis tick labels are rounded to whole numbers, for example
							// "12.6" shows as "13".
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(tmp);
			}
		}
    				);

			chart.setItemLabelFormatter(
					new IFormatterDoubleCallBack(){
						@Override
						public String doubleFormatter(Double value){
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(value);
				}
			}
				);
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);

		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,e.toString());
		}
	}

	/**
	 * Draw order matters: `milkChart` is painted last, so its line and ring labels sit above the
	 * other three lines.
	 */
	@Override
	public void render(Canvas canvas) {
		try{
			chart.render(canvas);
			milkChart.render(canvas);
		} catch (Exception e){
			Log.e(TAG,e.toString());
		}
	}

}
