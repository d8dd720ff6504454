/*
 * Ban record list page built on WorkRecordFragment; only the four inherited fields set in
 * onCreateView differ, and analytics start on resume and end on pause.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.BanLookActivity;

public class BanRecordFragment extends WorkRecordFragment {
	private final String mPageName ="BanRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		eventType = "047011";//修改禁配的事件类型
		// Unlike most record pages here, this one reads from getWorkLogByWorkTypeBan instead of
		// http_getWorkLogByWorkType.
		http = HttpUrl.getWorkLogByWorkTypeBan;//修改获取记录的URL
		start_class_name = BanLookActivity.class;
		no_data_text = "暂无禁配记录";
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name.
		UMengCounts.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
