/*
 * Shows the startup screen, fades it in over two seconds, and picks the next screen when the fade
 * ends. A per-version flag in the first_start preferences sends the first launch of each version
 * name to the first-start view. Otherwise, the saved credentials in app_user decide between the
 * login view and an automatic login through StartActivity.login. The host must be StartActivity,
 * because the code casts to it on every path.
 */
package com.velvanor.app.ui.fragment.start;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.velvanor.app.R;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.StartActivity;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

public class WelecomeFragment extends Fragment{
	private final String mPageName = "WelecomeFragment";
	public WelecomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welecome, container, false);
		// 渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The fade can end after the fragment has been detached, so nothing runs without
				// an activity.
				if (getActivity() == null) {
					return;
				}
				String version_name = SystemToolUtils.getAppVersionName(getActivity());
				// The key is the current version name and the default is true, so a version with
				// no stored entry counts as a first start.
				boolean is_first_start = PreferenceHelper.readBoolean(getActivity(),"first_start",version_name,true);
				if (is_first_start){
					// Clearing the whole first_start file first drops the flags stored for earlier
					// version names, leaving only this version's false entry.
					PreferenceHelper.clean(getActivity(), "first_start");
					PreferenceHelper.write(getActivity(),"first_start",version_name,false);
					Activity activity = getActivity();
					if (activity != null) {
						((StartActivity)activity).ToFirstStartAppView();
					}
				}else {
					String phone_num = PreferenceHelper.readString(getContext(),"app_user","user_phone_num");
					String pwd = PreferenceHelper.readString(getContext(),"app_user","user_pwd");
					boolean is_login = PreferenceHelper.readBoolean(getContext(),"app_user","user_login",false);
					// Automatic login needs a stored phone, a stored password and user_login set
					// to true. If any of these is missing, the app goes to the login screen
					// instead.
					if (StringUtils.isEmpty(phone_num) || StringUtils.isEmpty(pwd) || !is_login){
						Activity activity = getActivity();
						if (activity != null) {
							((StartActivity)activity).toLoginView();
						}
					}else {
						Map<String ,String> map = new HashMap<>();
						map.put("mobile",phone_num);
						map.put("password",pwd);
						// deviceToken is this device's PushManager client id, sent together with
						// the stored credentials.
						String clientid = PushManager.getInstance().getClientid(getActivity());
						map.put("deviceToken",clientid);
						((StartActivity)getActivity()).login(map,null);
					}
				}
			}
		});
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Consumes every touch on the root view so nothing behind the startup screen reacts during
		// the fade.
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
		// Page-start and page-end reports are paired through onResume and onPause.
		UMengCounts.onPageStart(this.mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(this.mPageName);
	}


}
