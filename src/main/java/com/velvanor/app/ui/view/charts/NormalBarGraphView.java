/*
 * Shows a two-series bar chart of weekly counts fetched from the server, using an XCL-Charts
 * BarChart inside a GraphicalView. updateHttpData sends the stored user token and reads parallel
 * comma-separated date, heat and insemination strings from returnMessage.weekHI. It builds one
 * BarData per series and passes them, together with the largest value, to
 * setChartLabelsAndChartData. That method sets the data source, the categories and a data axis
 * scaled from the maximum, then runs chartRender again to reapply styling and requests a redraw.
 * Each constructor creates and styles the chart before any data arrives, and render fits the chart
 * to the view on every draw.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ChartUitl;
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
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

/*
 * 添加该效果需要三步骤：
 * 1.继承View类
 * 2.重载protected void onSizeChanged(int w, int h, int oldw, int oldh)方法
 * 		设置图标大小
 * 3.重载public void render(Canvas canvas)方法
 * 		对图表进行渲染设置
 * */
public class NormalBarGraphView extends GraphicalView {
	private String TAG = "home_page_bar_graph";
	// 声明实例化
	private BarChart mChart = null;

	public NormalBarGraphView(Context context) {
		super(context);
		mChart = new BarChart(context);	
		chartRender();
	}

