/*
 * Pregnancy examination reminder list that gives the parent class its empty-list message and
 * request address. On each resume it records a page start and an "amnc_tj_remind" event to the
 * analytics helper, then reloads the list. onPause closes the page timing.
 */
package com.velvanor.app.ui.fragment.remind;

import android.annotation.SuppressLint;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;

import java.util.HashMap;

/**
 * 一检提醒
 */
@SuppressLint("ValidFragment")
public class PregnancyExaminationOneFragment extends PregnancyExaminationFatherFragment {

    /**
     * onPageStart and onPageEnd must receive the same name so the page's start and end pair up.
     */
    private final String mPageName="PregnancyExaminationOneFragment";

    @Override
    protected void initViewSon(View view) {
        super.initView(R.string.remind_no_data_5_1, view);
    }

    @Override
    protected void initData() {
        super.initData(HttpUrl.http_remindAsCheckChujian);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName); //统计页面
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "pregnancy_examination");
        UMengCounts.onEvent(getActivity(), "amnc_tj_remind", map);
        // Reloads on every resume, so the list is fetched again after returning from any other
        // screen.
        loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
