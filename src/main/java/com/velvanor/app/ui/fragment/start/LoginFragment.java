/*
 * Login screen hosted by StartActivity, which every cast here requires. On creation it prefills
 * the phone and password stored under "app_user". It also keeps a clear icon in step with the
 * phone field and recolours icons and underlines on focus. On login it requires an 11-character
 * phone that passes checkPhone and a non-empty password. It then sends mobile, password and the
 * push client id to StartActivity.login, keeping the button disabled until the callback. Other
 * code can set the static IS_REFRESH flag so the stored credentials are read again on the next
 * resume.
 */
package com.velvanor.app.ui.fragment.start;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.interfaces.LoginStatusEventListenser;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.StartActivity;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
	/**
	 * Read and reset in onResume; each time it is set, the stored credentials are re-read once.
	 */
	public static boolean IS_REFRESH = false;
	private final String mPageName = "LoginFragment";
	private EditText  phone_edit, pwd_edit;
	private Button login_button;
	// 清除手机号按钮
	private ImageView login_phone_clean;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged for the same edit.
	 */
	private CharSequence temp;
	ImageView phoneIcon;
	ImageView pwdIcon;
	/**
	 * Cached in onCreateView; the register and password-recovery clicks do nothing while it is
	 * null.
	 */
	private Activity activity;

	public LoginFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// 从SharePreference中读取用户的手机号和密码
		String user_phone_num = PreferenceHelper.readString(getContext(), "app_user",
				"user_phone_num");
		String user_pwd = PreferenceHelper.readString(getContext(),"app_user",
				"user_pwd");
		activity = getActivity();
		((StartActivity) activity).current_fragment=MineFragmentManager.TAG_FIRST;
		View view = inflater.inflate(R.layout.fragment_login_new,
				container,  false);
		// Must run before the prefill below, since it assigns phone_edit, pwd_edit, login_button
		// and login_phone_clean.
		initViewEvent(view);
		if (!StringUtils.isEmpty(user_phone_num)
				&& !StringUtils.isEmpty(user_pwd)) {
			phone_edit.setText(user_phone_num);
			pwd_edit.setText(user_pwd);

			// Enabled only when both stored values exist; otherwise the button keeps the layout's
			// initial state.
			login_button.setEnabled(true);
		}
		// A prefilled phone number would otherwise leave the clear icon in its layout default
		// state.
		if(!StringUtils.isEmpty(phone_edit.getText().toString()))
			login_phone_clean.setVisibility(View.VISIBLE);
		return view;
	}

	private void initViewEvent(View view) {
		phone_edit = (EditText) view.findViewById(R.id.phone_number);
		pwd_edit = (EditText) view.findViewById(R.id.check_number);
		login_button = (Button) view.findViewById(R.id.ok_login);
		login_button.setOnClickListener(this);
		view.findViewById(R.id.login_pw_back).setOnClickListener(this);// 找回密码
		view.findViewById(R.id.ib_register).setOnClickListener(this);// 注册
		login_phone_clean = (ImageView) view.findViewById(R.id.login_phone_clean);
		login_phone_clean.setOnClickListener(this);

		pwdIcon = (ImageView) view.findViewById(R.id.login_password_icon);
		// Unselected icons at start; the focus listeners swap in the _sel versions and the
		// highlight line colour.
		pwdIcon.setBackgroundResource(R.mipmap.denglu_mima);
		final View pwdLine = view.findViewById(R.id.login_pwd_line);
		phoneIcon = (ImageView) view.findViewById(R.id.login_phone_icon);
		phoneIcon.setBackgroundResource(R.mipmap.denglu_phone);
		final View phoneLine = view.findViewById(R.id.login_phone_line);
		phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if(hasFocus){
					phoneIcon.setBackgroundResource(R.mipmap.denglu_phone_sel);
					phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.main_fill_color));
				}else{
					phoneIcon.setBackgroundResource(R.mipmap.denglu_phone);
					phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.edit_text_line));
				}
			}
		});

		phone_edit.addTextChangedListener(new TextWatcher() {
			/**
			 * 编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;
				if (count == 0)
					login_phone_clean.setVisibility(View.GONE);
				else
					login_phone_clean.setVisibility(View.VISIBLE);
			}

			/**
			 * 编辑框的内容正在发生改变时的回调方法
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (count == 0)
					login_phone_clean.setVisibility(View.GONE);
				else
					login_phone_clean.setVisibility(View.VISIBLE);
			}

			/**
			 * 编辑框的内容改变以后的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after the other two callbacks, so its check sets the visibility that stays.
				if (temp.length() > 0)
					login_phone_clean.setVisibility(View.VISIBLE);
				else
					login_phone_clean.setVisibility(View.GONE);
			}
		});

		pwd_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					pwdIcon.setBackgroundResource(R.mipmap.denglu_mima_sel);
					pwdLine.setBackgroundColor(getActivity().getResources().getColor(R.color.main_fill_color));
				}else{
					pwdIcon.setBackgroundResource(R.mipmap.denglu_mima);
					pwdLine.setBackgroundColor(getActivity().getResources().getColor(R.color.edit_text_line));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 注册
			case R.id.ib_register:
				if (activity != null)
					((StartActivity) activity).toResiterView();
				break;
			case R.id.login_phone_clean:
				// Clearing the text also fires the watcher; the icon is hidden here directly as
				// well.
				phone_edit.setText("");
				login_phone_clean.setVisibility(View.GONE);
				break;
			// 找回密码
			case R.id.login_pw_back:
				if (activity != null)
					((StartActivity) activity).toLossPassView();
				break;
			case R.id.ok_login:
				// Length is checked first, so a 10-character entry is rejected without calling
				// checkPhone.
				if (phone_edit.getText().toString().length() != 11 || !StringUtils.checkPhone(phone_edit.getText().toString())) {
					ToastUtil.showShortToast(getContext(), "请输入正确的手机号");
				} else {
					if (StringUtils.isEmpty(pwd_edit.getText().toString())) {
						ToastUtil.showShortToast(getContext(), "请输入密码");
					} else {
						// Blocks repeat submits while the request is pending. The callback
						// re-enables the button whatever loginStatus is.
						login_button.setEnabled(false);
						Map<String, String> params_map = new HashMap<String, String>();
						params_map.put("mobile", phone_edit.getText().toString());
						params_map.put("password", pwd_edit.getText().toString());
						// The device's push client id goes to the server as deviceToken.
						String token = PushManager.getInstance().getClientid(getActivity());
						params_map.put("deviceToken", token);
						((StartActivity) getActivity()).login(params_map,new LoginStatusEventListenser(){
							@Override
							public void onLoginStatus(boolean loginStatus) {
								login_button.setEnabled(true);
							}
						});
					}
				}
				break;

		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Returning true consumes every touch on the root view, so touches do not reach views
		// behind this fragment.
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
		// Only when flagged, it overwrites the fields with stored values, then clears the flag so
		// later resumes keep what the user typed.
		if(IS_REFRESH){
			String user_phone_num = PreferenceHelper.readString(getContext(), "app_user",
					"user_phone_num");
			String user_pwd = PreferenceHelper.readString(getContext(),"app_user",
					"user_pwd");
			if (!StringUtils.isEmpty(user_phone_num)
					&& !StringUtils.isEmpty(user_pwd)) {
				phone_edit.setText(user_phone_num);
				pwd_edit.setText(user_pwd);
				login_button.setEnabled(true);
			}
			IS_REFRESH=false;
		}
		UMengCounts.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
