/*
 * A vertical wheel of strings that keeps a selected index plus a pixel offset for the drag in
 * progress. Touch moves change the index each time the drag passes half a row. Release resets the
 * offset and reports the selected text. onDraw renders the neighbours of the selection at a size
 * and alpha that fade with distance from the centre.
 */
package com.velvanor.app.ui.view.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项居中放大，上下各显示两项。Dragging moves the selection one item per item
 * height; on release the selection snaps to the centre and the listener gets its text.
 */
public class TimeAndDatePickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Rows on each side of the selection; the height is split into 2·2+1 = 5 equal rows.
     */
    private static final int VISIBLE_SIDE = 2;

    private List<String> mData = new ArrayList<>();
    private int mSelected = 0;
    /**
     * Drag distance in pixels not yet turned into an index change, kept within ±half a row.
     */
    private float mOffset = 0;
    private float mLastY;
    private onSelectListener mSelectListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mScaled;

    public TimeAndDatePickerView(Context context) {
        this(context, null);
    }

    public TimeAndDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaled = getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Keeps a copy of the items; the selection stays at its index, moved back inside the list if
     * the list got shorter.
     */
    public void setData(List<String> data) {
        // The data is copied, so later changes to the caller's list do not reach the wheel.
        mData = new ArrayList<>(data);
        if (mSelected >= mData.size()) {
            // An empty list leaves the index at 0; touches are then refused and onDraw skips every
            // index.
            mSelected = Math.max(0, mData.size() - 1);
        }
        invalidate();
    }

    public void setSelected(String text) {
        // Text not in the list is ignored; with duplicates, the first match wins.
        int index = mData.indexOf(text);
        if (index >= 0) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private float itemHeight() {
        // For example, a 500px tall view gives 100px rows.
        return getHeight() / (2f * VISIBLE_SIDE + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row asks for 40sp of height, plus padding; the width is whatever the parent offers.
        int wanted = (int) (40 * mScaled * (2 * VISIBLE_SIDE + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent scrolling containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // With 100px rows, an offset of 130 selects the previous item and leaves 30; an
                // offset of -70 selects the next item and leaves 30.
                float h = itemHeight();
                // Dragging down shows earlier items, dragging up later ones; the ends stop it.
                while (mOffset > h / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= h;
                }
                while (mOffset < -h / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += h;
                }
                // At either end the loops stop, and this clamp holds the offset within half a row
                // so the list cannot be dragged past its ends.
                mOffset = Math.max(-h / 2, Math.min(h / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to centre with no animation.
                mOffset = 0;
                invalidate();
                if (mSelectListener != null) {
                    // Fires on every release or cancel, even if the selection did not change.
                    mSelectListener.onSelect(mData.get(mSelected));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Goes one row beyond the visible side, so an item sliding in during a drag is already
        // drawn.
        for (int i = -VISIBLE_SIDE - 1; i <= VISIBLE_SIDE + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * h + mOffset;
            // Distance from the centre, scaled to 0..1 over three rows.
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (VISIBLE_SIDE + 1)));
            // Text shrinks from 20sp to 12sp and alpha from 255 to about 76. One row away,
            // distance 1/3 gives about 17.3sp and alpha 195.
            mPaint.setTextSize((20 - 8 * distance) * mScaled);
            // The selected item stays dark even while dragged off centre.
            mPaint.setColor(i == 0 ? 0xFF313131 : 0xFFA0A0A0);
            mPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            // Shifting the baseline by half of ascent+descent centres the glyphs vertically on y.
            canvas.drawText(mData.get(index), x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
