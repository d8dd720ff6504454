/*
 * A Volley NetworkImageView that clips its drawing to the largest centered circle, so the loaded
 * image shows as a round avatar.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络头像：Volley 的 NetworkImageView，绘制时裁成内切圆
 */
public class SelfCircleImageView extends NetworkImageView {

    private final Path mClipPath = new Path();

    public SelfCircleImageView(Context context) {
        super(context);
    }

    public SelfCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 120x80 view gets radius 40 centered at (60, 40), which cuts off both sides.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore keep the circular clip limited to this draw.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
