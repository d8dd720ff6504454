/*
 * Gives a ViewPager page change a fixed scroll duration, 1000 milliseconds unless changed.
 */
package com.velvanor.app.ui.control;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager scroller whose page-change duration is set with setMDuration (0 follows the finger).
 */
public class ViewPagerSpeedScroller extends Scroller {
    private int mDuration = 1000;

    public ViewPagerSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setMDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // When mDuration is 0, the duration passed in is used unchanged.
        super.startScroll(startX, startY, dx, dy, mDuration == 0 ? duration : mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // mDuration is passed as it is here, even when it is 0.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
