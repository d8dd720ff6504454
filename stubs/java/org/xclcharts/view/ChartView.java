// Stand-in for XCL-Charts (org.xclcharts): chart view for charts that handle touch (same drawing as GraphicalView).
package org.xclcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ChartView extends GraphicalView {

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
