/*
 * Callback interface with a single method, onAnimationEnd, which takes no arguments and returns
 * nothing.
 */
package com.velvanor.app.ui.view.circular;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
