// Stand-in for XCL-Charts (org.xclcharts): base of every chart (range, padding, translation, render callback).
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class XChart {
	protected float mLeft, mTop, mRight, mBottom;
	protected float mPadLeft, mPadTop, mPadRight, mPadBottom;
	protected float mTranslateX, mTranslateY;
	private final PlotLegend mLegend = new PlotLegend();
	private RenderEnd mRenderEnd;
	private XEnum.HorizontalAlign mTitleAlign;
	private XEnum.VerticalAlign mTitleVerticalAlign;

	public void setPadding(float left, float top, float right, float bottom) {
		mPadLeft = left;
		mPadTop = top;
		mPadRight = right;
		mPadBottom = bottom;
	}

	public void setChartRange(float width, float height) {
		setChartRange(0, 0, width, height);
	}

	public void setChartRange(float startX, float startY, float width, float height) {
		mLeft = startX;
		mTop = startY;
		mRight = startX + width;
		mBottom = startY + height;
	}

	public float getLeft() { return mLeft; }
	public float getTop() { return mTop; }
	public float getRight() { return mRight; }
	public float getBottom() { return mBottom; }

	protected float plotLeft() { return mLeft + mPadLeft; }
	protected float plotTop() { return mTop + mPadTop; }
	protected float plotRight() { return mRight - mPadRight; }
	protected float plotBottom() { return mBottom - mPadBottom; }

	public float[] getTranslateXY() {
		return new float[] {mTranslateX, mTranslateY};
	}

	public void setTranslateXY(float x, float y) {
		mTranslateX = x;
		mTranslateY = y;
	}

	public PlotLegend getPlotLegend() { return mLegend; }

	public void setTitleAlign(XEnum.HorizontalAlign align) { mTitleAlign = align; }

	public void setTitleVerticalAlign(XEnum.VerticalAlign align) { mTitleVerticalAlign = align; }

	/** The callback fires after the first render that follows setting it, so it runs once per data update. */
	public void setRenderEnd(RenderEnd renderEnd) { mRenderEnd = renderEnd; }

	public void render(Canvas canvas) {
		if (canvas == null || plotRight() <= plotLeft() || plotBottom() <= plotTop()) {
			return;
		}
		canvas.save();
		// The stored translation is never applied to the canvas, so setTranslateXY (and ChartTouch
		// dragging) moves nothing on screen here, whereas the library offsets the plot by it.
		draw(canvas);
		canvas.restore();
		RenderEnd end = mRenderEnd;
		mRenderEnd = null;
		if (end != null) {
			end.onRenderEnd();
		}
	}

	protected abstract void draw(Canvas canvas);

	protected static Paint newPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		return paint;
	}

	protected static Paint newTextPaint(int color, float size) {
		Paint paint = newPaint(color);
		paint.setTextSize(size);
		return paint;
	}

	public static class PlotLegend {
		private boolean mVisible = true;

		public void hide() { mVisible = false; }
	}

	/** Extra text lines drawn below the centre of round charts. */
	public static class PlotAttrInfo {
		private final List<Object[]> mInfos = new ArrayList<Object[]>();

		/**
		 * The location argument is ignored, so every line goes below the centre at radiusRatio
		 * times the radius; the library places each line by its location.
		 */
		public void addAttributeInfo(XEnum.Location location, String text, float radiusRatio, Paint paint) {
			mInfos.add(new Object[] {text, radiusRatio, paint});
		}

		public void draw(Canvas canvas, float cx, float cy, float radius) {
			for (Object[] info : mInfos) {
				Paint paint = (Paint) info[2];
				canvas.drawText((String) info[0], cx, cy + radius * (Float) info[1], paint);
			}
		}
	}
}
