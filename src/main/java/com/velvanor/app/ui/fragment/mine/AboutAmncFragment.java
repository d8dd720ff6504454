/*
 * Shows an about page inside MineSetActivity. It sets the host's current_fragment to TAG_NO_FIRST
 * while shown and back to TAG_FIRST when its back control pops it. It also displays the app
 * version name and opens UserAgreementActivity for the usage item. Page start and end are reported
 * through UMengCounts from onResume and onPause.
 */
package com.velvanor.app.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.UserAgreementActivity;
import com.velvanor.app.ui.activity.mine.MineSetActivity;

public class AboutAmncFragment extends Fragment implements View.OnClickListener {
    private final String mPageName = "AboutAmncFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_NO_FIRST;
        View view = inflater.inflate(R.layout.fragment_about_amnc, container, false);
        view.findViewById(R.id.use_secret).setOnClickListener(this);
        view.findViewById(R.id.about_back).setOnClickListener(this);
        TextView version_name = (TextView) view.findViewById(R.id.app_version_name);
        // Joins the version label resource, a space and the installed version name, so a label of
        // V and version 1.2.0 shows as "V 1.2.0".
        version_name.setText(String.valueOf(getString(R.string.version) + " " + SystemToolUtils.getAppVersionName(getActivity())));
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:
                // popBackStack only enqueues the pop, so the flag below is reset before the
                // fragment is actually removed.
                getFragmentManager().popBackStack();
                ((MineSetActivity)getActivity()).current_fragment = MineFragmentManager.TAG_FIRST;
                break;
            case R.id.use_secret: {
                //跳转到用户使用手册页面
                Intent intent = new Intent(getContext(), UserAgreementActivity.class);
                // UserAgreementActivity receives its title through the "title" extra.
                intent.putExtra("title", getString(R.string.use_content1));
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root background, so it is not
                // delivered to views lying beneath this fragment.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
