// Stand-in for XCL-Charts (org.xclcharts): base of charts with a category axis and a data axis.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AxesChart extends XChart {
	protected final Axis mCategoryAxis = new Axis();
	protected final Axis mDataAxis = new Axis();
	private final PlotGrid mGrid = new PlotGrid();
	private final ClipExt mClipExt = new ClipExt();
	protected List<String> mCategories = new ArrayList<String>();
	private IFormatterDoubleCallBack mItemLabelFormatter;
	private List<CustomLineData> mCustomLines;
	/** True when categories run down the vertical axis and values along the horizontal one. */
	protected boolean mHorizontal;
	protected boolean mDataAxisRight;

	public Axis getCategoryAxis() { return mCategoryAxis; }

	public Axis getDataAxis() { return mDataAxis; }

	public PlotGrid getPlotGrid() { return mGrid; }

	public ClipExt getClipExt() { return mClipExt; }

	public void setCategories(List<String> categories) {
		mCategories = categories != null ? categories : new ArrayList<String>();
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) { mItemLabelFormatter = formatter; }

	public void setCustomLines(List<CustomLineData> lines) { mCustomLines = lines; }

	protected String itemLabel(double value) {
		return mItemLabelFormatter != null ? mItemLabelFormatter.doubleFormatter(value) : new DecimalFormat("#0.##").format(value);
	}

	protected double dataMin() { return mDataAxis.mMin; }

	protected double dataMax() { return mDataAxis.mMax > mDataAxis.mMin ? mDataAxis.mMax : mDataAxis.mMin + 1; }

	/** Pixel position of a value along the data axis. */
	protected float valuePos(double value) {
		float ratio = (float) ((value - dataMin()) / (dataMax() - dataMin()));
		if (mHorizontal) {
			return plotLeft() + ratio * (plotRight() - plotLeft());
		}
		return plotBottom() - ratio * (plotBottom() - plotTop());
	}

	/** Pixel position of a category along the category axis. */
	protected abstract float categoryPos(int index);

	protected abstract void drawSeries(Canvas canvas);

	@Override
	protected void draw(Canvas canvas) {
		float l = plotLeft(), t = plotTop(), r = plotRight(), b = plotBottom();
		PlotGrid g = mGrid;
		Paint valueGrid = mHorizontal ? (g.mShowVertical ? g.mVerticalPaint : null) : (g.mShowHorizontal ? g.mHorizontalPaint : null);
		Paint categoryGrid = mHorizontal ? (g.mShowHorizontal ? g.mHorizontalPaint : null) : (g.mShowVertical ? g.mVerticalPaint : null);

		double min = dataMin(), max = dataMax();
		double step = mDataAxis.mSteps > 0 ? mDataAxis.mSteps : (max - min) / 5;
		Paint label = mDataAxis.mTickLabelPaint;
		float gap = 10 + mDataAxis.mTickLabelMargin;
		for (int i = 0; i <= 100; i++) {
			double v = min + i * step;
			if (v > max + step / 1000) break;
			float p = valuePos(v);
			String text = mDataAxis.format(Double.toString(v));
			if (mHorizontal) {
				if (valueGrid != null) canvas.drawLine(p, t, p, b, valueGrid);
				label.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, p, b + label.getTextSize() + gap, label);
			} else {
				if (valueGrid != null) canvas.drawLine(l, p, r, p, valueGrid);
				label.setTextAlign(mDataAxisRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(text, mDataAxisRight ? r + gap : l - gap, p + label.getTextSize() / 3, label);
			}
		}
		if (mDataAxis.mAxisLineVisible) {
			float x = mDataAxisRight ? r : l;
			if (mHorizontal) canvas.drawLine(l, b, r, b, mDataAxis.mAxisPaint);
			else canvas.drawLine(x, t, x, b, mDataAxis.mAxisPaint);
		}
		if (mCategoryAxis.mAxisLineVisible) {
			if (mHorizontal) canvas.drawLine(l, t, l, b, mCategoryAxis.mAxisPaint);
			else canvas.drawLine(l, b, r, b, mCategoryAxis.mAxisPaint);
		}
		if (mCustomLines != null) {
			for (CustomLineData line : mCustomLines) {
				float p = valuePos(line.mValue);
				if (mHorizontal) canvas.drawLine(p, t, p, b, line.mLinePaint);
				else canvas.drawLine(l, p, r, p, line.mLinePaint);
				if (line.mLabel != null && line.mLabel.length() > 0) {
					Paint.Align align = line.mLabelAlign;
					line.mLabelPaint.setTextAlign(align);
					float x = align == Paint.Align.LEFT ? l : align == Paint.Align.RIGHT ? r : (l + r) / 2;
					canvas.drawText(line.mLabel, mHorizontal ? p : x, mHorizontal ? t - 4 : p - 4, line.mLabelPaint);
				}
			}
		}

		// Categories and series move with the translation (horizontal scrolling) inside the plot.
		canvas.save();
		if (mHorizontal) {
			canvas.clipRect(mLeft, t, r, b);
		} else {
			canvas.clipRect(mTranslateX == 0 ? mLeft : l, t - mClipExt.mTop, r + mClipExt.mRight, mBottom);
		}
		canvas.translate(mTranslateX, mTranslateY);
		Paint catLabel = mCategoryAxis.mTickLabelPaint;
		float catGap = 10 + mCategoryAxis.mTickLabelMargin;
		for (int i = 0; i < mCategories.size(); i++) {
			float p = categoryPos(i);
			if (categoryGrid != null) {
				if (mHorizontal) canvas.drawLine(l, p, r, p, categoryGrid);
				else canvas.drawLine(p, t, p, b, categoryGrid);
			}
			String text = mCategoryAxis.format(mCategories.get(i));
			if (text == null || text.length() == 0) continue;
			if (mHorizontal) {
				catLabel.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(text, l - catGap, p + catLabel.getTextSize() / 3, catLabel);
			} else {
				catLabel.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, p, b + catLabel.getTextSize() + catGap, catLabel);
			}
		}
		drawSeries(canvas);
		canvas.restore();
	}

	public static class Axis {
		final Paint mAxisPaint = newPaint(Color.rgb(180, 180, 180));
		final Paint mTickLabelPaint = newTextPaint(Color.rgb(120, 120, 120), 18);
		boolean mAxisLineVisible = true;
		boolean mTickMarksVisible = true;
		int mTickLabelMargin;
		IFormatterTextCallBack mFormatter;
		double mMax = 100, mMin, mSteps;

		public void hideAxisLine() { mAxisLineVisible = false; }

		/**
		 * The flag is never read, because this stub draws no tick marks. The library draws them
		 * unless they are hidden.
		 */
		public void hideTickMarks() { mTickMarksVisible = false; }

		public Paint getTickLabelPaint() { return mTickLabelPaint; }

		public Paint getAxisPaint() { return mAxisPaint; }

		public void setTickLabelMargin(int margin) { mTickLabelMargin = margin; }

		public void setLabelFormatter(IFormatterTextCallBack formatter) { mFormatter = formatter; }

		public void setAxisMax(double max) { mMax = max; }

		public void setAxisMin(double min) { mMin = min; }

		public void setAxisSteps(double steps) { mSteps = steps; }

		String format(String text) {
			return mFormatter != null ? mFormatter.textFormatter(text) : text;
		}
	}

	public static class PlotGrid {
		final Paint mHorizontalPaint = newPaint(Color.rgb(230, 230, 230));
		final Paint mVerticalPaint = newPaint(Color.rgb(230, 230, 230));
		boolean mShowHorizontal, mShowVertical;

		public void showHorizontalLines() { mShowHorizontal = true; }

		public void showVerticalLines() { mShowVertical = true; }

		public Paint getHorizontalLinePaint() { return mHorizontalPaint; }

		public Paint getVerticalLinePaint() { return mVerticalPaint; }
	}

	/** Extra room the plot may draw into above and to the right of its area. */
	public static class ClipExt {
		float mTop, mRight;

		public void setExtTop(float top) { mTop = top; }

		public void setExtRight(float right) { mRight = right; }
	}
}
