/*
 * A year, month and day picker dialog. onCreate calls init, which builds years 2000–2050,
 * zero-padded months, and a day list sized to the given month, then fills three
 * TimeAndDatePickerView instances and preselects the stored values. Selection listeners write into
 * current_years, current_month and current_day. On a year or month change, the listeners rebuild
 * the shared day list, pull current_day back to the new last day when it falls past it, and push
 * the list to the day picker. Submit sends the hyphen-joined date to the registered listener and
 * closes; Cancel only closes.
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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DateDialog extends Dialog implements View.OnClickListener{


    public interface DateSelectedEventListenser{
        void onDateSelected(String date);
    }

    /**
     * These are the selected values as strings. The public constructors replace the defaults, and
     * the protected one keeps 2000-01-01. Year and month must parse as integers for init and for
     * the listeners.
     */
    private String current_years = "2000";
    private String current_month = "01";
    private String current_day = "01";

    /**
     * Holds the picker data. days stays the same list object and is refilled by init_day.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    private DateSelectedEventListenser dateSelectedEventListenser = null;

    public DateDialog(Context context, int themeResId,String year,String month,String day) {
        super(context, themeResId);
        current_years = year;
        current_month = month;
        current_day = day;
        setCanceledOnTouchOutside(false);
    }



    public DateDialog(Context context,String year,String month,String day) {
        super(context);
        current_years = year;
        current_month = month;
        current_day = day;
        setCanceledOnTouchOutside(false);
    }

    protected DateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Removes every element of days and refills it with zero-padded day numbers. For example, 31
     * gives "01" through "31".
     */
    private void init_day(int day_count){
        days.removeAll(days);
        for(int i = 1;i<=day_count;i++){
            days.add(i<10?("0"+i):("" + i));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Runs once from onCreate, since years and months are only appended to. Calendar months are
     * zero-based, hence the minus one. Year "2024" and month "02" give GregorianCalendar(2024, 1,
     * 1), whose maximum DAY_OF_MONTH is 29.
     */
    public void init() {
        for(int i = 2000;i<=2050;i++){
            years.add(""+i);
        }
        for(int i = 1;i<=12;i++){
            months.add(i<10?("0"+i):("" + i));
        }
        // Sized at first to the month and year passed in. A later year or month selection
        // resizes the list.
        init_day(new GregorianCalendar(Integer.parseInt(current_years), Integer.parseInt(current_month) - 1, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker_view, null);

        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        final TimeAndDatePickerView year_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.year);
        final TimeAndDatePickerView month_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.month);
        final TimeAndDatePickerView day_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.day);
        year_timeAndDatePickerView.setData(years);
        year_timeAndDatePickerView.setSelected(current_years);
        month_timeAndDatePickerView.setData(months);
        month_timeAndDatePickerView.setSelected(current_month);
        day_timeAndDatePickerView.setData(days);
        day_timeAndDatePickerView.setSelected(current_day);
        // A year change only alters February's length. With month "02", year "2024" gives 29 days
        // and "2023" gives 28.
        year_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                current_years = text;


                int month = Integer.parseInt(current_month);
                switch (month){
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        init_day(31);
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        init_day(30);
                        break;
                    case 2:
                        int year = Integer.parseInt(text);
                        if((year%4==0&&year%100!=0)||year%400==0)
                            init_day(29);
                        else
                            init_day(28);
                        break;
                }
                // Keeps the day inside the rebuilt list. Day "29" in February, after a switch from
                // 2024 to 2023, leaves 28 entries, so current_day becomes "28", the last one.
                if(Integer.parseInt(current_day) > days.size()){
                    current_day = days.get(days.size() - 1);
                }
                day_timeAndDatePickerView.setData(days);
            }
        });

        // A month change rebuilds days from the month table, using current_years for February.
        month_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {

                current_month = text;

                int month = Integer.parseInt(text);
                switch (month){
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        init_day(31);
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        init_day(30);
                        break;
                    case 2:
                            int year = Integer.parseInt(current_years);
                            if((year%4==0&&year%100!=0)||year%400==0)
                                init_day(29);
                            else
                                init_day(28);
                        break;
                }
                // For example, day "31" followed by a switch to month "04" leaves 30 entries, so
                // current_day becomes "30".
                if(Integer.parseInt(current_day) > days.size()){
                    current_day = days.get(days.size() - 1);
                }
                day_timeAndDatePickerView.setData(days);
            }
        });

        // Only this picker sets current_day directly. The two clamps above also change it.
        day_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                current_day = text;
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
                    // For example, "2023", "04" and "30" give "2023-04-30".
                    dateSelectedEventListenser.onDateSelected(current_years+"-"+current_month+"-"+current_day);
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
