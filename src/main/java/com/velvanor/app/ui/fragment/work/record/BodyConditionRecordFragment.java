/*
 * Body-condition scoring record list: a WorkRecordFragment subclass whose onCreateView supplies
 * event type, record URL, look activity and no_data_text before the base builds the view.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.BodyConditionLookActivity;

public class BodyConditionRecordFragment extends WorkRecordFragment {
	private final String mPageName ="BodyConditionRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		eventType = "047020";// 事件类型
		http = HttpUrl.http_getWorkLogByWorkType;// 修改获取记录的URL
		// The class object of BodyConditionLookActivity is kept in start_class_name for the base
		// to use.
		start_class_name = BodyConditionLookActivity.class;
		no_data_text = "暂无体况评分记录";
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under mPageName; onPause ends it with the same name.
		UMengCounts.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
