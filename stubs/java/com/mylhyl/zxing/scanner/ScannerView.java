// Stand-in for zxing-scanner (com.mylhyl.zxing.scanner): a dark scanner frame with the laser line; no camera, it scans nothing.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ScannerView extends FrameLayout {
	private final ImageView mLaserLine;
	private OnScannerCompletionListener mListener;
	private boolean mLightOn;

	public ScannerView(Context context) {
		this(context, null);
	}

	public ScannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
		mLaserLine = new ImageView(context);
		addView(mLaserLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setLaserLineResId(int resId) {
		mLaserLine.setImageResource(resId);
	}

	public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
		mListener = listener;
	}

	/**
	 * This only records the flag, whereas the library switches the camera torch. The camera
	 * methods below are empty, and the listener is never called.
	 */
	public void toggleLight(boolean on) {
		mLightOn = on;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void restartPreviewAfterDelay(long delayMs) {
	}
}
