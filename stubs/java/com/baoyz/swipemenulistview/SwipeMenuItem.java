// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): one menu button (background, width, icon).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private final Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) { mBackground = background; }

	public Drawable getBackground() { return mBackground; }

	public void setWidth(int width) { mWidth = width; }

	public int getWidth() { return mWidth; }

	/**
	 * Only the resource id is kept here; the library resolves it to a Drawable, and its getIcon
	 * returns that Drawable.
	 */
	public void setIcon(int resId) { mIcon = resId; }

	public int getIcon() { return mIcon; }
}
