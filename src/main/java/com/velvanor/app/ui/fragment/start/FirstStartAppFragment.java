/*
 * Builds a swipeable guide: one centered TextView per PAGES entry goes to a ViewPagerAdapter on
 * the first_start_vp pager, and the first_start_go_tv button asks the hosting StartActivity to
 * show its login view. onResume and onPause bracket the visible period with page start and end
 * counts under mPageName.
 */
package com.velvanor.app.ui.fragment.start;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide shown on the first start of a version (WelecomeFragment stores that it was shown). Its
 * pages introduce the app; "立即体验" goes on to the login page.
 */
public class FirstStartAppFragment extends Fragment {
	/**
	 * The same key is used for both the start count and the end count, so the two calls must keep
	 * passing this field.
	 */
	private final String mPageName = "FirstStartAppFragment";
	private static final String[] PAGES = {
			"记录牛只工作\n发情、输精、妊检、产犊、干奶、治疗……",
			"每日提醒\n待妊检、待干奶、待产犊的牛只一目了然",
			"统计报表\n随时掌握牧场数据"};

	public FirstStartAppFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_start_app, container, false);
		List<View> pages = new ArrayList<>();
		// Pages follow the array order, so adding an entry to PAGES adds a page with no other
		// change.
		for (String text : PAGES) {
			TextView page = new TextView(getActivity());
			page.setGravity(Gravity.CENTER);
			page.setTextSize(20);
			page.setTextColor(0xff313131);
			page.setText(text);
			pages.add(page);
		}
		((ViewPager) view.findViewById(R.id.first_start_vp)).setAdapter(new ViewPagerAdapter(pages));
		view.findViewById(R.id.first_start_go_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is null once the fragment is detached, so a late click does
				// nothing instead of failing; the cast assumes the host is StartActivity.
				Activity activity = getActivity();
				if (activity != null) {
					((StartActivity) activity).toLoginView();
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Returning true consumes every touch that reaches the root, so touches do not pass
		// through to views behind the guide.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengCounts.onPageStart(this.mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(this.mPageName);
	}
}
