/*
 * Shows pregnant versus non-pregnant counts for two cattle groups as a horizontal stacked bar
 * chart. `updateHttpData` fetches the four counts with the stored user token, sums each group to
 * find the longest bar, and passes categories, series and that maximum to `setData`. `setData`
 * sets the data axis to seven steps and calls `chartRender` again to reapply styling before
 * redrawing. `chartRender` also runs once from each constructor, so the chart is styled before any
 * data arrives.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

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
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.StackBarChart;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

/**
 * @Description 堆叠横向柱形图表
 */
public class LandscapeStackBarChartView extends GraphicalView {
	private String TAG= "LandscapeStackBarChartView";

	private StackBarChart chart;
	public LandscapeStackBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		chart = new StackBarChart(context);
		chartRender();
	}

	public LandscapeStackBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chart = new StackBarChart(context);
		chartRender();
	}

	public LandscapeStackBarChartView(Context context) {
		super(context);
		chart = new StackBarChart(context);
		chartRender();
	}

	/**
	 * Appends `url` to `http_url_01` and sends the token read from shared preferences as the only
	 * parameter.
	 */
	public void updateHttpData(String url) {
		Map<String, String> map = new HashMap<>();
		String token = PreferenceHelper.readString(getContext(), "app_current_user_info", "user_token");
		map.put("token", token);
		InterfaceViaVolleys requestQueue= new InterfaceViaVolleys(getContext());
		requestQueue.jsonRequest(map, HttpUrl.http_url_01+url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// The status is compared as a string here. Parsing stops after the
							// toast.
							if (jsonObject.getString("returnStatus").equals("500")) {
								ToastUtil.showShortToast(getContext(), "网络请求失败！");
								return;
							}
							JSONObject object= jsonObject.getJSONObject("returnMessage");
							JSONObject groupPregnancyProportionMap_object= object.getJSONObject("groupPregnancyProportionMap");
							// `dataSeriesA` holds the pregnant counts and `dataSeriesB` the
							// non-pregnant counts, each ordered replacement group first, adult
							// group second, to match `chartLocaLabels`.
							List<Double> dataSeriesA = new LinkedList<Double>();
							List<Double> dataSeriesB = new LinkedList<Double>();
							// `a_value` totals the replacement-group bar and `b_value` the
							// adult-group bar. For example, 30 + 10 = 40 against 50 + 25 = 75
							// gives a maximum of 75.
							double a_value= 0;
							double b_value= 0;
							// 横向柱形图
							List<BarData> locaBarDataSet = new ArrayList<BarData>();
							List<String> chartLocaLabels = new ArrayList<String>();

							dataSeriesA.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattlePregnancy")));
							a_value+= Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattlePregnancy"));
							dataSeriesA.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsPregnancy")));
							b_value+= Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsPregnancy"));
							dataSeriesB.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattleNoPregnancy")));
							a_value+= Double.parseDouble(groupPregnancyProportionMap_object.getString("replacementCattleNoPregnancy"));
							dataSeriesB.add(Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsNoPregnancy")));
							b_value+= Double.parseDouble(groupPregnancyProportionMap_object.getString("adultCowsNoPregnancy"));

							double max_landspace_value= 0;
							if (a_value> b_value)
								max_landspace_value= a_value;
							else
								max_landspace_value= b_value;
							// The non-pregnant series is added first, so within each stacked bar
							// it comes before the pregnant series.
							locaBarDataSet.add(new BarData("未怀孕牛", dataSeriesB, Color.argb(255, 24, 191, 239)));
							locaBarDataSet.add(new BarData("怀孕牛", dataSeriesA, Color.argb(255, 230, 246, 67)));
							chartLocaLabels.add("后备牛");
							chartLocaLabels.add("成母牛");
							setData(chartLocaLabels, locaBarDataSet,max_landspace_value);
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
        }
		);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//图所占范围大小
		chart.setChartRange(w,h);
	}

	/**
	 * 用于外部设置图表内容
	 * @param categoryList X方向的标签
	 * @param data Y方向的数据列表
	 * @param max_landspace_value 数据最大值
	 */
	public void setData(List<String> categoryList , List<BarData> data, double max_landspace_value){
		chart.setDataSource(data);
		chart.setCategories(categoryList);

		int step_value= ChartUitl.getDegreeValue((int) max_landspace_value, 6);
		chart.getDataAxis().setAxisMax(step_value*7);
		chart.getDataAxis().setAxisMin(0);
		chart.getDataAxis().setAxisSteps(step_value);
		//渲染
		chartRender();
		invalidate();
	}

	//图形初始化
	private void chartRender() {
		// Errors during styling are swallowed, so a failure leaves the chart partly configured
		// without any log.
		try {
			//设定图所占范围(相当于设置内边距)
			int[] ltrb = getBarLnDefaultSpadding();
			// The left padding is a fixed 50 dp; the left value from `getBarLnDefaultSpadding` (0
			// dp) is not used.
			chart.setPadding(DensityUtil.dip2px(getContext(), 50f), ltrb[1], ltrb[2], ltrb[3]);
			//这里要设定绘制方向为水平状态
			chart.setProportion(true);
			chart.setChartDirection(XEnum.Direction.HORIZONTAL);
			//隐藏图例
			chart.getPlotLegend().hide();
			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().getVerticalLinePaint().setColor(Color.argb(127,127,127,127));
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack(){
						@Override
						public String textFormatter(String value){
							Double tmp = Double.parseDouble(value);
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(tmp);
					}
				});
			// Defaults of 38/50/20 apply on SDK 19+ at widths other than 480, 540 and 720. SDK 19+
			// at 720 px uses 25/33/13, and at 480 px uses 17/22/9. Width 540 or older SDKs use
			// 19/25/10.
			int text_size= 38;
			int text_size1= 50;
			int line_width= 20;
			int width= SystemToolUtils.getScerrenWidth(getContext());
			if (SystemToolUtils.getSDKVersion() >= 19&& width!= 540) {
				if (width== 720) {
					text_size = 25;
					text_size1= 33;
					line_width= 13;
				} else if (width== 480) {
					text_size = 17;
					text_size1= 22;
					line_width= 9;
				}
			} else {
				text_size = 19;
				text_size1= 25;
				line_width= 10;
			}
			chart.getCategoryAxis().hideAxisLine();
			chart.getCategoryAxis().hideTickMarks();

			Paint tickLabelPaint= chart.getCategoryAxis().getTickLabelPaint();
			tickLabelPaint.setColor(Color.rgb(135, 135, 135));
			tickLabelPaint.setTextSize(text_size);
			chart.getDataAxis().getAxisPaint().setColor(Color.argb(127,127,127,127));
			chart.getDataAxis().hideTickMarks();
			Paint dataAxisPaint= chart.getDataAxis().getTickLabelPaint();
			dataAxisPaint.setColor(Color.rgb(135, 135, 135));
			dataAxisPaint.setTextSize(text_size);
			//是否显示标签
			chart.getBar().setItemLabelVisible(true);
			 //设置标签的显示格式
		    chart.setItemLabelFormatter(
		    		new IFormatterDoubleCallBack(){
		    			@Override
				        public String doubleFormatter(Double value){
				        	// Bar value labels are rounded to whole numbers.
				        	DecimalFormat df = new DecimalFormat("#0");
				            return df.format(value);
				    	}            	
		    	});
		   //设置标签颜色
		    chart.getBar().getItemLabelPaint().setColor(Color.WHITE);
		    chart.getBar().getItemLabelPaint().setTextSize(text_size1);
		    chart.getBar().setItemLabelStyle(XEnum.ItemLabelStyle.OUTER);
			// `line_width` caps the bar thickness in pixels, following the same screen-width
			// choice as the text sizes.
			chart.getBar().setBarMaxPxHeight(line_width);
			chart.getBar().setBarStyle(XEnum.BarStyle.FILL);
		}catch(Exception e) {
			
		}
	}

	@Override
	public void render(Canvas canvas) {		
		try{				
			// Drawing exceptions are swallowed silently.
			chart.render(canvas);			
		} catch (Exception e){
			
		}
	}
	
	/**
	 * 获取图表的内边距四个值
	 * @return int[]
	 */
	protected int[] getBarLnDefaultSpadding()
	{
		// Converts 0, 10, 25 and 25 dp to pixels in left, top, right, bottom order.
		int[] padding = new int[4];		
		padding[0] = DensityUtil.dip2px(getContext(), 0);//left		
		padding[1] = DensityUtil.dip2px(getContext(), 10);//top
		padding[2] = DensityUtil.dip2px(getContext(), 25);//right
		padding[3] = DensityUtil.dip2px(getContext(), 25);//bottom
		return padding;
	}
}
