/*
 * Draws a ring chart holding one slice for a percentage, with a number shown as text in the
 * centre. Each constructor creates the CircleChart, seeds it through setPercentage with 0 and
 * applies styling with chartRender at font size 0. setPercentage only rebuilds the slice list and
 * the centre string; chartRender is where mDataInfo and mlPieData are handed to the chart. Because
 * mDataInfo is reassigned to a new String, a changed centre text reaches the chart only when
 * chartRender is called after setPercentage.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.velvanor.app.base.uitls.SystemToolUtils;

import java.util.LinkedList;

import org.xclcharts.chart.CircleChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.GraphicalView;

/** 实现圆形图表  */
public class CircleChartView extends GraphicalView{
	
	private String TAG = "CircleChartView";
	private Context context;
	private CircleChart chart;
	private LinkedList<PieData> mlPieData = new LinkedList<PieData>();
	private String mDataInfo = "";
	/**
	 * Passed as info_colors in the constructors; being neither 0 nor 1, it selects the else branch
	 * green rgb(61, 171, 92).
	 */
	private int info_color = Color.rgb(61, 181, 92);
	
	public CircleChartView(Context context) {
		super(context);
		this.context = context;
		chart = new CircleChart(context);	
		setPercentage(0,0,info_color);
		chartRender(0f);
	}
	
	public CircleChartView(Context context, AttributeSet attrs) {
		super(context,attrs);	
		this.context = context;
		chart = new CircleChart(context);
		setPercentage(0,0,info_color);
		chartRender(0f);
	}

	public CircleChartView(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);	
		this.context = context;
		chart = new CircleChart(context);
		setPercentage(0,0,info_color);
		chartRender(0f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 根据控件大小设置图像的显示位置
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
    }

 	/**
 	 *  图表默认属性设置
 	 */
	public void chartRender(float setFontSize) {
		try {
			// 主要用于解决不同手机的分辨率不一致，导致显示效果错乱的问题
			int scerrenWidth = SystemToolUtils.getScerrenWidth(context);
			// SDK below 19 or 540 and 720 widths get a 6 dp right padding, 480 gets 12 dp; any
			// other width keeps the chart's own padding.
			if(SystemToolUtils.getSDKVersion() < 19 || scerrenWidth == 540 || scerrenWidth == 720) {
				int[] ltrb = getBarLnDefaultSpadding(6);
				chart.setPadding(DensityUtil.dip2px(getContext(), 0),ltrb[1], ltrb[2],ltrb[3]);
			}else if (scerrenWidth == 480) {
				int[] ltrb = getBarLnDefaultSpadding(12);
				chart.setPadding(DensityUtil.dip2px(getContext(), 0),ltrb[1], ltrb[2],ltrb[3]);
			}
			//内部标注信心
			chart.setAttributeInfo(mDataInfo);
			//设置数据源
			chart.setDataSource(mlPieData);

			//内部线条
			chart.getBgCirclePaint().setColor(Color.rgb(236, 240, 240));
			//背景色
			chart.getFillCirclePaint().setColor(Color.rgb(255, 255, 255));
			//标注信息设置
			chart.getDataInfoPaint().setColor(Color.rgb(49,49,49));
			// Constructors pass 0f, so the centre text gets a usable size only after a later
			// chartRender call with a real size.
			chart.getDataInfoPaint().setTextSize(setFontSize);

			// Outer and inner radius are set to the same ratio.
			chart.setORadius(0.84615386f);
			chart.setIRadius(0.84615386f);
			//显示末端标注线
			chart.ShowCap();
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	
	/**
	 * 设置百分比
	 * @param per  百分比示例(要显示的数据)		
	 */
	public void setPercentage(int per,int number,int info_colors) {
		// Clearing first keeps exactly one slice; number becomes the centre text by string
		// concatenation, so 12 gives "12".
		mlPieData.clear();
		
		//定义扇形颜色示例
		mDataInfo = number + "";
		// Colour code 0 selects yellow, 1 selects blue, and any other value selects green.
		if(info_colors == 0) {
			mlPieData.add(new PieData("",per,Color.rgb(230, 226, 67)));
		} else if(info_colors == 1) {
			mlPieData.add(new PieData("",per,Color.rgb(24, 191, 239)));
		} else {
			mlPieData.add(new PieData("",per,Color.rgb(61, 171, 92)));
		}
	}


	@Override
	public void render(Canvas canvas) {
		try{
			// Unlike render in BarGraphView, the range is not reset here; it comes only from
			// onSizeChanged.
			chart.render(canvas);
		} catch (Exception e){
		    Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * 获取图表Padding属性的默认值（左、上、右、下）
	 * @param right 右侧间距(dp)
	 */
	protected int[] getBarLnDefaultSpadding(int right){
		// Returns pixel padding in left, top, right, bottom order with only the right side
		// non-zero; callers use entries 1 to 3 and supply the left value themselves.
		int lnDefaultLeftSpace = DensityUtil.dip2px(getContext(),0);
		int lnDefaultRightSpace = DensityUtil.dip2px(getContext(),right);
		int lnDefaultTopSpace = DensityUtil.dip2px(getContext(),0);
		int lnDefaultBottomSpace = DensityUtil.dip2px(getContext(),0);
		int[] ltrb = new int[4];
		ltrb[0] = lnDefaultLeftSpace;
		ltrb[1] = lnDefaultTopSpace;
		ltrb[2] = lnDefaultRightSpace;
		ltrb[3] = lnDefaultBottomSpace;
		return ltrb;
	}
}
