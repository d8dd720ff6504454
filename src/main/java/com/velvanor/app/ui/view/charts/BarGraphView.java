/*
 * Draws a two-series rounded bar chart with the XCL charts library, one pair of bars per date
 * label. Each constructor builds the BarChart and styles it through chartRender. updateHttpData
 * posts the stored user token, splits the comma-separated date, heat and insemination strings from
 * the JSON reply into labels and two series, and passes them to setChartLabelsAndChartData. That
 * method loads the data, scales the Y axis from 0 to seven steps, adds a top line at that maximum,
 * restyles the chart and invalidates the view so render redraws it. max_chart_value is never
 * lowered, so the scale never shrinks across requests.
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

/** 实现柱形图  */
public class BarGraphView extends GraphicalView{
	
	private String TAG = "home_page_bar_graph";

	private BarChart mChart = null;
	// 图表最大值
	private double max_chart_value = 1;
	
	/**
	 * Reused list holding the custom top line; chartCustomLines empties it before adding one line,
	 * so repeated data updates never stack lines.
	 */
	private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();
	
	public BarGraphView(Context context) {
		super(context);
		// The chart must exist before chartRender runs, because every styling call goes through
		// mChart.
		mChart = new BarChart(context);
		chartRender(); 
	}
	
	public BarGraphView(Context context, AttributeSet attrs) {
		super(context,attrs);	
		mChart = new BarChart(context);	
		chartRender();
	}

