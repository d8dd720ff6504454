/*
 * A year-and-month picker dialog with no day column. init builds years 2000–2050 and zero-padded
 * months "01"–"12", fills two TimeAndDatePickerView instances, preselects the constructor values
 * and lets each picker's listener overwrite current_years or current_month. Submit sends the year
 * and month joined by a hyphen to the listener and closes; Cancel only closes. The listener stored
 * and accepted by the setter is DateDialog.DateSelectedEventListenser, so callers implement that
 * type rather than the interface nested here.
 */
package com.velvanor.app.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velvanor.app.R;

import java.util.ArrayList;
import java.util.List;

public class DateNoDayDialog extends Dialog implements View.OnClickListener {


    public interface DateSelectedEventListenser{
        void onDateSelected(String date);
    }

    /**
     * Only the protected constructor keeps these defaults. Strings passed in must match picker
     * entries, such as "07", for setSelected to find them.
     */
    private String current_years = "2000";
    private String current_month = "01";

    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    /**
     * Stays null until setDateSelectedEventListenser is called, and onClick checks it.
     */
    private DateDialog.DateSelectedEventListenser dateSelectedEventListenser = null;

    /**
     * Stores the given strings and disables closing by a touch outside.
     */
    public DateNoDayDialog(Context context, int themeResId, String year, String month) {
        super(context, themeResId);
        current_years = year;
        current_month = month;
        setCanceledOnTouchOutside(false);
    }


    public DateNoDayDialog(Context context, String year, String month) {
        super(context);
        current_years = year;
        current_month = month;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Passes cancelable and the cancel listener to Dialog and keeps the default year and month.
     */
    protected DateNoDayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Runs once from onCreate, since the lists are appended to and never cleared. No day count is
     * derived, so a month change needs no further updates.
     */
    public void init() {
        for (int i = 2000; i <= 2050; i++) {
            years.add("" + i);
        }
        for (int i = 1; i <= 12; i++) {
            months.add(i < 10 ? ("0" + i) : ("" + i));
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker_no_day_view, null);

        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        final TimeAndDatePickerView year_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.year);
        final TimeAndDatePickerView month_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.month);
        year_timeAndDatePickerView.setData(years);
        year_timeAndDatePickerView.setSelected(current_years);
        month_timeAndDatePickerView.setData(months);
        month_timeAndDatePickerView.setSelected(current_month);
        // Each selection overwrites the stored string. No other state depends on it.
        year_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                current_years = text;
            }
        });

        month_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {

                current_month = text;

            }
        });

        setContentView(view);
    }

    public void setDateSelectedEventListenser(DateDialog.DateSelectedEventListenser dateSelectedEventListenser) {
        this.dateSelectedEventListenser = dateSelectedEventListenser;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // With no listener registered, Submit leaves the dialog open.
                if (dateSelectedEventListenser != null) {
                    // For example, year "2023" and month "07" give "2023-07".
                    dateSelectedEventListenser.onDateSelected(current_years + "-" + current_month);
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
