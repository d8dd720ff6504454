// Stand-in for XCL-Charts (org.xclcharts): horizontal drag scrolling of a chart's plot by up to a given length.
package org.xclcharts.event.touch;

import android.view.MotionEvent;
import android.view.View;

import org.xclcharts.chart.MoveCallBack;
import org.xclcharts.chart.XChart;

public class ChartTouch {
	private final View mView;
	private final XChart mChart;
	private float mScrollLength;
	private float mStep;
	private int mParagraph;
	private MoveCallBack mMoveCallBack;
	private float mLastX;

	public ChartTouch(View view, XChart chart, float scrollLength) {
		mView = view;
		mChart = chart;
		initView(scrollLength);
	}

	/** Sets how far (px) the plot can be dragged to the left and keeps the current offset within it. */
	public void initView(float scrollLength) {
		mScrollLength = Math.max(0, scrollLength);
		moveTo(mChart.getTranslateXY()[0]);
	}

	public void setStep(float step) { mStep = step; }

	public void setParagraph(int paragraph) { mParagraph = paragraph; }

	public void setMoveCallBack(MoveCallBack callBack) { mMoveCallBack = callBack; }

	public void handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mLastX;
				mLastX = event.getX();
				moveTo(mChart.getTranslateXY()[0] + dx);
				break;
		}
	}

	private void moveTo(float x) {
		float[] xy = mChart.getTranslateXY();
		float clamped = Math.max(-mScrollLength, Math.min(0, x));
		mChart.setTranslateXY(clamped, xy[1]);
		mView.invalidate();
		if (mMoveCallBack != null && mStep > 0) {
			mMoveCallBack.onMoveCallBack((int) (-clamped / mStep));
		}
	}
}
