/*
 * A BottomSheetDialog that stores an optional maximum window height and peek height, both in
 * pixels, and applies them in onStart. The setters must therefore run before show for that showing
 * to use them, and the default 0 leaves each setting untouched.
 */
package com.velvanor.app.ui.view.dialogs;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 底部弹出框，可限制最大高度并设定初始露出高度（像素）。Both take effect when the dialog starts.
 */
public class StrongBottomSheetDialog extends BottomSheetDialog {

    private int mMaxHeight = 0;
    private int mPeekHeight = 0;

    public StrongBottomSheetDialog(Context context) {
        super(context);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMaxHeight > 0 && getWindow() != null) {
            // The window spans full width at the capped height, anchored to the bottom of the
            // screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mMaxHeight);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        if (mPeekHeight > 0) {
            // design_bottom_sheet is the container the support BottomSheetDialog wraps its content
            // in; its behaviour carries the peek height.
            View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).setPeekHeight(mPeekHeight);
            }
        }
    }
}
