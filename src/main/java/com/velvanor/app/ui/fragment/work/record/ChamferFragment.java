/*
 * Chamfer record list page driven by WorkRecordFragment; this subclass only chooses event type,
 * URL, look activity and no_data_text, and logs page visibility.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.ChamferLookActivity;

/**
 * 去角记录
 */
public class ChamferFragment extends WorkRecordFragment {
	private final String mPageName = "ChamferFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// All four fields precede super.onCreateView, whose view setup then runs with these values
		// already in place.
		eventType = "047024";// 事件类型
		http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
		start_class_name = ChamferLookActivity.class;
		no_data_text = "暂去角记录";
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use one name, bounding each visible span.
		UMengCounts.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
