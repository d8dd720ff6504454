/*
 * A dialog that shows names taken from a list of Adress objects in one scrolling
 * TimeAndDatePickerView and reports the chosen name. Each constructor copies the names and turns
 * off closing on an outside touch. onCreate calls init, which inflates the layout, fills the
 * picker, preselects the first name and tracks later selections in current_address. Submit passes
 * current_address to the registered listener and closes the dialog. Cancel only closes it.
 */
package com.velvanor.app.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.Adress;

import java.util.ArrayList;
import java.util.List;

public class AddressDialog extends Dialog implements View.OnClickListener {



    /**
     * Holds the name the picker last reported. init sets it to the first entry, and it stays null
     * when the list is empty, which Submit checks.
     */
    private String current_address;
    /**
     * Holds the names copied from the Adress objects, in list order. This list is the picker's
     * data.
     */
    private List<String> address_names = new ArrayList<>();
    private String title_name = "";

    /**
     * Called from Submit with the currently selected name.
     */
    public interface DateSelectedEventListenser{
        void onDateSelected(String address);
    }

    private DateSelectedEventListenser dateSelectedEventListenser = null;

    /**
     * Copies getName() of each Adress in order and disables closing by a touch outside, so only
     * the buttons or a cancel closes the dialog. A null list throws NullPointerException in the
     * loop.
     */
    public AddressDialog(Context context, int themeResId, List<Adress> address_names,String title_name) {
        super(context, themeResId);
        for(int i = 0;i<address_names.size();i++){
            this.address_names.add(address_names.get(i).getName());
        }
        this.title_name = title_name;
        setCanceledOnTouchOutside(false);
    }

    public AddressDialog(Context context,List<Adress> address_names,String title_name) {
        super(context);
        for(int i = 0;i<address_names.size();i++){
            this.address_names.add(address_names.get(i).getName());
        }
        this.title_name = title_name;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Passes the cancelable flag and the cancel listener on to Dialog, then copies the names in
     * the same way as the other constructors.
     */
    protected AddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, List<Adress> address_names,String title_name) {
        super(context, cancelable, cancelListener);
        for(int i = 0;i<address_names.size();i++){
            this.address_names.add(address_names.get(i).getName());
        }
        this.title_name = title_name;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Runs from onCreate. It wires both buttons to onClick, sets the title text and fills the
     * picker before the view becomes the content.
     */
    public void init() {


        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_address_picker_view, null);

        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        TimeAndDatePickerView address_timeAndDatePickerView = (TimeAndDatePickerView) view.findViewById(R.id.address);
        TextView textView = (TextView) view.findViewById(R.id.address_title);
        textView.setText(title_name);
        address_timeAndDatePickerView.setData(address_names);
        // The first name is preselected, so submitting without scrolling returns it. An empty list
        // leaves nothing preselected.
        if (!address_names.isEmpty()) {
            current_address = address_names.get(0);
            address_timeAndDatePickerView.setSelected(current_address);
        }
        // Each selection replaces current_address, so Submit reports the latest name.
        address_timeAndDatePickerView.setOnSelectListener(new TimeAndDatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                current_address = text;
            }
        });

        setContentView(view);
    }

    public void setDateSelectedEventListenser(DateSelectedEventListenser dateSelectedEventListenser) {
        this.dateSelectedEventListenser = dateSelectedEventListenser;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // With no listener registered, Submit does nothing and the dialog stays open.
                if (dateSelectedEventListenser != null) {
                    // An empty list leaves nothing selected, so nothing is reported.
                    if (current_address != null) {
                        dateSelectedEventListenser.onDateSelected(current_address);
                    }
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
