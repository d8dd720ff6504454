/*
 * Pregnancy-examination history list on top of WorkRecordFragment. onCreateView fills in the event
 * type code, the shared work-log endpoint, the detail activity and the empty text before calling
 * super, so they are set when the inherited view is built. onResume and onPause bracket the page
 * view through UMengCounts.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.PregnancyExaminationLookActivity;

/**
 * 妊检历史记录
 */
public class PregnancyExaminationRecordFragment extends WorkRecordFragment {

    /**
     * The label given to both UMengCounts calls, so that start and end are matched.
     */
    private final String mPageName = "PregnancyExaminationRecordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The type code that picks this record kind from the shared endpoint.
        eventType = "047005";
        http = HttpUrl.http_getWorkLogByWorkType;
        start_class_name = PregnancyExaminationLookActivity.class;
        no_data_text = "暂无妊检记录";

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
