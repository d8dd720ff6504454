/*
 * Growth-test record list page: a thin WorkRecordFragment subclass that sets event type, URL, look
 * activity and no_data_text, then reports page start and end to UMengCounts.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.GrowthTestLookActivity;

public class GrowthTestRecordFragment extends WorkRecordFragment {
	/**
	 * Must match between onPageStart and onPageEnd so both events refer to this page.
	 */
	private final String mPageName ="GrowthTestRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		eventType = "047021";// 事件类型
		http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
		// Holds the class of GrowthTestLookActivity for the base fragment, set before
		// super.onCreateView reads the fields.
		start_class_name = GrowthTestLookActivity.class;
		no_data_text = "暂无生长测定记录";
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
