// Stand-in for XCL-Charts (org.xclcharts): a reference line across the plot at a data value.
package org.xclcharts.chart;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class CustomLineData {
	final String mLabel;
	final double mValue;
	final Paint mLinePaint;
	final Paint mLabelPaint;
	Paint.Align mLabelAlign = Paint.Align.RIGHT;
	private XEnum.DotStyle mCap = XEnum.DotStyle.HIDE;

	public CustomLineData(String label, double value, int color, int lineStroke) {
		mLabel = label;
		mValue = value;
		mLinePaint = XChart.newPaint(color);
		mLinePaint.setStrokeWidth(lineStroke);
		mLabelPaint = XChart.newTextPaint(color, 18);
	}

	/**
	 * Stored but never drawn here, whereas the library draws a cap of this style at the line's
	 * end.
	 */
	public void setCustomLineCap(XEnum.DotStyle style) { mCap = style; }

	public void setLabelHorizontalPostion(Paint.Align align) { mLabelAlign = align; }

	public Paint getLineLabelPaint() { return mLabelPaint; }

	public void setLineStyle(XEnum.LineStyle style) {
		mLinePaint.setPathEffect(style == XEnum.LineStyle.DASH ? new DashPathEffect(new float[] {10, 6}, 0) : null);
	}
}
