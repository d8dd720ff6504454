/*
 * Hosts the pregnancy-check screen: a row of up to four stage tabs above a container that shows
 * one child list fragment at a time. How many tabs to show comes from the server and is kept in a
 * static count, so later instances can build the tabs straight away. A tab click swaps the child
 * fragment and moves the highlight and underline marker. A broadcast receiver, live from onResume
 * until onDestroyView, takes the counts broadcast by PregnancyExaminationFatherFragment.refreshNum
 * and shows them in the tabs' number fields.
 */
package com.velvanor.app.ui.fragment.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PregnancyExaminationFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Fragment-manager tags, one per tab; each tab switch looks up its child fragment by tag so an
	 * instance the manager still holds is reused.
	 */
	public static final String ONE = "PregnancyExaminationOneFragment1";
	public static final String TWO = "PregnancyExaminationOneFragment2";
	public static final String THREE = "PregnancyExaminationOneFragment3";
	public static final String FOUR = "PregnancyExaminationOneFragment4";
	/**
	 * Cached root view, reused across onCreateView calls so the tabs and child fragments are not
	 * rebuilt each time.
	 */
	private View view = null;
	private FragmentManager fm;
	/**
	 * Number of tabs to show, set from the server's "number" field. Being static it outlives this
	 * instance; while it is zero each new instance asks the server again.
	 */
	private static int view_count = 0;
	private TextView pregnancy_examination_3, pregnancy_examination_4,
			pregnancy_examination_5, pregnancy_examination_6,pregnancy_examination_3_n,pregnancy_examination_4_n,
			pregnancy_examination_5_n,pregnancy_examination_6_n,l_1,
			l_2,l_3,l_4;
	private final String mPageName = "PregnancyExaminationFragment";
	private boolean receiverRegistered = false;
	/**
	 * Tab row ids and underline row ids in tab order; initView shows entries from index 0 up to
	 * view_count, so the count must stay within their four entries.
	 */
	private int[] pregnancyExamination = new int[] {
			R.id.pregnancy_examination_3_r, R.id.pregnancy_examination_4_r,
			R.id.pregnancy_examination_5_r, R.id.pregnancy_examination_6_r };
	private int[] ll=new int[] {R.id.ll_1,R.id.ll_2,R.id.ll_3,R.id.ll_4 };
	private LinearLayout list_title,list_bar;
	/**
	 * Copies each count into its tab's number field, leaving the field blank for "0": "0" shows
	 * nothing while "3" shows 3.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("PregnancyExaminationFatherFragment")) {
				String one = intent.getStringExtra("one");
				String two = intent.getStringExtra("two");
				String three = intent.getStringExtra("three");
				String four = intent.getStringExtra("four");
				if (one.equals("0")) {
					pregnancy_examination_3_n.setText("");
				} else {
					pregnancy_examination_3_n.setText(one);
				}
				if (two.equals("0")) {
					pregnancy_examination_4_n.setText("");
				} else {
					pregnancy_examination_4_n.setText(two);
				}

				if (three.equals("0")) {
					pregnancy_examination_5_n.setText("");
				} else {
					pregnancy_examination_5_n.setText(three);
				}

				if (four.equals("0")) {
					pregnancy_examination_6_n.setText("");
				} else {
					pregnancy_examination_6_n.setText(four);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call; the tab count then decides between fetching
		// it first and building the tabs directly.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_pregnancy_examination,
					container, false);
			// With no count yet the tabs wait for initDataView's response; otherwise they are
			// built now.
			if (view_count == 0) {
				initDataView();
			} else {
				initView();
			}
		}
		// A cached view may still hang on its previous container, and Android refuses to add a
		// view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Requests the tab count: a success stores it in view_count and builds the tabs, a "500"
	 * status shows a failure toast and stops, and a malformed body is ignored.
	 */
	private void initDataView() {
		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(getActivity(),
				"app_current_user_info",
				"user_token");
		map.put("token", token);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
				getContext());
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_url+"eventRemind/remindAsCheckCiShu",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// The response may arrive after the fragment has detached, when there is
						// no context left to update.
						if (getActivity() == null) {
							return;
						}
						try {
							if (jsonObject
									.getString(
											"returnStatus")
									.equals("500")) {

								ToastUtil.showShortToast(getContext(),
										"网络请求失败！");
							} else {
								JSONObject jsonObjectChild = jsonObject
										.getJSONObject("returnMessage");
								view_count = jsonObjectChild.getInt("number");
								initView();
							}

						} catch (JSONException e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Repeats the same request after a pause on every error until a response
						// arrives, while the page is still shown.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									initDataView();
								}
							}
						}, 5000);
					}
				});
	}

	/**
	 * Shows the tabs up to view_count, wires the tab headers, and always opens on the first tab:
	 * its marker shown, its title highlighted, and a new PregnancyExaminationOneFragment put in
	 * the container.
	 */
	private void initView() {
		for (int i = 0; i < view_count; i++) {
			view.findViewById(pregnancyExamination[i]).setVisibility(
					View.VISIBLE);
			view.findViewById(ll[i]).setVisibility(
					View.VISIBLE);
		}
		pregnancy_examination_3 = (TextView) view
				.findViewById(R.id.pregnancy_examination_3);
		pregnancy_examination_4 = (TextView) view
				.findViewById(R.id.pregnancy_examination_4);
		pregnancy_examination_5 = (TextView) view
				.findViewById(R.id.pregnancy_examination_5);
		pregnancy_examination_6 = (TextView) view
				.findViewById(R.id.pregnancy_examination_6);

		pregnancy_examination_3_n = (TextView) view
				.findViewById(R.id.pregnancy_examination_3_n);
		pregnancy_examination_4_n = (TextView) view
				.findViewById(R.id.pregnancy_examination_4_n);
		pregnancy_examination_5_n = (TextView) view
				.findViewById(R.id.pregnancy_examination_5_n);
		pregnancy_examination_6_n = (TextView) view
				.findViewById(R.id.pregnancy_examination_6_n);
		list_title = (LinearLayout) view
				.findViewById(R.id.list_title);
		list_bar = (LinearLayout) view
				.findViewById(R.id.list_bar);
		l_1 = (TextView) view
				.findViewById(R.id.l_1);
		l_2 = (TextView) view
				.findViewById(R.id.l_2);
		l_3 = (TextView) view
				.findViewById(R.id.l_3);
		l_4 = (TextView) view
				.findViewById(R.id.l_4);
		
		pregnancy_examination_3.setOnClickListener(this);
		pregnancy_examination_4.setOnClickListener(this);
		pregnancy_examination_5.setOnClickListener(this);
		pregnancy_examination_6.setOnClickListener(this);
		
			// The child manager keeps the tab fragments tied to this fragment; the To* methods
			// depend on fm having been set here first.
			fm = getChildFragmentManager();
			l_1.setVisibility(View.VISIBLE);
			l_2.setVisibility(View.GONE);
			l_3.setVisibility(View.GONE);
			l_4.setVisibility(View.GONE);
			pregnancy_examination_3.setTextColor((getResources()
					.getColor(R.color.c_3db55c)));
			pregnancy_examination_4.setTextColor((getResources()
					.getColor(R.color.c_666666)));
			pregnancy_examination_5.setTextColor((getResources()
					.getColor(R.color.c_666666)));
			pregnancy_examination_6.setTextColor((getResources()
					.getColor(R.color.c_666666)));
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment currentFra = new PregnancyExaminationOneFragment();
			transaction.replace(R.id.main_container, currentFra, ONE);
			transaction.addToBackStack(ONE);
			// commitAllowingStateLoss lets the commit go through even after state has been saved,
			// instead of throwing.
			transaction.commitAllowingStateLoss();
	}



	/**
	 * Reuses the tagged fragment when the manager still holds it, otherwise makes a new one, then
	 * replaces the container with it; each switch is also pushed onto the back stack.
	 */
	public void ToONE() {
		Fragment fragment = fm.findFragmentByTag(ONE);
		if (fragment == null) {
			fragment = new PregnancyExaminationOneFragment();
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_container, fragment, ONE);
		ft.addToBackStack(ONE);
		ft.commitAllowingStateLoss();

	}

	public void ToTWO() {
		Fragment fragment = fm.findFragmentByTag(TWO);
		if (fragment == null) {
			fragment = new PregnancyExaminationTwoFragment();
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_container, fragment, TWO);
		ft.addToBackStack(TWO);
		ft.commitAllowingStateLoss();

	}

	public void ToTHREE() {
		Fragment fragment = fm.findFragmentByTag(THREE);
		if (fragment == null) {
			fragment = new PregnancyExaminationThreeFragment();
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_container, fragment, THREE);
		ft.addToBackStack(THREE);
		ft.commitAllowingStateLoss();

	}

	public void ToFOUR() {
		Fragment fragment = fm.findFragmentByTag(FOUR);
		if (fragment == null) {
			fragment = new PregnancyExaminationFourFragment();
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_container, fragment, FOUR);
		ft.addToBackStack(FOUR);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(
				"PregnancyExaminationFatherFragment");
		// The flag keeps a resume after a pause from registering the same receiver twice, since it
		// is only unregistered in onDestroyView.
		if (!receiverRegistered) {
			getActivity().registerReceiver(receiver, intentFilter);
			receiverRegistered = true;
		}

		UMengCounts.onPageStart(mPageName); // 保证 onPageEnd 在onPause
		// Event
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "pregnancy_examination");
		UMengCounts.onEvent(getActivity(), "amnc_tj_remind", params);
	}

	@Override
	public void onDestroyView() {
		// Unregisters only what onResume registered, and clears the flag so a recreated view
		// registers again.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// Returning true consumes every touch on the root, so taps on empty areas do not reach
		// views lying beneath this fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView,
					MotionEvent event) {
				return true;
			}
		});
	}

	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}

	/**
	 * Each tab switches the child fragment, then shows only its own underline marker and gives
	 * only its own title the highlight color, leaving the rest in the plain color.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pregnancy_examination_3:
		    ToONE();
		    l_1.setVisibility(View.VISIBLE);
			l_2.setVisibility(View.GONE);
			l_3.setVisibility(View.GONE);
			pregnancy_examination_3.setTextColor((getResources()
				.getColor(R.color.c_3db55c)));
			pregnancy_examination_4.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_5.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			l_4.setVisibility(View.GONE);
			pregnancy_examination_6.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			break;
		case R.id.pregnancy_examination_4:
		    ToTWO();
		    l_1.setVisibility(View.GONE);
			l_2.setVisibility(View.VISIBLE);
			l_3.setVisibility(View.GONE);
			pregnancy_examination_3.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_4.setTextColor((getResources()
				.getColor(R.color.c_3db55c)));
			pregnancy_examination_5.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			l_4.setVisibility(View.GONE);
			pregnancy_examination_6.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			break;
		case R.id.pregnancy_examination_5:
		    ToTHREE();
		    l_1.setVisibility(View.GONE);
			l_2.setVisibility(View.GONE);
			l_3.setVisibility(View.VISIBLE);
			pregnancy_examination_3.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_4.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_5.setTextColor((getResources()
				.getColor(R.color.c_3db55c)));
			l_4.setVisibility(View.GONE);
			pregnancy_examination_6.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			break;
		case R.id.pregnancy_examination_6:
		    ToFOUR();
		    l_1.setVisibility(View.GONE);
			l_2.setVisibility(View.GONE);
			l_3.setVisibility(View.GONE);
			l_4.setVisibility(View.VISIBLE);
			pregnancy_examination_3.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_4.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_5.setTextColor((getResources()
				.getColor(R.color.c_666666)));
			pregnancy_examination_6.setTextColor((getResources()
				.getColor(R.color.c_3db55c)));
			break;
		default:
			break;
		}
	}
}
