/*
 * Cancel-ban record list page: onCreateView sets the inherited fields, with its own cancel-ban
 * URL, before WorkRecordFragment builds the view, and resume and pause report analytics.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.CancelBanLookActivity;

/**
 * 解禁记录
 */
public class CancelBanFragment extends WorkRecordFragment {
	private final String mPageName = "CancelBanFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		eventType = "";// 事件类型
		// Uses getWorkLogByWorkTypeCancelBan, not the shared http_getWorkLogByWorkType that most
		// record pages here use.
		http = HttpUrl.getWorkLogByWorkTypeCancelBan;// 修改获取记录的URL
		start_class_name = CancelBanLookActivity.class;
		no_data_text = "暂无解禁记录";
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
		// Ends the page event opened in onResume under the same mPageName.
		UMengCounts.onPageEnd(mPageName);
	}
}
