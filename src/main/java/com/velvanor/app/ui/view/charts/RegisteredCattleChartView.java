/*
 * Shows one ring chart giving the share of registered cattle, with the percentage as centre text
 * and a caption below, drawn by an XCL-Charts CircleAndAttrInfoChart. updateHttpData fetches five
 * counts, writes four of them into TextViews found in the given Activity and passes the registered
 * share to setPercentage. setPercentage replaces the single PieData entry in mlPieData and the
 * centre text, then requests a redraw. chartRender binds the chart to mlPieData once, so later
 * in-place changes to that list reach the chart without binding it again. Each constructor sets a
 * zero-percent, empty-text state before the first chartRender.
 */
package com.velvanor.app.ui.view.charts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.CircleAndAttrInfoChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class RegisteredCattleChartView extends GraphicalView 
{
	private CircleAndAttrInfoChart chart ;
	private String TAG = "CircleChartView";

	
	//服务器上获取到的初始百分比数据
	private LinkedList<PieData> mlPieData = new LinkedList<PieData>();
	/**
	 * Holds the centre text last passed to setPercentage; chartRender applies it again through
	 * addAttrInfo.
	 */
	private String mDataInfo = "";
	
	public RegisteredCattleChartView(Context context) 
	{
		super(context);
		chart = new CircleAndAttrInfoChart(context);
		// This runs before chartRender so the data list and centre text exist when the chart is
		// first bound.
		setPercentage(0,"");
		chartRender();

	}

	public RegisteredCattleChartView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		chart = new CircleAndAttrInfoChart(context);
		setPercentage(0,"");
		chartRender();
	}

	public RegisteredCattleChartView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		chart = new CircleAndAttrInfoChart(context);	
		setPercentage(0,"");
		chartRender();
	}

	public void updateHttpData(String url, final Activity item_layout) {
		// 填充请求参数
		Map<String, String> map = new HashMap<String, String>();
		// The token is read from the "app_current_user_info" preference store and sent as the
		// "token" request parameter.
		String token = PreferenceHelper.readString(
				getContext(), "app_current_user_info", "user_token");
		map.put("token", token);
		// 发起网络请求
		new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_url_01+url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// 现获取状态码
							String status = jsonObject
									.getString("returnStatus");
							// 判断是否接口数据
							if (status.equals("500")) {
								// A "500" status shows a toast and returns, leaving the counts and
								// the chart unchanged.
								ToastUtil.showShortToast(getContext(),
										"网络请求失败！");
								return;
							}
							// 获取返回结果
							JSONObject object = jsonObject
									.getJSONObject("returnMessage");
							// 总数
							int allCattle = object.getInt("allCattle");
							// 注册数量
							int registrationCattle = object
									.getInt("registrationCattle");
							// 未通过数量
							int notThrough = object.getInt("notThrough");
							// 审核中数量
							int inTheReview = object.getInt("inTheReview");
							// 未申请数量
							int didNotApplyFor = object.getInt("didNotApplyFor");						
							
							// The four counts go into views looked up by id in item_layout, so the
							// Activity's layout must contain these ids.
							TextView registerd_cattle = (TextView) item_layout.findViewById(R.id.registerd_cattle);
							TextView registerd_cattle_no_success = (TextView) item_layout.findViewById(R.id.registerd_cattle_no_success);
							TextView registerd_cattle_no_shenhe = (TextView) item_layout.findViewById(R.id.registerd_cattle_no_shenhe);
							TextView registerd_cattle_no_shenqing = (TextView) item_layout.findViewById(R.id.registerd_cattle_no_shenqing);
							
							registerd_cattle.setText(registrationCattle+""); 
							registerd_cattle_no_success.setText(notThrough+""); 
							registerd_cattle_no_shenhe.setText(inTheReview+""); 
							registerd_cattle_no_shenqing.setText(didNotApplyFor+""); 
							
							if(allCattle>0){
								// Multiplying by 100.0f makes the division floating-point. With
								// integer division, 37 of 50 would give 0 instead of 74.
								double precentage = registrationCattle*100.0f/allCattle;
								// "0.0" always keeps the integer digit: 37 of 50 gives "74.0%", 0.5 gives
								// "0.5%" and 0.99 gives "1.0%".
								DecimalFormat df = new DecimalFormat("0.0");
								setPercentage(precentage,df.format(precentage)+"%");
							}else{
								// With no cattle the share is 0. "#.0" prints 0 as ".0", so adding
								// the "0" prefix for values below 1 gives "0.0%".
								double precentage = 0;
								DecimalFormat df = new DecimalFormat("#.0"); 
								setPercentage(precentage,(precentage<1?"0":"")+df.format(precentage)+"%");
							}
						} catch (JSONException e) {
							// Any missing or wrongly typed count lands here with a toast; the text
							// views and chart keep their earlier values.
							e.printStackTrace();
							ToastUtil.showShortToast(getContext(),
									"网络请求失败,请检查网络！");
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
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		//图所占范围大小
		chart.setChartRange( w, h);
	}
	
	//渲染附加属性信息
	private void addAttrInfo(String num)
	{
		int width = SystemToolUtils.getScerrenWidth(getContext());
		if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
			if (width == 720) {
			} else if (width == 480) {
			} else {
			}

		} else {
		}
		
		//设定中间文本
		
		chart.getCenterTextPaint().setColor(Color.WHITE);		
		chart.getCenterTextPaint().setTextAlign(Paint.Align.CENTER);
		// The centre text is white, centred and 90 px. The caption below it sits at 0.35 with a 30
		// px paint in the fort_green_btn_text colour.
		chart.getCenterTextPaint().setTextSize(90);
		chart.setCenterText(num);
		//附加属性信息
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.fort_green_btn_text));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(30);		
		chart.getPlotAttrInfo().addAttributeInfo( XEnum.Location.BOTTOM,"注册牛占比", 0.35f, paint);	
		
	}


	
	public void chartRender() 
	{		
		try 
		{
			// Padding is set only for width 720 on SDK 19 or above, or for width 540 or SDK below
			// 19; other widths keep the chart's default insets. Both branches set left 0 and take
			// top 0, right 6dp and bottom 0 from getBarLnDefaultSpadding.
			int width = SystemToolUtils.getScerrenWidth(getContext());
			if (SystemToolUtils.getSDKVersion() >= 19 && width != 540) {
				if (width == 720) {
					int[] ltrb = getBarLnDefaultSpadding();
					chart.setPadding(DensityUtil.dip2px(getContext(), 0),
							ltrb[1], 
							ltrb[2],
									ltrb[3]);
				} else if (width == 480) {
			
				} else {
				}

			} else {
				// 设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....	
				int[] ltrb = getBarLnDefaultSpadding();
				chart.setPadding(DensityUtil.dip2px(getContext(), 0),
						ltrb[1], 
						ltrb[2],
								ltrb[3]);
			}

			
			addAttrInfo(mDataInfo);
			
			// Binding the same mlPieData instance lets setPercentage update the chart just by
			// clearing and refilling the list.
			chart.setDataSource(mlPieData);

			//设置图表样式
			chart.getBgCirclePaint().setColor(getResources().getColor(R.color.regist));
			chart.getFillCirclePaint().setColor(getResources().getColor(R.color.main_fill_color));
			//设置图表内外半径
			chart.setORadius(0.9f);
			chart.setIRadius(0.9f);
	
			chart.ShowCap();
			
			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
	}


	/**
	 * 数据更新接口
	 * @param per		变化的百分比
	 * @param number	中间显示的文本
	 */
	public void setPercentage(double per,String number)
	{
		// Clearing before adding means repeated calls never stack slices. Example:
		// setPercentage(74.0, "74.0%") leaves one white entry of 74.0 and the centre text "74.0%".
		mlPieData.clear();
		mDataInfo = number;
		
		this.addAttrInfo(mDataInfo);
		
		mlPieData.add(new PieData("",per,getResources().getColor(R.color.white)));

		this.invalidate();
	}
	
	@Override
	public void render(Canvas canvas) 
	{
		try
		{
			chart.render(canvas);
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}
	   /**
	    * Converts dp insets to pixels: left 0, top 0, right 6, bottom 0.
	    */
	   protected int[] getBarLnDefaultSpadding()
	    {
	    	int[] ltrb = new int[4];
	    	ltrb[0] = DensityUtil.dip2px(getContext(), 0);
	    	ltrb[1] = DensityUtil.dip2px(getContext(), 0);
	    	ltrb[2] = DensityUtil.dip2px(getContext(), 6);
	    	ltrb[3] = DensityUtil.dip2px(getContext(), 0);	    	
	    	return ltrb;
	    }	
}
