/*
 * Dry-milk record list page: onCreateView fills inherited fields, then defers to
 * WorkRecordFragment, and lifecycle callbacks bracket analytics by page name.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.DryMilkLookActivity;

public class DryMilkRecordFragment extends WorkRecordFragment {
	private final String mPageName = "DryMilkRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									  Bundle savedInstanceState) {
		// Assignments come before super.onCreateView so the base reads this page's event type and
		// URL.
		eventType ="047010";
		http = HttpUrl.http_getWorkLogByWorkType;
		start_class_name = DryMilkLookActivity.class;
		no_data_text = "暂无干奶记录";
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		UMengCounts.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		// super.onPause runs before onPageEnd, matching the order used in onResume.
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
