/*
 * Runs the lost-password screen inside StartActivity. The user enters a phone number and requests
 * a verification code, which the server returns and the fragment stores. The user then types the
 * code and a new password, and on submit the typed code is compared with the stored one locally.
 * If they match, the new password is posted, and on success the fragment logs in through
 * StartActivity with the same phone and password. A Handler-driven 60-second countdown on the code
 * button, with check_time and check_code as shared state, keeps a second code request from
 * starting while one is still running.
 */
package com.velvanor.app.ui.fragment.start;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.velvanor.app.base.interfaces.LoginStatusEventListenser;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.StartActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Screen for recovering a lost password.
 */
@SuppressWarnings("all")
public class LossPassWordFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreateView; onClick checks it for null before navigating back to
     * login.
     */
    private Activity activity;
    //手机号
    private EditText phone_edit;
    //验证码
    private EditText check_num_edit;
    //新密码
    private EditText pwd_edit;
    //获取验证码
    private TextView get_check_num;
    //确认按钮
    private Button loss_button;
    //如果输入手机号 清空 按钮
    private ImageView back_phone_clean;
    /**
     * 验证码倒计时秒数
     */
    private int check_time=60;
    /**
     * 服务器返回的验证码
     */
    private String check_code ="";
    /**
     * 输入变化
     */
    private CharSequence previousText;
    private  ImageView yanzhengmaIcon;
    private  ImageView pwdIcon;
    private  ImageView phoneIcon;
    private  View yanzhengmaLine;
    private  View pwdLine;
    private  View phoneLine;
    /**
     * Page name reported in onResume and onPause so page-view tracking starts and ends under the
     * same label.
     */
    private final String mPageName = "LossPassWordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        ((StartActivity) activity).current_fragment=MineFragmentManager.TAG_NO_FIRST;
        View view = inflater.inflate(R.layout.fragment_lose_pass_word, container, false);
        initViewEvent(view);
        return view;
    }

    @SuppressWarnings("all")
    private void initViewEvent(View view) {
        phone_edit= (EditText) view.findViewById(R.id.back_phone_num);
        pwd_edit= (EditText) view.findViewById(R.id.back_new_password);
        check_num_edit= (EditText) view.findViewById(R.id.back_check_num);
        view.findViewById(R.id.back_to_login).setOnClickListener(this);
        back_phone_clean= (ImageView) view.findViewById(R.id.back_phone_clean);
        back_phone_clean.setOnClickListener(this);
        get_check_num= (TextView) view.findViewById(R.id.back_get_check_btn);
        get_check_num.setOnClickListener(this);
        loss_button=(Button)view.findViewById(R.id.back_new_sure_btn);
        loss_button.setOnClickListener(this);
        // Shows the clear button while the phone field has content; afterTextChanged makes the
        // final decision from previousText, overriding the two earlier callbacks.
        phone_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
                if (count == 0) {// 为空
                    back_phone_clean.setVisibility(View.GONE);
                } else {
                    back_phone_clean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    back_phone_clean.setVisibility(View.GONE);
                } else {
                    back_phone_clean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (previousText.length() > 0) {// 有内容
                    back_phone_clean.setVisibility(View.VISIBLE);
                } else {// 内容为空
                    back_phone_clean.setVisibility(View.GONE);
                }

            }
        });
        // Warns on every change once the password reaches 12 characters, but does not stop typing;
        // the 6-character minimum is enforced only on submit.
        pwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>=12){
                    ToastUtil.showShortToast(getContext(),"密码为6-12位字母数字组合!");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneLine= view.findViewById(R.id.lose_phone_line);
        yanzhengmaLine=view.findViewById(R.id.lose_yanzhengma_line);
        pwdLine=view.findViewById(R.id.lose_mima_line);

        phoneIcon=(ImageView)view.findViewById(R.id.back_phone_icon);
        yanzhengmaIcon=(ImageView)view.findViewById(R.id.back_yanzhengma_icon);
        pwdIcon =(ImageView)view.findViewById(R.id.back_password_icon);
        phoneIcon.setBackgroundResource(R.mipmap.denglu_phone);
        yanzhengmaIcon.setBackgroundResource(R.mipmap.yanzhengma_nor);
        pwdIcon.setBackgroundResource(R.mipmap.denglu_mima);

        // Each of the three focus listeners swaps its field's icon to the selected artwork and the
        // underline to main_fill_color on focus, and reverts both on blur.
        phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                 if(hasFocus){
                     phoneIcon.setBackgroundResource(R.mipmap.denglu_phone_sel);
                     phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.main_fill_color));
                 }else {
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
                }else {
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
                }else {
                    pwdIcon.setBackgroundResource(R.mipmap.denglu_mima);
                    pwdLine.setBackgroundColor(getActivity().getResources().getColor(R.color.edit_text_line));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_get_check_btn://获取验证码
                if(StringUtils.isEmpty(phone_edit.getText().toString())){
                    ToastUtil.showShortToast(getContext(),"手机号不能为空!");
                }else if(phone_edit.getText().toString().length()==11&& StringUtils.checkPhone(phone_edit.getText().toString())){
                    // Blocks a new request during a countdown: check_time is below 60 or a tick
                    // message is pending until the countdown resets to 60.
                    if(check_time==60 && !handler.hasMessages(1)){
                        getCheckNum();
                    }
                }else {
                    ToastUtil.showShortToast(getContext(),"请输入正确的手机号");
                }
                break;
            case R.id.back_new_sure_btn://提交
                if(StringUtils.isEmpty(check_num_edit.getText().toString())){
                    ToastUtil.showShortToast(getContext(),"请输入验证码");
                }else if(pwd_edit.getText().toString().length()<6){
                    ToastUtil.showShortToast(getContext(),"密码为6-12位字母数字组合!");
                }else {
                    // The code is verified only against check_code here; the reset request itself
                    // sends just the mobile number and new password.
                    if(check_code.equals(check_num_edit.getText().toString())) {
                        setLossSecret();
                    }else {
                        ToastUtil.showShortToast(getContext(),"验证码错误");
                    }
                }
                break;
            case R.id.back_phone_clean://删除手机号
                phone_edit.setText("");
                // Hides the clear button directly instead of relying on the text watcher's
                // visibility rules.
                back_phone_clean.setVisibility(View.GONE);
                break;
            case R.id.back_to_login://到登录界面
                if(activity != null) {
                    ((StartActivity) activity).toLoginView();
                }
                break;
        }
    }
    /** 获取验证码
     */
    private void getCheckNum(){
            Map<String , String> map = new HashMap<>();
             map.put("mobile",phone_edit.getText().toString());
        // Disabled until a response or error arrives; each callback path re-enables it, so an
        // unanswered request leaves the button disabled.
        get_check_num.setEnabled(false);
            new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_gitMobileCodeUpdateMobile,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                get_check_num.setEnabled(true);
                                if(jsonObject.getString("returnStatus").equals("500")){
                                    ToastUtil.showShortToast(getContext(),"网络请求失败！");
                                }else {
                                    // Reads code before checking success, so a body without "code"
                                    // raises JSONException and shows the network-failure toast.
                                    jsonObject=jsonObject.getJSONObject("returnMessage");
                                    String code=jsonObject.getString("code");
                                    if(jsonObject.getString("success").equals("true")){
                                        check_code=code;
                                        get_check_num.setText(  check_time+"s");
                                        // Shows "60s" right away; the first tick after one second
                                        // shows 59.
                                        handler.sendEmptyMessageDelayed(1,1000);
                                }else if(jsonObject.getString("submsg").equals("触发业务流程")){
                                    ToastUtil.showShortToast(getContext(),"操作频繁,请于两分钟后再尝试!");
                                    }
                                }
                            } catch (JSONException e) {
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
     * 找回密码
     */
    private  void  setLossSecret(){
        Map<String, String> map = new HashMap<>();
         map.put("mobile",phone_edit.getText().toString());
         map.put("newPassword",pwd_edit.getText().toString());
        // Prevents duplicate submissions; the response, JSON error and network error paths all
        // re-enable it.
        loss_button.setEnabled(false);
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_loss_pwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    loss_button.setEnabled(true);
                    if(jsonObject.getString("returnStatus").equals("500")){
                        ToastUtil.showShortToast(getContext(),"网络请求失败！");
                    }else if(jsonObject.getString("returnMessage").equals("success")){
                        ToastUtil.showShortToast(getContext(),"密码找回成功！");
                        mLogin();
                    }else {
                        // Any other outcome shows the server's own message text.
                        ToastUtil.showShortToast(getContext(),jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    loss_button.setEnabled(true);
                    ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loss_button.setEnabled(true);
                ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
            }
        });
    }
    private void mLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone_edit.getText().toString());
        params.put("password", pwd_edit.getText().toString());
        // Sends the push client id for this device along with the credentials so the login is tied
        // to the device.
        String deviceToken = PushManager.getInstance().getClientid(getActivity());
        params.put("deviceToken", deviceToken);
        ((StartActivity) getActivity()).login(params, new LoginStatusEventListenser() {
            @Override
            public void onLoginStatus(boolean success) {
                loss_button.setEnabled(true);
            }
        });
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root view, so touches do not reach views
        // beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * 验证码倒计时
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (check_time <= 0) {
                        check_time = 60;
                        get_check_num.setText("重获验证码");
                    } else {
                        --check_time;
                        get_check_num.setText(check_time + "s");
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking on every resume, paired with the end call in onPause.
        UMengCounts.onPageStart(mPageName);

    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);

    }

    @Override
    public void onDestroy() {
        // Drops any pending countdown tick so the handler does not update the button's text after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
