/*
 * Calving record list page; its setup lives entirely in the inherited fields that onCreateView
 * sets, and the lifecycle hooks add paired analytics page events.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.CalvingLookActivity;

public class CalvingRecordFragment extends WorkRecordFragment {
	/**
	 * Must stay identical in onResume and onPause so start and end events match.
	 */
	private final String mPageName = "CalvingRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		eventType = "047007"; // 修改产犊的事件类型
		http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
		start_class_name = CalvingLookActivity.class;
		// no_data_text is assigned before super.onCreateView, like the other three fields.
		no_data_text = "暂无产犊记录";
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
