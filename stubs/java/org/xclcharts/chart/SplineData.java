// Stand-in for XCL-Charts (org.xclcharts): a curve series of (x, y) points.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class SplineData extends LnData {
	final List<PointD> mPoints;
	private final LabelOptions mLabelOptions = new LabelOptions();

	public SplineData(String key, List<PointD> points, int color) {
		super(key, color);
		mPoints = points;
	}

	public LabelOptions getLabelOptions() { return mLabelOptions; }

	/**
	 * The box style and background paint are kept but never drawn, so dot labels are plain text
	 * here; the library draws the chosen label box behind them.
	 */
	public static class LabelOptions {
		private final LabelBox mBox = new LabelBox();
		private XEnum.LabelBoxStyle mStyle = XEnum.LabelBoxStyle.TEXT;

		public void setLabelBoxStyle(XEnum.LabelBoxStyle style) { mStyle = style; }

		public LabelBox getBox() { return mBox; }
	}

	public static class LabelBox {
		private final Paint mBackgroundPaint = XChart.newPaint(Color.WHITE);

		public Paint getBackgroundPaint() { return mBackgroundPaint; }
	}
}
