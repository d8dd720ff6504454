/*
 * Settings home screen hosted by MineSetActivity: it records itself as the activity's current
 * fragment, wires eight rows to one click handler, and slides child settings pages over itself on
 * the back stack. The same onClick also serves the buttons of the dialogs it builds, so the single
 * dialog field holds the most recently built dialog and the cancel branches close that one. The
 * update check fetches the published version, stores its details in mHashMap and opens either an
 * update dialog or an up-to-date dialog. The download button then hands mHashMap to UpdateManager,
 * so it only exists after a successful check. Logout clears the login flag, launches StartActivity
 * and finishes this activity and MainActivity.
 */
package com.velvanor.app.ui.fragment.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UpdateManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.activity.mine.MineSetActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置主页
 */

public class SetMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by the contact, logout and update dialogs; each new dialog overwrites it, and the
     * cancel branches in onClick close whichever dialog it refers to at that moment.
     */
    private Dialog dialog = null;
    /**
     * Filled by the check_update response and read by getUpdateView and UpdateManager; it stays
     * null until the first response arrives.
     */
    private Map<String, String> mHashMap = null;//版本更新信息

    /**
     * Page name sent to UMengCounts in onResume and onPause so the start and end events pair up.
     */
    private final String mPageName = "SetMainFragment";

    public SetMainFragment() {
    }

    /**
     * Writes TAG_FIRST into the host's current_fragment, which the back branch later passes to
     * MineFragmentManager.clickBack; the cast requires the host to be MineSetActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_FIRST;
        View view = inflater.inflate(R.layout.fragment_set_main, container, false);
        initViewEvent(view);
        return view;
    }

    /**
     * Every row routes to onClick, which dispatches on the view id.
     */
    private void initViewEvent(View view) {
        view.findViewById(R.id.set_back).setOnClickListener(this);
        view.findViewById(R.id.remind_message).setOnClickListener(this);
        view.findViewById(R.id.feed_back).setOnClickListener(this);
        view.findViewById(R.id.rec_commend).setOnClickListener(this);
        view.findViewById(R.id.about_amnc).setOnClickListener(this);
        view.findViewById(R.id.call_me).setOnClickListener(this);
        view.findViewById(R.id.update_app).setOnClickListener(this);
        view.findViewById(R.id.user_exit).setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // A transaction is started on every click, but only the four page-opening branches commit
        // it; the other branches leave it unused.
        FragmentManager fm = getFragmentManager(); // 获得Fragment管理器
        FragmentTransaction transaction = fm.beginTransaction(); // 获取Fragment事务

        switch (v.getId()) {
            // 返回
            case R.id.set_back:
                MineFragmentManager.clickBack(getFragmentManager(), getActivity(), ((MineSetActivity) getActivity()).current_fragment);
                break;
            // 提醒
            case R.id.remind_message:
                RemindMessageSetFragment remindMessageFragment = new RemindMessageSetFragment();
                // Enter and pop-enter both slide in from the right, and exit and pop-exit both
                // slide out to the right, so pressing back plays the opening in reverse.
                transaction.setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                // add keeps this page alive in the container beneath the new one; because of
                // addToBackStack, back removes the new page and shows this one again.
                transaction.add(R.id.contanier_set, remindMessageFragment);
                transaction.addToBackStack(null);
                // commitAllowingStateLoss does not throw if the activity state was already saved,
                // but such a transaction can be lost when the activity is restored.
                transaction.commitAllowingStateLoss();
                break;
            //反馈
            case R.id.feed_back:
                FeedBackFragment feedBackFragment = new FeedBackFragment();
                transaction.setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.add(R.id.contanier_set, feedBackFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                break;
            //推荐
            case R.id.rec_commend:
                SendFriendFragment sendFriendFragment = new SendFriendFragment();
                transaction.setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.add(R.id.contanier_set, sendFriendFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                break;
            //关于我们
            case R.id.about_amnc:
                AboutAmncFragment aboutAmncFragment = new AboutAmncFragment();
                transaction.setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.add(R.id.contanier_set, aboutAmncFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                break;
            //更新
            case R.id.update_app:
                check_update();
                break;
            //联系我们
            case R.id.call_me:

                // The content comes from getCallMeView, whose two buttons route back into this
                // onClick.
                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(getCallMeView());
                dialog.show();
                // Touches outside the dialog do not close it, so only its call or cancel button
                // dismisses it.
                dialog.setCanceledOnTouchOutside(false);
                break;
            //打电话
            case R.id.ok_call_me:
                // ACTION_CALL places the call directly, without the dialer asking for
                // confirmation, and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55501234"));
                startActivity(intent);
                break;
            //取消打电话
            case R.id.cancel_call_me:
            // Both ids only close the current dialog; cancel_call_me belongs to the contact
            // dialog.
            case R.id.cancel:
                dialog.cancel();
                break;
            //退出
            case R.id.user_exit:
                // DialogUtil returns the confirmation dialog with this fragment as its click
                // listener; the ok case below handles the confirmation.
                dialog = DialogUtil.getDialogView(getContext(), getString(R.string.user_exit), getString(R.string.user_exit_remind), this);
                break;
            //点击确定，退出
            case R.id.ok:
                dialog.cancel();
                // EXIT_USER and the cleared user_login flag are set before StartActivity is
                // launched, and the launch comes before both activities are finished, so the task
                // is never left without an activity.
                StartActivity.EXIT_USER = 1;
                PreferenceHelper.write(getContext(), "app_user", "user_login", false);
                Intent login_intent = new Intent(getActivity(), StartActivity.class);
                startActivity(login_intent);
                AppManager.getAppManager().finishActivity(getActivity());
                AppManager.getAppManager().finishActivity(MainActivity.class);
                break;
            //下载更新
            case R.id.dialog_update_now_tv:
                // mHashMap was filled by check_update before the update dialog holding this button
                // was built, and getUpdateView has already added is_enforced to it.
                UpdateManager updateManager = new UpdateManager(getContext(), mHashMap);
                updateManager.showDownloadDialog();
                dialog.cancel();
                break;
            //下次再说
            case R.id.dialog_update_next_time_tv:
            // The later button and the close icon of the update dialog only dismiss it.
            case R.id.no_farmid_close_iv:
                dialog.cancel();
                break;
            //已是最新版本
            case R.id.ok_un_udapter:
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    //检查更新
    public void check_update() {
        // The request carries only product_type=android; the reply is read for user_version,
        // pub_time, download_url, version_desc and dev_version.
        Map<String, String> map = new HashMap<>();
        map.put("product_type", "android");
        InterfaceViaVolleys httpSearchService = new InterfaceViaVolleys(getContext());
        httpSearchService.jsonRequest(map, HttpUrl.http_get_product_pub_version,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply can arrive after the fragment is detached; getActivity() then
                        // returns null and nothing is shown, since the dialog needs the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        int code = SystemToolUtils.getAppVersionCode(getContext());//当前版本号
                        // A fresh map for each reply replaces the result of any earlier check.
                        mHashMap = new HashMap<String, String>();
                        try {
                            mHashMap.put("user_version", jsonObject.getString("user_version"));
                            mHashMap.put("pub_time", jsonObject.getString("pub_time"));
                            mHashMap.put("download_url", jsonObject.getString("download_url"));
                            mHashMap.put("version_desc", jsonObject.getString("version_desc"));
                            // The download file name embeds dev_version: dev_version 13 gives
                            // amnc_app13.apk.
                            mHashMap.put("name", "amnc_app" + jsonObject.getString("dev_version") + ".apk");
                            if (mHashMap != null) {
                                // dev_version is compared as an int with the installed version
                                // code: a server value of 13 against a local 12 shows the update
                                // dialog, while 12 or lower shows the up-to-date dialog.
                                int serviceCode = jsonObject.getInt("dev_version");
                                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                dialog.setContentView(getUpdateView(serviceCode > code ? true : false));
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                            }
                        } catch (JSONException e) {
                            // Any missing or mistyped key ends up here, so the user gets a toast
                            // and no dialog.
                            ToastUtil.showShortToast(getContext(), "failed 获取网络版本信息");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Same detach guard as the success path, applied before the context is
                        // used for the toast.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                    }
                });
    }

    //联系我们布局
    private View getCallMeView() {
        // Inflated with a null parent because the dialog becomes the view's parent once
        // setContentView is called.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_me, null);
        view.findViewById(R.id.ok_call_me).setOnClickListener(this);
        view.findViewById(R.id.cancel_call_me).setOnClickListener(this);
        return view;
    }

    //更新布局
    private View getUpdateView(boolean isUpdate) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view;
        if (isUpdate) {
            // is_enforced is only added on this path, always as false, before UpdateManager can
            // receive the map.
            mHashMap.put("is_enforced", "false");
            view = factory.inflate(R.layout.dialog_update, null);
            TextView textView = (TextView) view.findViewById(R.id.update_contant);
            textView.setText(mHashMap.get("version_desc"));
            // ScrollingMovementMethod lets a long version_desc scroll inside the TextView.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            view.findViewById(R.id.no_farmid_close_iv).setOnClickListener(this);
            view.findViewById(R.id.dialog_update_now_tv).setOnClickListener(this);
            view.findViewById(R.id.dialog_update_next_time_tv).setOnClickListener(this);
        } else {
            view = factory.inflate(R.layout.dialog_un_update, null);
            view.findViewById(R.id.ok_un_udapter).setOnClickListener(this);
            TextView tv = (TextView) view.findViewById(R.id.dialog_un_update_content);
            // soft_update_no is a format string filled with the installed version name.
            tv.setText(getResources().getString(R.string.soft_update_no, SystemToolUtils.getAppVersionName(getActivity())));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });    //防止点击空白处，对主界面事件误处理。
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
