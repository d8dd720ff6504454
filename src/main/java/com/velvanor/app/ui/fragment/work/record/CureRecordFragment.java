/*
 * Cure record list page on WorkRecordFragment; besides the usual four inherited fields it turns on
 * is_mor_or_cure_or_treat before the base builds the view.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.look.CureLookActivity;

public class CureRecordFragment extends WorkRecordFragment {
	private final String mPageName = "CureRecordFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									  Bundle savedInstanceState) {
		eventType = "047017";
		// Reads from http_getWorkLogByWorkTypeCure rather than the shared record URL.
		http = HttpUrl.http_getWorkLogByWorkTypeCure;
		start_class_name = CureLookActivity.class;
		no_data_text = "暂无治愈记录";
		// Of the record pages here, only this one sets is_mor_or_cure_or_treat to true, and it
		// does so before super.onCreateView.
		is_mor_or_cure_or_treat = true;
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
