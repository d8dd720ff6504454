/*
 * Displays the recommend-to-friend page inside MineSetActivity and shares a fixed recommendation
 * text through the system chooser. Creating the view marks the activity's current_fragment as not
 * the first page. The back button pops this fragment and marks the first page again. Page views
 * are reported to UMengCounts between onResume and onPause.
 */
package com.velvanor.app.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.R;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.mine.MineSetActivity;

/**
 * 推荐给好友 page inside MineSetActivity: shares a recommendation text through the system share
 * sheet.
 */
public class SendFriendFragment extends Fragment implements View.OnClickListener {
    private final String mPageName = "SendFriendFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_NO_FIRST;
        View view = inflater.inflate(R.layout.fragment_send_friend, container, false);
        view.findViewById(R.id.send_friend_back).setOnClickListener(this);
        view.findViewById(R.id.send_friend_share).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_friend_back:
                // The activity's current_fragment is reset after the pop, so it names the first
                // page again.
                getFragmentManager().popBackStack();
                ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_FIRST;
                break;
            case R.id.send_friend_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "我在用牧场管理App记录牛只工作、查看提醒和统计，推荐你也试试！");
                // createChooser shows the app list on every share, with the page name as its
                // title.
                startActivity(Intent.createChooser(intent, "推荐给好友"));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the page background, so taps do not reach
                // views laid out beneath this fragment.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is counted once.
        UMengCounts.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
