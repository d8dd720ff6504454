/*
 * Hoof-trimming history list based on WorkRecordFragment. onCreateView sets the event type code,
 * the shared work-log endpoint, the detail activity and the empty text before delegating, so the
 * inherited setup sees them. onResume and onPause mark the page's start and end through
 * UMengCounts.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.ShoeingCheckLookActivity;

/**
 * 修蹄记录
 */
public class ShoeingCheckFragment extends WorkRecordFragment {

    /**
     * The label sent with both UMengCounts calls so the start and end pair up.
     */
    private final String mPageName = "ShoeingCheckFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        eventType = "047026";
        http = HttpUrl.http_getWorkLogByWorkType;
        start_class_name = ShoeingCheckLookActivity.class;
        no_data_text = "暂无修蹄记录";

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart( mPageName );
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
