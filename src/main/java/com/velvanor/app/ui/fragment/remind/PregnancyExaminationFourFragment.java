/*
 * Fourth pregnancy-check tab: it reuses the shared list page, giving it its own empty-list text
 * and its own data URL.
 */
package com.velvanor.app.ui.fragment.remind;

import android.annotation.SuppressLint;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;

import java.util.HashMap;

//妊检三次
@SuppressLint("ValidFragment")
public class PregnancyExaminationFourFragment extends PregnancyExaminationFatherFragment {
	private final String mPageName = "PregnancyExaminationFourFragment";

	@Override
	protected void initViewSon(View view) {
		initView(R.string.remind_no_data_5_4,view);
	}
	
	@Override
	protected void initData() {
		initData(HttpUrl.http_remindAsCheckSanCiFuJian);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengCounts.onPageStart(mPageName); // 保证 onPageEnd 在onPause
		//Event
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type","pregnancy_examination");
		UMengCounts.onEvent(getActivity(),"amnc_tj_remind",params);

		// Reloads the list and counts on every resume, so coming back to the tab picks up changes
		// made elsewhere.
		loadView();
	}
	
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}

}
