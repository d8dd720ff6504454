/*
 * Shows and hides the soft keyboard through the system InputMethodManager service.
 */
package com.velvanor.app.base.uitls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputManagerUtil {

    private static InputMethodManager getInputManager(Context context) {

        final InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        return inputManager;
    }

    /**
     * Does nothing when no view has focus. Otherwise focus is requested on focusView, a new View
     * when null, the keyboard is hidden using the old focus owner's window token, and focusView's
     * focus is then cleared.
     */
    private static void hideSoftInputWindow(Context context, View currentFocus, View focusView) {

        if (currentFocus != null) {

            if (focusView == null) {
                focusView = new View(context);
            }

            focusView.setFocusable(true);
            focusView.requestFocus();
            final InputMethodManager im = getInputManager(context);
            im.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            focusView.clearFocus();
        }
    }

    public static void hideSoftInputWindow(Activity activity) {

        if (activity != null) {
            final View currentFocus = activity.getCurrentFocus();
            hideSoftInputWindow(activity, currentFocus, new View(activity));
        }
    }

    /**
     * A null view is ignored; focus is requested first so the keyboard targets editView, then both
     * showSoftInput and toggleSoftInput are called with SHOW_FORCED.
     */
    public static void showSoftInputWindow(Context context, View editView) {

        if (editView != null) {
            editView.requestFocus();
            final InputMethodManager im = getInputManager(context);
            im.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
            im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
