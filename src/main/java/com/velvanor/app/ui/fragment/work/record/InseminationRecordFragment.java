/*
 * Insemination record list page built on WorkRecordFragment; the subclass only sets inherited
 * fields in onCreateView and tracks page visibility through paired UMengCounts calls.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.InseminationLookActivity;

public class InseminationRecordFragment extends WorkRecordFragment {
    /**
     * The same string goes to onPageStart and onPageEnd, so each resume-to-pause span is reported
     * under one page name.
     */
    private final String mPageName = "InseminationRecordFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        eventType="047004";//修改 输精的事件类型
        http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
        start_class_name = InseminationLookActivity.class;
        no_data_text = "暂无输精记录";
        // super.onCreateView runs last so it sees all four assigned fields.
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
