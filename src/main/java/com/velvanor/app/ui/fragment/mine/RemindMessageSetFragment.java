/*
 * Shows the reminder settings page inside MineSetActivity, with remind, sound and vibration
 * switches and a back control. Creating the view sets the activity's current_fragment to
 * TAG_NO_FIRST, and the back control pops the fragment back stack and sets it to TAG_FIRST again.
 * The casts require the host activity to be MineSetActivity.
 */
package com.velvanor.app.ui.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.velvanor.app.R;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.ui.activity.mine.MineSetActivity;

/**
 * 描述：消息设置Fragment
 */

public class RemindMessageSetFragment extends Fragment implements View.OnClickListener {


    private Switch remind_switch, sound_switch, shake_switch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_NO_FIRST;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_remind_message, container, false);
        remind_switch = view.findViewById(R.id.switch_remind);
        sound_switch = view.findViewById(R.id.switch_sound);
        shake_switch = view.findViewById(R.id.switch_shake);
        View message_back = view.findViewById(R.id.remind_message_back);
        message_back.setOnClickListener(this);
        initEvent();
        return view;
    }

    /**
     * Registers a checked-change listener on each of the three switches.
     */
    private void initEvent() {
        remind_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        shake_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_message_back:
                // Popping the back stack returns to the previous settings page, and the flag is
                // reset to match that page.
                getFragmentManager().popBackStack();
                ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_FIRST;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consumes any touch that no child handles, so taps do not reach the settings page stacked
        // beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