	public NormalBarGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mChart = new BarChart(context);
		chartRender();
	}

	public NormalBarGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mChart = new BarChart(context);
		chartRender();
	}

	public void updateHttpData(String url, final View item_layout) {
		// 填充请求参数
		Map<String, String> map = new HashMap<String, String>();
		// The token is read from the "app_current_user_info" preference store and sent as the
		// "token" request parameter.
		String token = PreferenceHelper.readString(getContext(),
				"app_current_user_info", "user_token");
		map.put("token", token);
		// 发起网络请求
		new InterfaceViaVolleys(getContext()).jsonRequest(map,
				HttpUrl.http_url_01 + url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// 现获取状态码
							String status = jsonObject
									.getString("returnStatus");
							// 判断是否接口数据
							if (status.equals("500")) {
								// A "500" returnStatus shows a toast and leaves the chart
								// unchanged; any other status is handled as success.
								ToastUtil.showShortToast(getContext(), "网络请求失败！");
								return;
							}
							// 获取返回结果
							JSONObject object = jsonObject
									.getJSONObject("returnMessage");
							// weekHI holds three comma-separated strings. The number of entries in
							// date sets the bar count, and heat and insemination are read at the
							// same positions.
							JSONObject weekHI_object = object.getJSONObject("weekHI");

							// 解析json数据
							String[] dates = weekHI_object.getString("date").split(",");
							String[] heats = weekHI_object.getString("heat").split(",");
							String[] insemination = weekHI_object.getString("insemination").split(",");
							List<Double> dataSeriesA = new LinkedList<Double>();
							List<Double> dataSeriesB = new LinkedList<Double>();
							// 图形数据
							List<BarData> chartData = new ArrayList<BarData>();
							// label 集合
							List<String> chartLabels = new ArrayList<String>();
							// 默认显示 在Y轴上的最大值 为 1，作用就是为了从获取最大的刻度值
							double max_normal_value = 1;
							// Each pass parses both values and updates a running maximum that
							// starts at 1, so all-zero data still gives a maximum of 1. Example:
							// heat "3,5" and insemination "2,7" give series A [3, 5], series B [2,
							// 7] and a maximum of 7. A shorter heat or insemination list throws
							// ArrayIndexOutOfBoundsException, and an empty value throws
							// NumberFormatException; both are only logged, and the chart keeps its
							// old data.
							for (int j = 0; j < dates.length; j++) {
								double current_a_value = Double
										.parseDouble(heats[j]);
								dataSeriesA.add(current_a_value);
								if (max_normal_value <= current_a_value) {
									max_normal_value = current_a_value;
								}

								// 第二组数据
								double current_b_value = Double
										.parseDouble(insemination[j]);
								if (max_normal_value <= current_b_value) {
									max_normal_value = current_b_value;
								}
								dataSeriesB.add(current_b_value);

								// 标签集合
								chartLabels.add(dates[j]);
							}

							// The order in which series are added to chartData sets the bar order
							// within each category: BarDataA first, then BarDataB.
							BarData BarDataA = new BarData("发情", dataSeriesA,
									Color.rgb(24, 191, 239));
							BarData BarDataB = new BarData("输精", dataSeriesB,
									Color.argb(255, 230, 246, 67));
							// 图表数据
							chartData.add(BarDataA);
							chartData.add(BarDataB);
							// 更新图表数据
							setChartLabelsAndChartData(chartLabels, chartData,
									max_normal_value);
						} catch (JSONException e) {
							// A missing or wrongly typed JSON key ends up here with a toast, and
							// the chart keeps its previous data.
							e.printStackTrace();
							ToastUtil.showShortToast(getContext(),
									"网络请求失败,请检查网络！");
						} catch (NumberFormatException e) {
							Log.e(TAG, e.toString());
						} catch (ArrayIndexOutOfBoundsException e) {
							Log.e(TAG, e.toString());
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
		// 图所占范围大小
		mChart.setChartRange(w, h);
	}

	/**
	 * This runs in each constructor and again after every data update, so every setting in it must
	 * be safe to apply repeatedly.
	 */
	public void chartRender() {
		try {
			// 设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
			int[] ltrb = getBarLnDefaultSpadding();
			// This sets a 50dp left inset plus the top, right and bottom values from
			// getBarLnDefaultSpadding. The width-based setPadding calls below run afterwards and
			// decide the insets that remain.
			mChart.setPadding(DensityUtil.dip2px(getContext(), 50),
					ltrb[1],
					ltrb[2], ltrb[3]);

			mChart.getPlotGrid().showHorizontalLines();
			mChart.getPlotGrid().getHorizontalLinePaint()
					.setColor(Color.argb(127, 127, 127, 127));

			// 柱形填充样式
			mChart.getBar().setBarStyle(XEnum.BarStyle.FILL);

			// 图例是否隐藏
			mChart.getPlotLegend().hide();

			// text_size is used for axis labels and text_size1 for the labels on the bars.
			// Example: SDK 19 or above at width 720 gives 25 and 20 with padding 80, 0, 26, 75;
			// width 480 gives 17 and 13; width 540 or SDK below 19 gives 19 and 15; any other
			// width keeps 38 and 30.
			int text_size = 38;
			int text_size1 = 30;
			int width = SystemToolUtils.getScerrenWidth(getContext());
			if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
				if (width == 720) {
					text_size = 25;
					text_size1 = 20;
					mChart.setPadding(80.f, 0.f, 26.f, 75.f);
				} else if (width == 480) {
					text_size = 17;
					text_size1 = 13;
					mChart.setPadding(53.f, 0.f, 18.f, 50.f);
				} else {
					mChart.setPadding(108.f, 0.f, 40.f, 56.f);
				}

			} else {
				text_size = 19;
				text_size1 = 15;
				mChart.setPadding(60.f, 0.f, 20.f, 56.f);
			}

			mChart.getCategoryAxis().hideAxisLine();
			mChart.getCategoryAxis().hideTickMarks();
			Paint tickLabelPaint = mChart.getCategoryAxis().getTickLabelPaint();
			tickLabelPaint.setColor(Color.rgb(135, 135, 135));
			tickLabelPaint.setTextSize(text_size);
			mChart.getDataAxis().hideAxisLine();
			mChart.getDataAxis().hideTickMarks();
			Paint dataAxisPaint = mChart.getDataAxis().getTickLabelPaint();
			dataAxisPaint.setColor(Color.rgb(135, 135, 135));
			dataAxisPaint.setTextSize(text_size);

			// 显示柱形图的同时 在柱形上面显示内容
			mChart.getBar().setItemLabelVisible(true);

			// 柱形上标签的颜色和字号
			mChart.getBar().getItemLabelPaint().setColor(Color.WHITE);
			mChart.getBar().getItemLabelPaint().setTextSize(text_size1);

			// Bar labels are printed with no decimals; "#0" rounds half-even, so 2.5 becomes "2".
			mChart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

				@Override
				public String doubleFormatter(Double value) {
					// 自定义标签显示内容
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(value);
				}
			});

			// 设置柱形间的间距比例
			mChart.getBar().setBarTickSpacePercent(0.6f);

			// 设置数据轴标签显示格式
			mChart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						@Override
						public String textFormatter(String value) {
							// 在此更改数据轴标签显示格式
							Double tmp = Double.parseDouble(value);
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(tmp);
						}
					});
			// Turns off the chart's item click listening.
			mChart.DeactiveListenItemClick();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void setChartLabelsAndChartData(List<String> chartLabels, List<BarData> chartData, double max_normal_value) {
		mChart.setDataSource(chartData);
		// 设置标签内容
		mChart.setCategories(chartLabels);
		// The maximum is truncated to an int before scaling, so 7.9 becomes 7.
		// ChartUitl.getDegreeValue turns that into a step size, and the data axis then runs from 0
		// to seven steps. Example: a step of 2 gives an axis from 0 to 14 with ticks every 2.
		int degree_value = (int) max_normal_value;
		int step_value = ChartUitl.getDegreeValue(degree_value, 5);

		mChart.getDataAxis().setAxisMax(step_value * 7);
		mChart.getDataAxis().setAxisMin(0);
		mChart.getDataAxis().setAxisSteps(step_value);
		// 重新渲染一次
		this.chartRender();
		this.invalidate();
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Taking the range from the current view size on every draw keeps the chart matched to
			// the view, even before onSizeChanged has run.
			mChart.setChartRange(0, 0, getWidth(), getHeight());
			mChart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Converts fixed dp insets to pixels for the device: left 0, top 15, right 25, bottom 20.
	 * chartRender ignores the left value and passes 50dp instead.
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil
				.dip2px(getContext(), 0);
		ltrb[1] = DensityUtil
				.dip2px(getContext(), 15);
		ltrb[2] = DensityUtil
				.dip2px(getContext(), 25);
		ltrb[3] = DensityUtil
				.dip2px(getContext(), 20);
		return ltrb;
	}

}
