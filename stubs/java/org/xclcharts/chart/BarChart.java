// Stand-in for XCL-Charts (org.xclcharts): bar chart, series side by side in each category slot.
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends AxesChart {
	private final Bar mBar = new Bar();
	private List<BarData> mDataSet = new ArrayList<BarData>();
	private XEnum.PanMode mPanMode;
	private XEnum.BarCenterStyle mBarCenterStyle;
	private boolean mListenItemClick;
	private boolean mShowClickedFocus;

	public BarChart(Context context) {
	}

	public Bar getBar() { return mBar; }

	public void setDataSource(List<BarData> dataSet) {
		mDataSet = dataSet != null ? dataSet : new ArrayList<BarData>();
	}

	public void setChartDirection(XEnum.Direction direction) { mHorizontal = direction == XEnum.Direction.HORIZONTAL; }

	/** With horizontal panning at most six categories share the plot width; the rest is reached by scrolling. */
	public void setPlotPanMode(XEnum.PanMode mode) { mPanMode = mode; }

	/**
	 * Stored but never read, so bars always sit at the slot centre. In the library this style
	 * shifts them.
	 */
	public void setBarCenterStyle(XEnum.BarCenterStyle style) { mBarCenterStyle = style; }

	/**
	 * This only sets a flag. Unlike the library, this stub records no bar positions for click
	 * lookup and draws no clicked focus.
	 */
	public void ActiveListenItemClick() { mListenItemClick = true; }

	public void DeactiveListenItemClick() { mListenItemClick = false; }

	public void showClikedFocus() { mShowClickedFocus = true; }

	protected boolean isStacked() { return false; }

	private float slotSize() {
		int n = Math.max(1, mCategories.size());
		if (mPanMode == XEnum.PanMode.HORIZONTAL && n > 6) n = 6;
		float span = mHorizontal ? plotBottom() - plotTop() : plotRight() - plotLeft();
		return span / n;
	}

	@Override
	protected float categoryPos(int index) {
		return (mHorizontal ? plotTop() : plotLeft()) + slotSize() * (index + 0.5f);
	}

	/** Thickness of one bar in pixels. */
	protected float barThickness() {
		float group = slotSize() * mBar.mTickSpacePercent;
		float bar = isStacked() ? group : group / Math.max(1, mDataSet.size());
		float max = mHorizontal ? mBar.mMaxPxHeight : mBar.mMaxPxWidth;
		return max > 0 ? Math.min(bar, max) : bar;
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		float thick = barThickness();
		boolean stacked = isStacked();
		Paint fill = newPaint(Color.BLACK);
		Paint label = mBar.mItemLabelPaint;
		RectF rect = new RectF();
		for (int i = 0; i < mCategories.size(); i++) {
			float center = categoryPos(i);
			double base = dataMin();
			for (int s = 0; s < mDataSet.size(); s++) {
				BarData data = mDataSet.get(s);
				if (data == null || data.mData == null || i >= data.mData.size() || data.mData.get(i) == null) continue;
				double value = data.mData.get(i);
				double from = stacked ? base : dataMin();
				double to = from + (stacked ? value : value - dataMin());
				base = to;
				float start = stacked ? center - thick / 2 : center - thick * mDataSet.size() / 2 + thick * s;
				float p0 = valuePos(from), p1 = valuePos(to);
				if (mHorizontal) rect.set(Math.min(p0, p1), start, Math.max(p0, p1), start + thick);
				else rect.set(start, Math.min(p0, p1), start + thick, Math.max(p0, p1));
				fill.setColor(data.mColor);
				if (mBar.mStyle == XEnum.BarStyle.ROUNDBAR) {
					float radius = Math.min(mBar.mRoundRadius, thick / 2);
					canvas.drawRoundRect(rect, radius, radius, fill);
				} else {
					canvas.drawRect(rect, fill);
				}
				if (!mBar.mItemLabelVisible || (stacked && value == 0)) continue;
				String text = itemLabel(value);
				if (mHorizontal) {
					label.setTextAlign(stacked ? Paint.Align.CENTER : Paint.Align.LEFT);
					canvas.drawText(text, stacked ? rect.centerX() : rect.right + 6, rect.centerY() + label.getTextSize() / 3, label);
				} else {
					label.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(text, rect.centerX(), stacked ? rect.centerY() + label.getTextSize() / 3 : rect.top - 6, label);
				}
			}
		}
	}

	public static class Bar {
		final Paint mItemLabelPaint = newTextPaint(Color.DKGRAY, 18);
		XEnum.BarStyle mStyle = XEnum.BarStyle.FILL;
		XEnum.ItemLabelStyle mItemLabelStyle;
		boolean mItemLabelVisible;
		float mTickSpacePercent = 0.5f;
		float mMaxPxWidth, mMaxPxHeight;
		int mRoundRadius;

		public void setBarRoundRadius(int radius) { mRoundRadius = radius; }

		public void setBarStyle(XEnum.BarStyle style) { mStyle = style; }

		public void setItemLabelVisible(boolean visible) { mItemLabelVisible = visible; }

		public Paint getItemLabelPaint() { return mItemLabelPaint; }

		/** Share of a category slot the bars take (0 to 1). */
		public void setBarTickSpacePercent(float percent) { mTickSpacePercent = percent; }

		public void setItemLabelStyle(XEnum.ItemLabelStyle style) { mItemLabelStyle = style; }

		public void setBarMaxPxHeight(int px) { mMaxPxHeight = px; }

		public void setBarMaxPxWidth(float px) { mMaxPxWidth = px; }
	}
}
