// Stand-in for XCL-Charts (org.xclcharts): shared style of line and spline series (line, dots, dot labels).
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class LnData {
	final String mKey;
	final int mColor;
	final Paint mLinePaint;
	final Paint mDotLabelPaint = XChart.newTextPaint(Color.DKGRAY, 18);
	XEnum.DotStyle mDotStyle = XEnum.DotStyle.DOT;
	int mDotRadius = 5;
	boolean mLabelVisible;
	float mLabelRotate;

	LnData(String key, int color) {
		mKey = key;
		mColor = color;
		mLinePaint = XChart.newPaint(color);
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setStyle(Paint.Style.STROKE);
	}

	public void setDotStyle(XEnum.DotStyle style) { mDotStyle = style; }

	public void setDotRadius(int radius) { mDotRadius = radius; }

	public void setLabelVisible(boolean visible) { mLabelVisible = visible; }

	public void setItemLabelRotateAngle(float angle) { mLabelRotate = angle; }

	public Paint getDotLabelPaint() { return mDotLabelPaint; }

	public Paint getLinePaint() { return mLinePaint; }
}
