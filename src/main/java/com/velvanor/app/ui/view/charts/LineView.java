/*
 * Draws a line chart from an array of values and an array of labels, scaled so the largest
 * positive value reaches the top reference line. setData, setLables and refreData only replace the
 * arrays and request a redraw. onDraw recomputes the whole layout each time from the view size,
 * padding and text metrics, keeping only the reusable Path between frames. Null values are plotted
 * as 0, and extra labels beyond the data are ignored.
 */
package com.velvanor.app.ui.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 折线图：纵轴从 0 到最大值，横轴为标签（过多时隔几个画一个），每个点画圆点并连线
 */
public class LineView extends View {

    /**
     * Both arrays start empty and the setters turn null into an empty array, so onDraw never
     * iterates over null.
     */
    private Double[] mData = new Double[0];
    private String[] mLables = new String[0];
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Screen density, used to turn the dp gaps and stroke widths below into pixels.
     */
    private final float mDensity;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mAxisPaint.setColor(0xFFC6C6C6);
        mAxisPaint.setStrokeWidth(mDensity);
        mLinePaint.setColor(0xFF3DB55C);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(0xFF656565);
        // Text size is 10sp via scaledDensity, so it follows the user's font scale.
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Clears the chart before new data is set.
     */
    public void refreData() {
        mData = new Double[0];
        mLables = new String[0];
        invalidate();
    }

    public void setData(Double[] data) {
        mData = data == null ? new Double[0] : data;
        invalidate();
    }

    public void setLables(String[] lables) {
        mLables = lables == null ? new String[0] : lables;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double max = 0;
        for (Double d : mData) {
            if (d != null && d > max) {
                max = d;
            }
        }
        // With no data, or only zero, negative or null values, max becomes 1 so the y formula
        // below never divides by zero; e.g. {-3, null} gives max 1.
        if (max <= 0) {
            max = 1;
        }
        // The top label is max rounded up to a whole number, e.g. 12.3 gives "13".
        String maxText = String.valueOf((long) Math.ceil(max));
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        // The left margin reserves the width of the widest y label plus a 6dp gap.
        float left = getPaddingLeft() + mTextPaint.measureText(maxText) + 6 * mDensity;
        float right = getWidth() - getPaddingRight() - 10 * mDensity;
        // Top and bottom each leave one text line, for the max label above and the x labels below.
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight - 6 * mDensity;
        // A view too small for the margins draws nothing at all.
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.drawLine(left, top, left, bottom, mAxisPaint);
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        // Both y labels sit 4dp left of the axis, with their baselines on the bottom and top
        // lines.
        canvas.drawText("0", left - mTextPaint.measureText("0") - 4 * mDensity, bottom, mTextPaint);
        canvas.drawText(maxText, left - mTextPaint.measureText(maxText) - 4 * mDensity, top, mTextPaint);
        canvas.drawLine(left, top, right, top, mAxisPaint);

        // Axes and y labels are drawn even when there is no data.
        int count = mData.length;
        if (count == 0) {
            return;
        }
        // Spacing between points; a single point gets step 0 and is centred horizontally further
        // down.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        float maxLableWidth = 0;
        for (String lable : mLables) {
            maxLableWidth = Math.max(maxLableWidth, mTextPaint.measureText(lable));
        }
        // Draws a label only every few points so neighbours do not overlap: widest label 30px at
        // density 2 is 38px, and with step 10px ceil(3.8) gives 4, so labels go at 0, 4, 8 and so
        // on.
        int every = step > 0 ? (int) Math.ceil((maxLableWidth + 4 * mDensity) / step) : 1;
        if (every < 1) {
            every = 1;
        }
        mPath.reset();
        for (int i = 0; i < count; i++) {
            float x = count > 1 ? left + step * i : (left + right) / 2;
            double value = mData[i] == null ? 0 : mData[i];
            // Linear mapping from 0 at bottom to max at top: with bottom 200, top 20, value 5 and
            // max 10, y is 110. Negative values fall below the axis.
            float y = (float) (bottom - (bottom - top) * value / max);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            // Dots use the filled text paint. The line path is stroked once after the loop, so it
            // is drawn over the dots.
            canvas.drawCircle(x, y, 2.5f * mDensity, mTextPaint);
            // Only indices that have a label and fall on the every-th step get text.
            if (i < mLables.length && i % every == 0) {
                float w = mTextPaint.measureText(mLables[i]);
                // The label is centred under its point, with its baseline one text height plus 2dp
                // below the axis.
                canvas.drawText(mLables[i], x - w / 2, bottom + textHeight + 2 * mDensity, mTextPaint);
            }
        }
        canvas.drawPath(mPath, mLinePaint);
    }
}
