/*
 * Hosts a four-tab header over a nested container and swaps child list fragments into it: first
 * needle, two needle, three needle and sperm. initView runs once, when the layout is first
 * inflated; it wires the tab rows, selects the first tab and commits that tab's fragment. onClick
 * then calls the matching To* method and restyles the header. While the fragment is resumed, a
 * broadcast receiver fills each tab's count label from the "one" to "four" extras; it is
 * registered in onResume and removed in onDestroyView.
 */
package com.velvanor.app.ui.fragment.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.uitls.UMengCounts;

import java.util.HashMap;

public class OverTheSamePeriodFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Child fragment manager, assigned in initView; the To* methods need initView to have run
     * first, or fm is still null.
     */
    private FragmentManager fm;
    /**
     * The inflated root is kept across onCreateView calls, so inflation and initView happen only
     * once per fragment instance.
     */
    private View view = null;
    private TextView first_needle, two_needle, three_needle, sperm;
    private TextView first_needle_n, two_needle_n, three_needle_n, sperm_n;
    private TextView l_1, l_2, l_3, l_4;
    /**
     * Each tag names both a child fragment and its back stack entry, which lets the To* methods
     * find an existing instance by tag.
     */
    public static final String ONE = "first_needle";
    public static final String TWO = "two_needle";
    public static final String THREE = "three_needle";
    public static final String SPERM = "sperm";

    private final String mPageName = "OverTheSamePeriodFragment";
    /**
     * Stops onResume from registering the receiver a second time while it is still registered;
     * onDestroyView clears it.
     */
    private boolean receiverRegistered = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(
                    R.layout.fragment_over_the_same_period, container, false);
            initView();
        }

        // A reused view may still be attached to the container of an earlier creation. Android
        // rejects adding a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    private void initView() {
        first_needle = (TextView) view.findViewById(R.id.first_needle);
        two_needle = (TextView) view.findViewById(R.id.two_needle);
        three_needle = (TextView) view.findViewById(R.id.three_needle);
        sperm = (TextView) view.findViewById(R.id.sperm);

        first_needle_n = (TextView) view.findViewById(R.id.first_needle_n);
        two_needle_n = (TextView) view.findViewById(R.id.two_needle_n);
        three_needle_n = (TextView) view.findViewById(R.id.three_needle_n);
        sperm_n = (TextView) view.findViewById(R.id.sperm_n);

        l_1 = (TextView) view.findViewById(R.id.l_1);
        l_2 = (TextView) view.findViewById(R.id.l_2);
        l_3 = (TextView) view.findViewById(R.id.l_3);
        l_4 = (TextView) view.findViewById(R.id.l_4);

        view.findViewById(R.id.first_needle_r).setOnClickListener(this);
        view.findViewById(R.id.two_needle_r).setOnClickListener(this);
        view.findViewById(R.id.three_needle_r).setOnClickListener(this);
        view.findViewById(R.id.sperm_r).setOnClickListener(this);
        // With the child manager, the tab fragments live inside this fragment, and
        // R.id.main_container must be in this fragment's layout.
        fm = getChildFragmentManager();
        //default first_needle
        l_1.setVisibility(View.VISIBLE);
        l_2.setVisibility(View.GONE);
        l_3.setVisibility(View.GONE);
        l_4.setVisibility(View.GONE);
        first_needle.setTextColor(getResources().getColor(R.color.c_3db55c));
        two_needle.setTextColor(getResources().getColor(R.color.c_666666));
        three_needle.setTextColor(getResources().getColor(R.color.c_666666));
        sperm.setTextColor(getResources().getColor(R.color.c_666666));
        // The first tab's fragment is committed under tag ONE, so a later ToONE finds and reuses
        // this instance instead of building another.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment_m = new OverTheSamePeriodOneFragment();
        ft.replace(R.id.main_container, fragment_m, ONE);
        ft.addToBackStack(ONE);
        // commitAllowingStateLoss does not throw if it is called after the state has been saved,
        // at the cost of the transaction possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    public void ToONE() {
        // findFragmentByTag returns a fragment the child manager still holds under ONE, including
        // one kept only by the back stack; a new one is made only when none is found. Each call
        // pushes another back stack entry, even when the same tab is tapped again.
        Fragment currentFra = fm.findFragmentByTag(ONE);
        if (currentFra == null) {
            currentFra = new OverTheSamePeriodOneFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.main_container, currentFra, ONE);
        ft.addToBackStack(ONE);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same lookup-or-create and replace as ToONE, for tag TWO.
     */
    public void ToTWO() {
        Fragment currentFra = fm.findFragmentByTag(TWO);
        if (currentFra == null) {
            currentFra = new OverTheSamePeriodTwoFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container, currentFra, TWO);
        ft.addToBackStack(TWO);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same lookup-or-create and replace as ToONE, for tag THREE.
     */
    public void ToTHREE() {
        Fragment currentFra = fm.findFragmentByTag(THREE);
        if (currentFra == null) {
            currentFra = new OverTheSamePeriodThreeFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container, currentFra, THREE);
        ft.addToBackStack(THREE);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same lookup-or-create and replace as ToONE, for tag SPERM.
     */
    public void ToSPERM() {
        Fragment currentFra = fm.findFragmentByTag(SPERM);
        if (currentFra == null) {
            currentFra = new OverTheSamePeriodSpermFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container, currentFra, SPERM);
        ft.addToBackStack(SPERM);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string must match the one checked in onReceive. The filter is built on every
        // resume, but registration happens only once.
        IntentFilter intentFilter = new IntentFilter(
                "OverTheSamePeriodFatherFragment");
        if (!receiverRegistered) {
            getActivity().registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
        UMengCounts.onPageStart(mPageName);
        // Logs the event "amnc_tj_remind" with type "pregnancy_examination" on every resume.
        HashMap<String,String> params=new HashMap<>();
        params.put("type","pregnancy_examination");
        UMengCounts.onEvent(getActivity(),"amnc_tj_remind",params);
    }

    /**
     * Maps the extras to the tab labels: "one" to first_needle_n, "two" to two_needle_n, "three"
     * to three_needle_n and "four" to sperm_n. A value of "0" blanks the label and any other value
     * is shown as it is. For example, one="3" and four="0" show "3" on the first tab and nothing
     * on the sperm tab.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter only admits this one action.
            if (intent.getAction()
                    .equals("OverTheSamePeriodFatherFragment")) {
                String one = intent.getStringExtra("one");
                String two = intent.getStringExtra("two");
                String three = intent.getStringExtra("three");
                String four = intent.getStringExtra("four");
                if (one.equals("0")) {// no cattle
                    first_needle_n.setText("");
                } else// show cattle num
                {
                    first_needle_n.setText(one);
                }
                if (two.equals("0")) {// no cattle
                    two_needle_n.setText("");
                } else// show cattle num
                {
                    two_needle_n.setText(two);
                }
                if (three.equals("0")) {// no cattle
                    three_needle_n.setText("");
                } else// show cattle num
                {
                    three_needle_n.setText(three);
                }
                if (four.equals("0")) {// no cattle
                    sperm_n.setText("");
                } else// show cattle num
                {
                    sperm_n.setText(four);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistering here, before super, ties the receiver's life to the view whose labels it
        // writes. Resetting the flag lets the next onResume register it again.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // consume touches so they don't reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        // Ends the page timing that onResume started under the same name.
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }

    @Override
    public void onClick(View v) {
        // Each branch shows the chosen tab's fragment and makes only its indicator (l_1 to l_4)
        // visible. It colors that tab's title c_3db55c and the other three c_666666, matching the
        // defaults initView sets for the first tab.
        switch (v.getId()) {
            case R.id.first_needle_r:
                ToONE();
                l_1.setVisibility(View.VISIBLE);
                l_2.setVisibility(View.GONE);
                l_3.setVisibility(View.GONE);
                l_4.setVisibility(View.GONE);
                first_needle.setTextColor(getResources().getColor(R.color.c_3db55c));
                two_needle.setTextColor(getResources().getColor(R.color.c_666666));
                three_needle.setTextColor(getResources().getColor(R.color.c_666666));
                sperm.setTextColor(getResources().getColor(R.color.c_666666));
                break;
            case R.id.two_needle_r:
                ToTWO();
                l_1.setVisibility(View.GONE);
                l_2.setVisibility(View.VISIBLE);
                l_3.setVisibility(View.GONE);
                l_4.setVisibility(View.GONE);
                first_needle.setTextColor(getResources().getColor(R.color.c_666666));
                two_needle.setTextColor(getResources().getColor(R.color.c_3db55c));
                three_needle.setTextColor(getResources().getColor(R.color.c_666666));
                sperm.setTextColor(getResources().getColor(R.color.c_666666));
                break;
            case R.id.three_needle_r:
                ToTHREE();
                l_1.setVisibility(View.GONE);
                l_2.setVisibility(View.GONE);
                l_3.setVisibility(View.VISIBLE);
                l_4.setVisibility(View.GONE);
                first_needle.setTextColor(getResources().getColor(R.color.c_666666));
                two_needle.setTextColor(getResources().getColor(R.color.c_666666));
                three_needle.setTextColor(getResources().getColor(R.color.c_3db55c));
                sperm.setTextColor(getResources().getColor(R.color.c_666666));
                break;
            case R.id.sperm_r:
                ToSPERM();
                l_1.setVisibility(View.GONE);
                l_2.setVisibility(View.GONE);
                l_3.setVisibility(View.GONE);
                l_4.setVisibility(View.VISIBLE);
                first_needle.setTextColor(getResources().getColor(R.color.c_666666));
                two_needle.setTextColor(getResources().getColor(R.color.c_666666));
                three_needle.setTextColor(getResources().getColor(R.color.c_666666));
                sperm.setTextColor(getResources().getColor(R.color.c_3db55c));
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
