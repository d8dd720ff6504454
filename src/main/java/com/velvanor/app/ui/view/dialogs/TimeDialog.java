/*
 * An hour-and-minute picker dialog. onCreate calls init, which builds zero-padded hours "00"–"23"
 * and minutes "00"–"59", fills two TimeAndDatePickerView instances, preselects the constructor
 * values and keeps current_hours and current_minutes in step with each picker's selection. Submit
 * sends the two values joined by a colon to the registered listener and closes; Cancel only
 * closes.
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

public class TimeDialog extends Dialog implements View.OnClickListener{


    public interface DateSelectedEventListenser{
        void onDateSelected(String date);
    }

    /**
     * Every constructor overwrites these defaults. Values must be two-digit strings like "09" to
     * match picker entries for setSelected.
     */
    private String current_hours = "10";
    private String current_minutes = "30";

    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();

    /**
     * Stays null until set, and onClick checks it before reporting.
     */
    private DateSelectedEventListenser dateSelectedEventListenser = null;

    /**
     * Stores the initial strings and disables closing by a touch outside.
     */
    public TimeDialog(Context context, int themeResId,String hours,String minutes) {
        super(context, themeResId);
        current_hours = hours;
        current_minutes = minutes;
        setCanceledOnTouchOutside(false);
    }



    public TimeDialog(Context context,String hours,String minutes) {
        super(context);
        current_hours = hours;
        current_minutes = minutes;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Passes cancelable and the cancel listener on to Dialog, then stores the initial strings.
     */
    protected TimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,String hours,String minutes) {
        super(context, cancelable, cancelListener);
        current_hours = hours;
        current_minutes = minutes;
        setCanceledOnTouchOutside(false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Runs once from onCreate. hours and minutes are appended to and never cleared, so a second
     * call would duplicate their entries.
     */
    public void init() {
        for(int i = 0;i<=23;i++){
            hours.add(i<10?("0"+i):("" + i));
        }
        for(int i = 0;i<=59;i++){
            minutes.add(i<10?("0"+i):("" + i));
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_picker_view, null);

        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        final TimeAndDatePickerView hours_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.hour);
        final TimeAndDatePickerView minutes_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.minus);

        hours_timeAndDatePickerView.setData(hours);
        hours_timeAndDatePickerView.setSelected(current_hours);
        minutes_timeAndDatePickerView.setData(minutes);
        minutes_timeAndDatePickerView.setSelected(current_minutes);

        // Each selection overwrites the stored string, so Submit reports the last values picked.
        hours_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                current_hours = text;
            }
        });

        minutes_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                current_minutes = text;
            }
        });

        setContentView(view);
    }

    public void setDateSelectedEventListenser(DateSelectedEventListenser dateSelectedEventListenser) {
        this.dateSelectedEventListenser = dateSelectedEventListenser;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // Without a listener, Submit does nothing and the dialog stays open.
                if(dateSelectedEventListenser!=null){
                    // For example, hour "09" and minute "05" give "09:05".
                    dateSelectedEventListenser.onDateSelected(current_hours+":"+current_minutes);
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
