/*
 * Drives the phone sign-up screen. It validates the phone number, asks the server for an SMS code,
 * and runs a 60-second countdown on the code button through a Handler. On submit, it compares the
 * entered code with the one the server returned before it posts the phone and password. Both
 * requests go through InterfaceViaVolleys, and each one keeps its button disabled until a reply or
 * error arrives. Together, check_time and the pending Handler message decide whether a new code
 * may be requested. A successful registration saves the credentials to preferences and returns to
 * StartActivity's login view.
 */
package com.velvanor.app.ui.fragment.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.activity.UserAgreementActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener{
	
	private Activity activity;
	private EditText phone_edit;
	private EditText pwd_edit;
	private EditText check_num_edit;
	private View phoneLine,yanzhengmaLine,pwdLine;
	private ImageView phoneIcon,yanzhengmaIcon,pwdIcon;
	private ImageView regist_phone_clean;
	private TextView get_check_num;
	private Button register_button;
	/**
	 * Holds the text last seen by a beforeTextChanged callback. Both the phone and password
	 * watchers write it, but only the phone watcher reads it.
	 */
	private CharSequence temp;
	/**
	 * Seconds left on the code countdown. 60 means idle, and any lower value means a countdown is
	 * running. The Handler sets it back to 60 once it has reached 0.
	 */
	private int check_time = 60;
	/**
	 * Code returned by the server's last successful code request. It stays empty until such a
	 * request succeeds.
	 */
	private String check_code = "";
	/**
	 * Page name reported to UMengCounts when the page starts and ends.
	 */
	private final String mPageName = "RegisterFragment";
	
	public RegisterFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast means the host must be StartActivity. Each time the view is built, its
		// current_fragment is set to TAG_NO_FIRST.
		activity = getActivity();
		((StartActivity)activity).current_fragment = MineFragmentManager.TAG_NO_FIRST;
		View view = inflater.inflate(R.layout.fragment_register, container, false);
		initViewEvent(view);
		return view;
	}
	
	private void initViewEvent(View view){
		phone_edit = (EditText) view.findViewById(R.id.register_phone_num);
		pwd_edit	 = (EditText) view.findViewById(R.id.set_secret_num);
		check_num_edit	 = (EditText) view.findViewById(R.id.check_num);
		view.findViewById(R.id.ib_login).setOnClickListener(this);
		regist_phone_clean	= (ImageView) view.findViewById(R.id.regist_phone_clean);
		regist_phone_clean.setOnClickListener(this);
		get_check_num = (TextView) view.findViewById(R.id.get_check_num);
		get_check_num.setOnClickListener(this);
		register_button	= (Button) view.findViewById(R.id.ok_register);
		register_button.setOnClickListener(this);
		view.findViewById(R.id.user_text).setOnClickListener(this);
		
		// Keeps the clear icon visible only while the phone field holds text. TextWatcher calls
		// before, on, then after for each change, so the choice made in afterTextChanged is the
		// one that stays.
		phone_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so a pure deletion hides the
				// icon here even if text remains. afterTextChanged then sets the final state.
				if (count == 0){
					regist_phone_clean.setVisibility(View.GONE);
				}else{
					regist_phone_clean.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
				if (count == 0){
					regist_phone_clean.setVisibility(View.GONE);
				}else{
					regist_phone_clean.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length()>0){
					regist_phone_clean.setVisibility(View.VISIBLE);
				}else{
					regist_phone_clean.setVisibility(View.GONE);
				}
			}
		});
		
		// Shows a toast on every change that leaves 12 or more characters. It does not stop
		// further typing.
		pwd_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 12){
					ToastUtil.showShortToast(getContext(),"密码为6-12位字母数字组合!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		phoneLine = view.findViewById(R.id.register_phone_line);
		yanzhengmaLine = view.findViewById(R.id.register_yanzhengma_line);
		pwdLine = view.findViewById(R.id.register_mima_line);
		phoneIcon = (ImageView) view.findViewById(R.id.register_phone_icon);
		yanzhengmaIcon = (ImageView) view.findViewById(R.id.register_yanzhengma_icon);
		pwdIcon = (ImageView) view.findViewById(R.id.register_password_icon);
		
		phoneIcon.setBackgroundResource(R.mipmap.denglu_phone);
		yanzhengmaIcon.setBackgroundResource(R.mipmap.yanzhengma_nor);
		pwdIcon.setBackgroundResource(R.mipmap.denglu_mima);
		
		// Each of the three focus listeners switches its field's icon to the selected variant and
		// colours the underline with main_fill_color on focus. On blur it restores the plain icon
		// and edit_text_line.
		phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					phoneIcon.setBackgroundResource(R.mipmap.denglu_phone_sel);
					phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.main_fill_color));
				}else{
					phoneIcon.setBackgroundResource(R.mipmap.denglu_phone);
					phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.edit_text_line));
				}
			}
		});
		
		check_num_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					yanzhengmaIcon.setBackgroundResource(R.mipmap.yanzhengma_sel);
					yanzhengmaLine.setBackgroundColor(getActivity().getResources().getColor(R.color.main_fill_color));
				}else{
					yanzhengmaIcon.setBackgroundResource(R.mipmap.yanzhengma_nor);
					yanzhengmaLine.setBackgroundColor(getActivity().getResources().getColor(R.color.edit_text_line));
				}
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

	/**
	 * Dispatches by view id every click that initViewEvent registers on this fragment.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.get_check_num:
				//获取验证码
				if(StringUtils.isEmpty(phone_edit.getText().toString())){
					ToastUtil.showShortToast(getContext(),"手机号不能为空!");
				}else{
					// The number must be exactly 11 characters long and must also pass
					// StringUtils.checkPhone.
					if (phone_edit.getText().toString().length() != 11 || !StringUtils.checkPhone(phone_edit.getText().toString())){
						ToastUtil.showShortToast(getContext(),"请输入正确的手机号");
					}else {
						// A code is requested only when idle: check_time is 60 and no tick is
						// queued. In the first second after a successful request check_time is
						// still 60, but the queued tick blocks a repeat.
						if (check_time == 60 && !handler.hasMessages(1)){
							getCheckNum();
						}
					}
				}
				break;
				
				
			case R.id.ib_login:
				//登录
				if(activity != null)
					((StartActivity)activity).toLoginView();
				break;
			case R.id.ok_register:
				//注册
				if(StringUtils.isEmpty(phone_edit.getText().toString())){
					ToastUtil.showShortToast(getContext(),"手机号不能为空!");
				}else{
					if(StringUtils.isEmpty(check_num_edit.getText().toString())){
						ToastUtil.showShortToast(getContext(),"请输入验证码");
					}else{
						// Only the lower bound of 6 is checked here. The 12-character figure
						// appears only as a toast from the password watcher.
						if (pwd_edit.getText().toString().length() < 6){
							ToastUtil.showShortToast(getContext(),"密码为6-12位字母数字组合!");
						}else {
							// The entry is compared with the code stored by getCheckNum, so
							// registering needs a successful code request in this fragment
							// instance first.
							if(check_code.equals(check_num_edit.getText().toString()))
								register();
							else
								ToastUtil.showShortToast(getContext(),"验证码错误");
						}
					}
				}
				break;
			case R.id.regist_phone_clean:
				// Clearing the text also fires the phone watcher. The explicit hide guarantees the
				// icon ends up gone.
				phone_edit.setText("");
				regist_phone_clean.setVisibility(View.GONE);
				break;
			case R.id.user_text:
				Intent intent = new Intent(getContext(), UserAgreementActivity.class);
				intent.putExtra("title","用户协议");
				startActivity(intent);
				break;
		}
		
		}

	/**
	 * Posts the phone number to the code endpoint with the button disabled, so it cannot be
	 * clicked again mid-request. The reply, a parse failure and a network error each enable it
	 * again.
	 */
	private void getCheckNum(){
		Map<String, String> map = new HashMap<>();
		map.put("mobile", phone_edit.getText().toString());
		get_check_num.setEnabled(false);
		InterfaceViaVolleys interfacevia = new InterfaceViaVolleys(getContext());
		interfacevia.jsonRequest(map, HttpUrl.http_register_code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					get_check_num.setEnabled(true);
					// A returnStatus of "500" is shown as a request failure. Any other status is
					// read as carrying returnMessage with code and success, plus submsg when
					// success is not "true".
					if (jsonObject.getString("returnStatus").equals("500")){
						ToastUtil.showShortToast(getContext(),"网络请求失败！");
					}else {
						JSONObject object = jsonObject.getJSONObject("returnMessage");
						String code = object.getString("code");
						String result = object.getString("success");
						// On success the code is stored and the countdown begins: the button shows
						// "60s" and the first tick follows one second later.
						if (result.equals("true")){
							check_code = code;
							get_check_num.setText(check_time + "s");
							handler.sendEmptyMessageDelayed(1, 1000);
						}else{
							String msg = object.getString("submsg");
							ToastUtil.showShortToast(getContext(),msg);
						}
					}
				} catch (JSONException e) {
					// A missing key or wrong type in the reply ends up here and is reported as a
					// network failure.
					get_check_num.setEnabled(true);
					ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				get_check_num.setEnabled(true);
				ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
			}
		});

	}

	/**
	 * Sends only the phone and password. The SMS code was already checked on the device before
	 * this call.
	 */
	private void register(){
		Map<String, String> map = new HashMap<>();
		map.put("mobile", phone_edit.getText().toString());
		map.put("password", pwd_edit.getText().toString());
		register_button.setEnabled(false);
		InterfaceViaVolleys interfacevia = new InterfaceViaVolleys(getContext());
		interfacevia.jsonRequest(map, HttpUrl.http_register, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					register_button.setEnabled(true);
					String status = jsonObject.getString("returnStatus");
					// Statuses other than 500 and 200 show no message; the button is only
					// re-enabled.
					if (status.equals("500")){
						ToastUtil.showShortToast(getContext(),"网络请求失败！");
					}else if (status.equals("200")){
						// Stores the credentials under app_user, where WelecomeFragment reads them
						// for automatic login. It also sets LoginFragment.IS_REFRESH before
						// switching to the login view.
						PreferenceHelper.write(getContext(),"app_user","user_phone_num",phone_edit.getText().toString());
						PreferenceHelper.write(getContext(),"app_user","user_pwd",pwd_edit.getText().toString());
						LoginFragment.IS_REFRESH = true;
						if (getActivity() != null)
							((StartActivity)getActivity()).toLoginView();
					}
				} catch (JSONException e) {
					register_button.setEnabled(true);
					ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				register_button.setEnabled(true);
				ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
			}
		});

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Returning true consumes every touch that reaches the root view, so touches on empty
		// areas are not passed on to anything behind it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Runs the countdown with message 1, one per second. Trace: "60s" is shown at the start, ticks
	 * then show 59s down to 0s, and the tick after 0s resets check_time to 60 and restores the
	 * button text, so one cycle lasts 61 seconds.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					if (check_time <= 0){
						check_time = 60;
						get_check_num.setText("重获验证码");
					}else {
						check_time --;
						get_check_num.setText(check_time + "s");
						handler.sendEmptyMessageDelayed(1,1000);
					}
					break;
			}
		}
	};



	@Override
	public void onDestroy() {
		// Removes any queued tick so the countdown stops updating this fragment's views once it is
		// destroyed.
		handler.removeMessages(1);
		super.onDestroy();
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
