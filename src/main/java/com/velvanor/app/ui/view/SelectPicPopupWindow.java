package com.velvanor.app.ui.view;

import android.widget.PopupWindow;

/**
 * 选择图片的弹出窗口。MineDataActivityNew only declares a field of this type and never builds one.
 */
public class SelectPicPopupWindow extends PopupWindow {
}
