/*
 * Callback that turns a progress value and its maximum into display text.
 */
package com.velvanor.app.base.interfaces;

public interface OnProgressBarListener {
    String getFormattedText(int progress, int maxProgress);
}
