/*
 * Wraps the popup_auto_located_group_more layout in a focusable, outside-touchable PopupWindow.
 * Callers reach its buttons through getPopupWindowView and toggle it with showPopupWindow, which
 * places it in screen pixels from the content's natural size and the anchor's on-screen location.
 */
package com.velvanor.app.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.velvanor.app.R;

/**
 * 牛群页"更多"操作的弹出菜单（流产、产犊、PG、GnRH）。It opens below its anchor, or above it when
 * there is not enough room below on the screen.
 */
public class AutoLocatedPopup extends PopupWindow {

    private Activity mActivity;
    private View mPopupView;

    public AutoLocatedPopup(Activity activity) {
        super(activity);
        mActivity = activity;
        mPopupView = LayoutInflater.from(activity).inflate(R.layout.popup_auto_located_group_more, null);
        setContentView(mPopupView);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background for outside touches to dismiss it on older platform
        // versions; this one draws nothing.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public void showPopupWindow(View anchor) {
        // Calling again while shown closes the window, so one handler on the anchor toggles the
        // menu.
        if (isShowing()) {
            dismiss();
            return;
        }
        // The window is not laid out yet, so the content is measured with UNSPECIFIED specs to get
        // its natural size.
        mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = mPopupView.getMeasuredWidth();
        int popHeight = mPopupView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // Right edge lined up with the anchor's, kept on screen.
        int x = Math.max(0, Math.min(location[0] + anchor.getWidth() - popWidth, screenWidth - popWidth));
        int y;
        // Example: anchor at y=1700 and 60 tall, menu 300 tall, screen 1920 high: 1760+300 > 1920,
        // so y = 1700-300 = 1400 and the menu opens above the anchor.
        if (location[1] + anchor.getHeight() + popHeight > screenHeight) {
            y = location[1] - popHeight;
        } else {
            y = location[1] + anchor.getHeight();
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