	public BarGraphView(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);	
		mChart = new BarChart(context);
		chartRender();
	}

	public void updateHttpData(String url){
		Map<String, String> params = new HashMap<String, String>();
		// The token read from preferences is the only request parameter, sent under the key
		// "token".
		String token_value = PreferenceHelper.readString(getContext(), "app_current_user_info", "user_token");
		params.put("token", token_value);
		// 使用网络请求工具发送请求
		new InterfaceViaVolleys(getContext()).jsonRequest(params, HttpUrl.http_url_01 + url,
			new Response.Listener<JSONObject>() {  
			@Override  
			public void onResponse(JSONObject jsonObject) {  
			    try {
					// A "500" status only shows a toast; parsing still goes on, so a reply without
					// the expected objects ends in the JSONException branch.
					if(jsonObject.getString("returnStatus").equals("500")) ToastUtil.showShortToast(getContext(), "网络请求失败！");
					JSONObject dataJson = jsonObject.getJSONObject("returnMessage");
					JSONObject jsonInfo = dataJson.getJSONObject("weekHI");
					// 获取日期数组
					String[] timeValue = jsonInfo.getString("date").split(",");
					String [] estrusValue = jsonInfo.getString("heat").split(",");
					String [] inseminationValue = jsonInfo.getString("insemination").split(",");
					
					List<Double> dataSeriesA = new LinkedList<Double>(); 
					List<Double> dataSeriesB = new LinkedList<Double>();
					List<BarData> chartData = new ArrayList<BarData>();
					List<String> chartLabels = new ArrayList<String>();
					
					// The date array sets the loop count, so the heat and insemination strings
					// need at least as many entries. For example, date "a,b,c", heat "2,5,1" and
					// insemination "3,0,4" give series [2,5,1] and [3,0,4], and max_chart_value
					// becomes 5 if it was below that.
					for (int i = 0; i < timeValue.length; i++) {
						double current_a_value = Double.parseDouble(estrusValue[i]);
						dataSeriesA.add(current_a_value);
						// 记录两组数据中的最大值，用于计算Y轴刻度
						max_chart_value = max_chart_value > current_a_value ? max_chart_value : current_a_value;
						double current_b_value = Double.parseDouble(inseminationValue[i]);
						max_chart_value = max_chart_value > current_b_value ? max_chart_value : current_b_value;
						dataSeriesB.add(current_b_value);
						
						
						chartLabels.add(timeValue[i]);
					}
					// Series A holds the heat counts in blue, series B the insemination counts in
					// yellow; both share the same label list.
					BarData BarDataA = new BarData("发情", dataSeriesA, Color.rgb(24, 191, 239));
					BarData BarDataB = new BarData("输精", dataSeriesB, Color.argb(255, 230, 246, 67));
					
					chartData.add(BarDataA);
					chartData.add(BarDataB);
					
					// 根据数据进行填充
					setChartLabelsAndChartData(chartLabels, chartData, max_chart_value);
				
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
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 根据控件大小设置图像的显示位置
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing updates the chart range here, and render sets it again from the view size on
        // every draw.
        mChart.setChartRange(w, h);
    }

 	/**
 	 *  图表默认属性设置
 	 */
	public void chartRender() {
		try {
			// chartRender runs from each constructor and again after every data update, so these
			// settings are reapplied each time.
			mChart.getPlotGrid().showHorizontalLines(); 
			// 获取水平坐标画笔颜色
			mChart.getPlotGrid().getHorizontalLinePaint().setColor(Color.argb(127, 127, 127, 127));
			// 设置柱形的圆角弧度
			mChart.getBar().setBarRoundRadius(120);
			// 设置柱型为圆形风格
			mChart.getBar().setBarStyle(XEnum.BarStyle.ROUNDBAR);
			
			// 主要用于解决不同手机的分辨率不一致，导致显示效果错乱的问题
			int scerrenWidth = SystemToolUtils.getScerrenWidth(getContext());
			int  title_size_value = 38; int subTitle_size_value= 30;;
			// The SDK check comes first, so a 720-pixel screen on an SDK below 19 still gets the
			// 540 sizes. Widths other than 540, 720 and 480 keep text sizes 38 and 30 with padding
			// 108, 0, 40, 56.
			if(SystemToolUtils.getSDKVersion() < 19 || scerrenWidth == 540) {
				title_size_value = 19; 
				subTitle_size_value = 15; 
				mChart.setPadding(60, 0, 20, 56);
			}else if(scerrenWidth == 720) {
				title_size_value = 25;
				subTitle_size_value = 20;
				mChart.setPadding(80, 0, 26, 75);
			}else if (scerrenWidth == 480) {
				title_size_value = 17 ;
				subTitle_size_value = 13;
				mChart.setPadding(53, 0, 18, 50);
			}else {
				mChart.setPadding(108, 0, 40, 56);
			}
			
			// 隐藏标签说明
			mChart.getPlotLegend().hide();
			// 隐藏横坐标轴
			mChart.getCategoryAxis().hideAxisLine();
			// 隐藏横坐标刻度线
			mChart.getCategoryAxis().hideTickMarks();
			// 获取横坐标标签画笔
			Paint categoryPaint = mChart.getCategoryAxis().getTickLabelPaint();
			// 设置横坐标标签的大小
			categoryPaint.setTextSize(title_size_value);
			// 设置横坐标标签的颜色
			categoryPaint.setColor(Color.rgb(198, 198, 198));
			
			// 隐藏纵坐标
			mChart.getDataAxis().hideAxisLine();
			// 隐藏纵坐标刻度线
			mChart.getDataAxis().hideTickMarks();
			// 获取纵坐标标签画笔
			Paint dataPaint = mChart.getDataAxis().getTickLabelPaint();
			dataPaint.setTextSize(title_size_value);
			dataPaint.setColor(Color.rgb(198, 198, 198));

			// 显示柱形上的数值标签
			mChart.getBar().setItemLabelVisible(true);
			mChart.getBar().getItemLabelPaint().setColor(Color.WHITE);
			mChart.getBar().getItemLabelPaint().setTextSize(subTitle_size_value);
			
        	// Bar value labels use the "#0" pattern, so 12.6 is shown as "13".
        	mChart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
				/** 图表标签显示格式转换 */
				@Override
				public String doubleFormatter(Double arg0) {
					//格式化显示内容
		            DecimalFormat df = new DecimalFormat("#0");
		            return df.format(arg0);
				}
        	});
        	mChart.getBar().setBarTickSpacePercent(0.6f);
        	mChart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				/** 图标数据转换拦截 */
				@Override
				public String textFormatter(String arg0) {
					// Axis labels arrive as text, are parsed to a double and reformatted without
					// decimals, so "35.0" becomes "35"; non-numeric text would throw here.
					Double tmpD = Double.parseDouble(arg0);
					
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(tmpD);
				}
        	});
        	
        	// 禁止点击柱形图
        	mChart.DeactiveListenItemClick();
		} catch (Exception e) {
			// Any exception stops the remaining settings from being applied but is only logged.
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * 自定义顶部线
	 * @param max_chart_value Y轴刻度最大值
	 */
	private void chartCustomLines(double max_chart_value){
		// 只保留一条顶部线
		mCustomLineDataset.clear();
	    // The line sits at the value passed in, which setChartLabelsAndChartData sets to the
	    // Y-axis maximum.
	    CustomLineData cline = new CustomLineData("顶部线", max_chart_value, Color.argb(127, 127, 127, 127), 4);
	    cline.setCustomLineCap(XEnum.DotStyle.HIDE);
	    cline.setLabelHorizontalPostion(Paint.Align.LEFT);
		cline.getLineLabelPaint().setColor(Color.argb(127, 127, 127, 127));
		mCustomLineDataset.add(cline);
	}

	/**
	 * 设置图表数据
	 * @param chartLabels 横坐标标签
	 * @param chartData 柱形数据
	 * @param max_chart_value 数据最大值
	 */
	public void setChartLabelsAndChartData(List<String> chartLabels, List<BarData> chartData, double max_chart_value){
		// 设置图标数据
		mChart.setDataSource(chartData);
		// 设置横坐标标签
		mChart.setCategories(chartLabels);
		
		// 获取较理想的数据
		int stup = ChartUitl.getDegreeValue((int) max_chart_value, 6);
		// 设置Y轴刻度最大值
		mChart.getDataAxis().setAxisMax(stup * 7);
		// 设置Y轴刻度最小值
		mChart.getDataAxis().setAxisMin(0);
		
		// 设置 刻度信息
		mChart.getDataAxis().setAxisSteps(stup);
		
		// 添加自定义线
		chartCustomLines(stup * 7);
		// 将自定义线添加到图表
		mChart.setCustomLines(mCustomLineDataset);
		
		// Restyling after the data is set, then invalidating, makes the next render draw the new
		// bars, axis range and top line.
		chartRender();
		invalidate();
	}
	
	@Override
	public void render(Canvas canvas) {
		try{
			// The range is set to the current view size on every draw; any drawing error is logged
			// instead of propagating.
			mChart.setChartRange(0f, 0f, getWidth(), getHeight());
			mChart.render(canvas);
		} catch (Exception e){
			Log.e(TAG, e.toString());
		}
	}

}
