// Stand-in for meg7 CustomShapeImageView (com.meg7.widget): an ImageView drawn inside a circle.
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends CustomShapeImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
