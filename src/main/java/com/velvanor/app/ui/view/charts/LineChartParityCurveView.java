/*
 * Draws up to two smoothed line series over a category axis, using an XCL-Charts SplineChart
 * inside a ChartView. Each constructor builds the chart and styles it once through chartRender.
 * chartRender picks the text size and padding from the screen width and binds the label and series
 * lists. setChartDataAndLabels stores both series and the category range, then fills mChartData
 * with the series that the two show flags allow. The flag setters rebuild that same list later,
 * onSizeChanged keeps the chart range equal to the view size, and render hands drawing to the
 * chart.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velvanor.app.base.uitls.SystemToolUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;

import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class LineChartParityCurveView extends ChartView {
	private SplineChart chart;
	private String TAG = "LineChartParityCurveView";
	/**
	 * chartRender binds this list as the categories; setChartDataAndLabels replaces the reference
	 * and passes its new list to the chart directly.
	 */
	private LinkedList<String> mLabels = new LinkedList<String>();
	/**
	 * This is the list the chart uses as its data source. It is cleared and refilled in place,
	 * holding dataSeries1 and then dataSeries2, each only while its flag is true.
	 */
	private LinkedList<SplineData> mChartData = new LinkedList<SplineData>();
	/**
	 * setChartDataAndLabels stores the series here so the show flags can add them again without
	 * new data.
	 */
	private SplineData dataSeries1;
	private SplineData dataSeries2;
	/**
	 * Both flags start true, so the first setChartDataAndLabels call shows both lines.
	 */
	private boolean is_show_huodongliang_line = true;
	private boolean is_show_channailiang_line = true;

	public LineChartParityCurveView(Context context) {
		super(context);
		initView(context);
	}

	public LineChartParityCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LineChartParityCurveView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		chart = new SplineChart(context);
		chart.setIs_mall(true);
		chart.setSelfGridLine(true);

		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// 图所占范围大小
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		try {
			// The text size depends on SDK level and screen width. On SDK 19 or above, width 480
			// gives 17, and 720 or any other width except 540 keeps 38; SDK below 19 or width 540
			// gives 19. Example: SDK 21 at width 1080 takes the last inner branch, with size 38
			// and padding 100, 90, 50, 56.
			int text_size = 38;
			int width = SystemToolUtils.getScerrenWidth(getContext());
			if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
				if (width == 720) {
					// 设置图表的绘制区域留有空间(内边距)
					chart.setPadding(68.f, 60.f, 34.f, 75.f);

				} else if (width == 480) {
					text_size = 17;
					chart.setPadding(44.f, 40.f, 22.f, 50.f);
				} else {
					// 设置图表的绘制区域留有空间(内边距)
					chart.setPadding(100.f, 90.f, 50.f, 56.f);
				}

			} else {
				text_size = 19;
				// 设置图表的绘制区域留有空间(内边距)
				chart.setPadding(50.f, 45.f, 25.f, 56.f);
			}
			// 设定数据源
			chart.setCategories(mLabels);
			chart.setDataSource(mChartData);
			// 数据轴最大值,刻度间隔
			chart.getDataAxis().setAxisMax(70);
			chart.getDataAxis().setAxisSteps(10);

			chart.setCategoryAxisMax(50);
			chart.setCategoryAxisMin(0);

			chart.getCategoryAxis().hideTickMarks();
			// 抹掉Y轴
			chart.getDataAxis().hideAxisLine();

			chart.getDataAxis().hideTickMarks();

			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().showVerticalLines();

			chart.getPlotGrid().getHorizontalLinePaint()
					.setColor(Color.rgb(71, 85, 90));
			chart.getPlotGrid().getVerticalLinePaint()
					.setColor(Color.rgb(71, 85, 90));

			chart.getCategoryAxis().hideAxisLine();
			chart.getCategoryAxis().hideTickMarks();
			Paint tickLabelPaint = chart.getCategoryAxis().getTickLabelPaint();
			tickLabelPaint.setTextSize(text_size);
			tickLabelPaint.setColor(Color.rgb(175, 180, 182));

			chart.getDataAxis().hideAxisLine();
			chart.getDataAxis().hideTickMarks();
			Paint dataAxisPaint = chart.getDataAxis().getTickLabelPaint();
			dataAxisPaint.setTextSize(text_size);
			dataAxisPaint.setColor(Color.rgb(175, 180, 182));
			// 定义数据轴标签显示格式
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						@Override
						public String textFormatter(String value) {
							// 在此更改数据轴标签显示格式
							Double tmp = Double.parseDouble(value);
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(tmp);
						}
					});
			chart.getClipExt().setExtRight(150);

			// 使用自定义类 需要继承 IFormatterDoubleCallBack
			// 然后重写方法 doubleFormatter
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
				@Override
				public String doubleFormatter(Double value) {
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(value);
				}
			});
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setShowHuodongliangLine(boolean is_show){
		is_show_huodongliang_line = is_show;
		// This relies on setChartDataAndLabels having stored both series, because resert_draw_line
		// adds the fields back as they are held.
		resert_draw_line();	
	}
	public boolean isIs_show_huodongliang_line() {
		return  is_show_huodongliang_line;
	}
	public void setShowChannailiangLine(boolean is_show){
		is_show_channailiang_line = is_show;
		resert_draw_line();	
	}
	public boolean isIs_show_channailiang_line() {
		return  is_show_channailiang_line;
	}
	private void resert_draw_line(){
		// Clearing and re-adding in fixed order means a line that is hidden and shown again
		// returns to the same position.
		mChartData.clear();
		if(is_show_huodongliang_line){mChartData.add(dataSeries1);}
		if(is_show_channailiang_line){mChartData.add(dataSeries2);}
		chart.setDataSource(mChartData);
		this.invalidate();
	}
	/**
	 * Sets the category range to min_value through max_value, binds the labels, keeps both series
	 * for the flag setters and adds those whose flags are true. Example: with the huodongliang
	 * flag false, only dataSeries2 is drawn.
	 */
	public void setChartDataAndLabels(LinkedList<String> labels,SplineData dataSeries1,
			SplineData dataSeries2,int max_value,int min_value) {
	
		chart.setCategoryAxisMax(max_value);
		chart.setCategoryAxisMin(min_value);
		chart.setCategories(labels);
		this.mLabels = labels;
		this.dataSeries1 = dataSeries1;
		this.dataSeries2 = dataSeries2;
		mChartData.clear();
		if(is_show_huodongliang_line){mChartData.add(dataSeries1);}
		if(is_show_channailiang_line){mChartData.add(dataSeries2);}
		chart.setDataSource(mChartData);

		// invalidate schedules a redraw, so render paints the new data.
		this.invalidate();

	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
		}

	}
}
