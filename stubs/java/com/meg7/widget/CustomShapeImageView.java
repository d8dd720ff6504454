// Stand-in for meg7 CustomShapeImageView (com.meg7.widget): an ImageView clipped to a circle (the shape used for avatars).
package com.meg7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomShapeImageView extends ImageView {
	private final Path mClip = new Path();

	public CustomShapeImageView(Context context) {
		super(context);
	}

	public CustomShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		// The clip is always a circle here, whereas the library picks its shape from its shape
		// setting.
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
