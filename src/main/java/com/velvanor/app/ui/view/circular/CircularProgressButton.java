/*
 * A Button whose text and drawing follow an integer progress value. setProgress picks the text for
 * the state, fires the one-shot complete listener on reaching 100, and invalidates. onDraw then
 * adds a progress arc over the button for values 1 to 99.
 */
package com.velvanor.app.ui.view.circular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度状态的按钮。Progress 0 is idle (the text from XML), 1..99 draws a progress ring in place
 * of the text, 100 is complete ("已上传", then the complete-state listener runs) and -1 is error
 * ("上传失败").
 */
public class CircularProgressButton extends Button {

    private static final String COMPLETE_TEXT = "已上传";
    private static final String ERROR_TEXT = "上传失败";

    /**
     * Values outside the documented ones, such as -5, take the last branch in setProgress: the
     * text is cleared and no ring is drawn, since onDraw needs a value above 0.
     */
    private int mProgress = 0;
    private CharSequence mIdleText;
    private OnAnimationEndListener mCompleteStateListener;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The idle text is captured once here, so a later setText does not change what progress 0
        // restores.
        mIdleText = getText();
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(0xFF3DB55C);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // The old value makes only a rise from below 100 to 100 or more fire the listener.
        int old = mProgress;
        mProgress = progress;
        if (progress == 0) {
            setText(mIdleText);
        } else if (progress == -1) {
            setText(ERROR_TEXT);
        } else if (progress >= 100) {
            setText(COMPLETE_TEXT);
            if (old < 100 && mCompleteStateListener != null) {
                // One call per completion: a later bind at 100 must not repeat it.
                OnAnimationEndListener listener = mCompleteStateListener;
                // The listener is cleared before it runs, so a call back into setProgress(100)
                // from inside it finds no listener.
                mCompleteStateListener = null;
                listener.onAnimationEnd();
            }
        } else {
            setText("");
        }
        invalidate();
    }

    /**
     * The listener is used up on the first completion and must be set again before the next one.
     */
    public void completeStateListener(OnAnimationEndListener listener) {
        mCompleteStateListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 0 && mProgress < 100) {
            float stroke = mRingPaint.getStrokeWidth();
            // The radius keeps one stroke width inside the shorter side: at 120×48px with a 6px
            // stroke it is 18, centred.
            float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mRingRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The arc starts at the top (-90°) and sweeps clockwise in proportion, e.g. 25 gives
            // 90°.
            canvas.drawArc(mRingRect, -90, 360f * mProgress / 100, false, mRingPaint);
        }
    }
}
