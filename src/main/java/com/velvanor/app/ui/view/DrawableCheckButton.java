/*
 * Draws a small filled triangle after the centered text of a CheckBox that has no button image.
 * The triangle is rebuilt on every draw from the current text width, so it follows text changes,
 * and isChecked picks whether it points down or up.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

/**
 * 带下拉箭头的可选中按钮：文字居中，右侧一个小三角，未选中朝下、选中朝上，颜色随文字。
 * A tap toggles the checked state, as a CheckBox does.
 */
public class DrawableCheckButton extends CheckBox {

    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();

    public DrawableCheckButton(Context context) {
        this(context, null);
    }

    public DrawableCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the check mark leaves only the text and the arrow.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float half = 4 * density;
        float textWidth = getPaint().measureText(getText().toString());
        // The arrow's center sits 6dp plus its half-width past the end of the text; if that would
        // cross the right padding it is pulled back inside.
        float cx = (getWidth() + textWidth) / 2 + 6 * density + half;
        if (cx + half > getWidth() - getPaddingRight()) {
            cx = getWidth() - getPaddingRight() - half;
        }
        float cy = getHeight() / 2f;
        // Example at density 2: half = 8 and tip = ±4; unchecked puts the base at cy-4 and the
        // point at cy+4 (down), checked swaps them (up).
        float tip = isChecked() ? -half / 2 : half / 2;
        mArrowPath.reset();
        mArrowPath.moveTo(cx - half, cy - tip);
        mArrowPath.lineTo(cx + half, cy - tip);
        mArrowPath.lineTo(cx, cy + tip);
        mArrowPath.close();
        // Using the current text color makes the arrow follow state color lists along with the
        // text.
        mArrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mArrowPath, mArrowPaint);
    }
}
