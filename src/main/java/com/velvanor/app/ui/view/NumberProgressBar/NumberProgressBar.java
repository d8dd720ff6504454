/*
 * Draws a reached line, the percent label and an unreached line across the width. setProgress
 * clamps the value and redraws, and onMeasure asks for just the label height plus padding.
 */
package com.velvanor.app.ui.view.NumberProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条（0-100）：已完成段、数字、未完成段
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(0xFF3DB55C);
        mReachedPaint.setStrokeWidth(2 * mDensity);
        mUnreachedPaint.setColor(0xFFCCCCCC);
        mUnreachedPaint.setStrokeWidth(1.5f * mDensity);
        mTextPaint.setColor(0xFF3DB55C);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped: 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Descent minus ascent is the full line height of the label, so the bar is exactly as tall
        // as its text.
        int wanted = (int) (mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float gap = 3 * mDensity;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        // The label and two gaps are taken out first, so at 100% the label ends at the right edge.
        // Example: width 300 with no padding, label 30 wide, gap 6: at 50% the line ends at
        // (300-30-12)*50/100 = 129.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * mProgress / MAX;
        if (mProgress > 0) {
            canvas.drawLine(left, cy, reachedEnd, cy, mReachedPaint);
        }
        // At 0 no reached line is drawn and the label starts flush left.
        float textStart = mProgress > 0 ? reachedEnd + gap : left;
        // Subtracting half of descent+ascent (ascent is negative) centers the text vertically on
        // cy.
        canvas.drawText(text, textStart, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + gap;
        // At 100% unreachedStart works out to exactly right, so no unreached line is drawn.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, cy, right, cy, mUnreachedPaint);
        }
    }
}
