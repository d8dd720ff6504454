/*
 * Immune record list page: onCreateView assigns the inherited WorkRecordFragment fields before
 * calling the base, which then has this page's values, while onResume and onPause open and close
 * an analytics page.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.ImmuneLookActivity;

/**
 * 免疫记录
 */
public class ImmuneRecordFragment extends WorkRecordFragment {
    private final String mPageName ="ImmuneRecordFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Shares http_getWorkLogByWorkType with most record pages here, so the event type and look
        // activity are what set this page apart.
        eventType = "047023";// 事件类型
        http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
        start_class_name = ImmuneLookActivity.class;
        no_data_text = "暂免疫记录";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Opens the page event after super.onResume, and onPause closes it under the same name.
        UMengCounts.onPageStart(mPageName);
    }
    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
