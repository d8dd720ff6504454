// Stand-in for XCL-Charts (org.xclcharts): shared drawing of line and spline charts (polyline, dots, dot labels).
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

public abstract class LnChart extends AxesChart {
	private int mParagraph;
	private IFormatterTextCallBack mDotLabelFormatter;
	private final Paint mDotFill = newPaint(Color.WHITE);

	/** Number of category steps that fit the plot width; more categories scroll. */
	public void setParagraph(int paragraph) { mParagraph = paragraph; }

	public void setDotLabelFormatter(IFormatterTextCallBack formatter) { mDotLabelFormatter = formatter; }

	/** Steps across the plot when no paragraph is set. */
	protected abstract float defaultSegments();

	/** Pixel distance between two neighbouring categories. */
	public float getStep() {
		float segments = mParagraph > 0 ? mParagraph : defaultSegments();
		return getPlotScreenWidth() / Math.max(1f, segments);
	}

	public float getPlotScreenWidth() {
		return Math.max(0, plotRight() - plotLeft());
	}

	@Override
	protected float categoryPos(int index) {
		return plotLeft() + index * getStep();
	}

	protected void drawLine(Canvas canvas, LnData data, float[] xs, float[] ys, double[] values) {
		if (xs.length == 0) return;
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		canvas.drawPath(path, data.mLinePaint);
		Paint dot = newPaint(data.mColor);
		for (int i = 0; i < xs.length; i++) {
			// Only DOT and RING draw a marker in this stub; other styles such as TRIANGLE or RECT
			// draw nothing, unlike XCL-Charts, which draws each style's own shape.
			if (data.mDotStyle == XEnum.DotStyle.DOT) {
				canvas.drawCircle(xs[i], ys[i], data.mDotRadius, dot);
			} else if (data.mDotStyle == XEnum.DotStyle.RING) {
				canvas.drawCircle(xs[i], ys[i], data.mDotRadius, dot);
				canvas.drawCircle(xs[i], ys[i], data.mDotRadius * 0.6f, mDotFill);
			}
			if (data.mLabelVisible) {
				String text = mDotLabelFormatter != null ? mDotLabelFormatter.textFormatter(Double.toString(values[i])) : itemLabel(values[i]);
				float y = ys[i] - data.mDotRadius - 4;
				canvas.save();
				canvas.rotate(data.mLabelRotate, xs[i], y);
				canvas.drawText(text, xs[i], y, data.mDotLabelPaint);
				canvas.restore();
			}
		}
	}
}
