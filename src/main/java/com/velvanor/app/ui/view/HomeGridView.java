/*
 * GridView that, after setExpanded(true), measures the height of all its rows so it can sit inside
 * a ScrollView without scrolling on its own.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页网格：展开时按全部内容测量高度（放在 ScrollView 中不再自己滚动）
 */
public class HomeGridView extends GridView {

    private boolean expanded = false;

    public HomeGridView(Context context) {
        super(context);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Layout has to run again for the new height spec to take effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with a huge size lets GridView report the full height of all rows; the shift
            // keeps the value inside the size bits of a MeasureSpec, whose top two bits hold the
            // mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
