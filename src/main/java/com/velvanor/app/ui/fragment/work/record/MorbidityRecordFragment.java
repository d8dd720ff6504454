/*
 * Morbidity work-record screen that configures the inherited WorkRecordFragment with its event
 * type code, endpoint, detail activity and empty-state text, then delegates view creation to it.
 * It also reports page analytics on resume and pause.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.MorbidityLookActivity;

public class MorbidityRecordFragment extends WorkRecordFragment {
    private final String mPageName = "MorbidityRecordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited fields are assigned on every onCreateView call and before
        // super.onCreateView, so they are set by the time the superclass's onCreateView runs.
        eventType = "047015";
        http = HttpUrl.http_getWorkLogByWorkTypeSickness;
        start_class_name = MorbidityLookActivity.class;
        no_data_text = "暂无发病记录";
        // Set true here, while the oestrus and outlier fragments never assign it.
        is_mor_or_cure_or_treat = true;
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
