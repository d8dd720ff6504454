/*
 * Static helpers that build the app's common dialogs. They cover a confirm dialog shown at once, a
 * bottom-sheet list returned unshown, a non-cancelable permission-refused alert, and a date picker
 * that writes its result into a TextView. Each call builds fresh views and listeners, and no state
 * is kept between calls.
 */
package com.velvanor.app.ui.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.ui.adapter.AddMroTypeAdapter;

/**
 * 常用对话框
 */
public class DialogUtil {

    /**
     * Shows a confirm dialog with a title, a message and the buttons cancel and ok (ids
     * R.id.cancel and R.id.ok); both buttons call the listener, which closes the dialog itself.
     */
    public static Dialog getDialogView(Context context, String title, String msg, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_confirm_view, null);
        ((TextView) view.findViewById(R.id.dialog_util_title_tv)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_util_msg_tv)).setText(msg);
        // One listener serves both buttons, so it must tell them apart by view id.
        view.findViewById(R.id.cancel).setOnClickListener(listener);
        view.findViewById(R.id.ok).setOnClickListener(listener);
        dialog.setContentView(view);
        // Only outside taps are blocked; the back key can still cancel, since a Dialog is
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown here and also returned, so the caller's listener can dismiss it.
        dialog.show();
        return dialog;
    }

    public static Dialog getDialogView(Context context, int title, int msg, View.OnClickListener listener) {
        // Resolves the resource ids to strings, then delegates to the String overload.
        return getDialogView(context, context.getString(title), context.getString(msg), listener);
    }

    /**
     * A bottom sheet listing the adapter's rows; the caller shows it.
     */
    public static StrongBottomSheetDialog getBottomDialog(Context context, AddMroTypeAdapter adapter) {
        StrongBottomSheetDialog dialog = new StrongBottomSheetDialog(context);
        // 60% of the screen height, e.g. 1920px gives 1152. It is used as both the cap and the
        // peek, so the sheet opens at its full capped height; StrongBottomSheetDialog applies both
        // in onStart.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        dialog.setMaxHeight(height);
        dialog.setPeekHeight(height);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_bottom_list, null);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.dialog_util_bottom_list_rv);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Tells the user a permission was refused; with finishActivity the activity closes when the
     * dialog is confirmed.
     */
    public static void showPermissionDenyDialog(final Activity activity, int msg, final boolean finishActivity) {
        // Not cancelable, so the OK button is the only way out and the optional finish always
        // runs.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Date picker starting at the TextView's "yyyy-MM-dd" text; the chosen date is written back
     * in the same form.
     */
    public static void showTimeDialog(Activity activity, final TextView textView) {
        // Text that does not split into exactly three parts on "-" falls back to today. Three
        // parts are passed on as strings without checking that they are numbers.
        String[] s = textView.getText().toString().split("-");
        DateDialog dialog;
        if (s.length == 3) {
            dialog = new DateDialog(activity, R.style.CustomDialog, s[0], s[1], s[2]);
        } else {
            java.util.Calendar c = java.util.Calendar.getInstance();
            // Calendar months are zero-based, hence the +1. Month and day are zero-padded to two
            // digits to match the expected text form.
            dialog = new DateDialog(activity, R.style.CustomDialog, String.valueOf(c.get(java.util.Calendar.YEAR)),
                    String.format("%02d", c.get(java.util.Calendar.MONTH) + 1), String.format("%02d", c.get(java.util.Calendar.DAY_OF_MONTH)));
        }
        dialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                textView.setText(date);
            }
        });
        dialog.show();
    }
}
