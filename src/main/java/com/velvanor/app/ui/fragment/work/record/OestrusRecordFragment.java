/*
 * Oestrus work-record screen that configures WorkRecordFragment with its event type code,
 * endpoint, detail activity and empty-state text before delegating view creation to it. It also
 * reports page analytics on resume and pause.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.OestrusLookActivity;

public class OestrusRecordFragment extends WorkRecordFragment {
    private final String mPageName = "OestrusRecordFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        eventType="047003";
        // Same endpoint as OutlierRecordFragment. Only eventType, the detail activity and the
        // empty-state text differ between the two.
        http = HttpUrl.http_getWorkLogByWorkType;
        start_class_name = OestrusLookActivity.class;
        no_data_text = "暂无发情记录";
        return super.onCreateView(inflater, container, savedInstanceState);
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
