/*
 * Blind-milk record list page: it sets the inherited fields, defers view building to
 * WorkRecordFragment, and reports page start and end to UMengCounts.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.BlindMilkLookActivity;

public class BlindMilkRecordFragment extends WorkRecordFragment {
	private final String mPageName = "BlindMilkRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before super.onCreateView, so the base reads this event type and URL rather than
		// whatever the fields held before.
		eventType="047028";
		http = HttpUrl.http_getWorkLogByWorkType;
		start_class_name = BlindMilkLookActivity.class;
		no_data_text = "暂盲乳记录";
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		// super runs first, then the page-start event; onPause follows the same order for the end
		// event.
		super.onResume();
		UMengCounts.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
