/*
 * Abortion record list page: onCreateView fills inherited WorkRecordFragment fields, then lets the
 * base build the view, while onResume and onPause bracket analytics.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.AbortionLookActivity;

public class AbortionRecordFragment extends WorkRecordFragment {
	/**
	 * Passed to both onPageStart and onPageEnd, so the two calls name one page.
	 */
	private final String mPageName ="AbortionRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Fields are set before super.onCreateView so the base already sees this page's values.
		eventType = "047009";// 修改流产的 事件类型
		http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
		start_class_name = AbortionLookActivity.class;
		no_data_text = "暂无流产记录";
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
