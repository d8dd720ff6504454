/*
 * Treatment history list on WorkRecordFragment. Unlike its sibling fragments, it uses the
 * http_getWorkLogByWorkTypeTreatment endpoint and sets is_mor_or_cure_or_treat to true. All fields
 * are assigned before super.onCreateView, and onResume and onPause report the page through
 * UMengCounts.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.TreatmentLookActivity;

/**
 * 治疗历史记录
 */
public class TreatmentRecordFragment extends WorkRecordFragment {

    /**
     * The label passed to both UMengCounts calls so that start and end match.
     */
    private final String mPageName = "TreatmentRecordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        eventType = "047016";
        http = HttpUrl.http_getWorkLogByWorkTypeTreatment;
        start_class_name = TreatmentLookActivity.class;
        no_data_text = "暂无治疗记录";
        // Set together with the other fields so it is already true when the inherited onCreateView
        // runs.
        is_mor_or_cure_or_treat = true;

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
