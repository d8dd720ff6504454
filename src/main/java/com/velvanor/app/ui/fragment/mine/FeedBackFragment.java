/*
 * Collects feedback text and an optional contact and posts them with the stored user token to the
 * feedback endpoint. The submit button is toggled as the feedback text changes, and commit builds
 * the request map. The response listener shows a failure toast when returnStatus is "500". When
 * returnMessage is "success" it shows a success toast, pops back and resets MineSetActivity's
 * current_fragment to TAG_FIRST. Other responses leave the page unchanged. Network errors show a
 * toast. Both callbacks return early if the fragment is no longer attached.
 */
package com.velvanor.app.ui.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.mine.MineSetActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends Fragment implements View.OnClickListener{
    private EditText feed_content, you_contact;
    private Button commit;
    private final String mPageName = "FeedBackFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MineSetActivity)getActivity()).current_fragment = MineFragmentManager.TAG_NO_FIRST;
        View view = inflater.inflate(R.layout.fragment_feed_back,container, false);
        view.findViewById(R.id.feed_back).setOnClickListener(this);
        commit = (Button) view.findViewById(R.id.commint);
        commit.setOnClickListener(this);
        feed_content = (EditText) view.findViewById(R.id.feed_content);
        you_contact = (EditText) view.findViewById(R.id.you_contact);
        initEvent();
        return view;
    }


    /**
     * 事件监听
     * */
    private void initEvent(){
        feed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables submit, including text that is only spaces. Clearing
                // the field disables it again, so an empty feedback body cannot be sent from the
                // button.
                if(!s.toString().isEmpty()){
                    commit.setEnabled(true);
                }else{
                    commit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feed_back:
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the feedback field's window token before leaving, since
                // that field may still hold focus.
                imm.hideSoftInputFromWindow(feed_content.getWindowToken(), 0);
                getFragmentManager().popBackStack();
                ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_FIRST;
                break;
            case R.id.commint:
                commit();
                break;
        }
    }

    /**
     * 反馈
     * */
    private void commit(){
        Map<String , String > map = new HashMap<>();
        // The token comes from the "app_current_user_info" preferences under "user_token" and is
        // sent as is, whatever value is stored.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("feedbackContent",feed_content.getText().toString());
        String contactWay = you_contact.getText().toString();
        // contactWay is added only when StringUtils.isEmpty reports text, so a blank contact field
        // leaves the key out of the request.
        if(!StringUtils.isEmpty(contactWay)){
            map.put("contactWay", contactWay);
        }
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_feedback,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply can arrive after the user has left the page. Returning when
                        // getActivity is null avoids using a null context or casting a missing
                        // host.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // getString throws JSONException when returnStatus or returnMessage is
                            // absent; the catch below only prints it and shows no toast.
                            if(jsonObject.getString("returnStatus").equals("500")){
                                ToastUtil.showShortToast(getContext(), "网络请求失败！");
                            }else{
                                // A non-500 reply whose message is not "success" shows nothing and
                                // keeps the user on the page.
                                if(jsonObject.getString("returnMessage").equals("success")){
                                    ToastUtil.showShortToast(getContext(), "提交成功！");
                                    getFragmentManager().popBackStack();
                                    ((MineSetActivity) getActivity()).current_fragment = MineFragmentManager.TAG_FIRST;
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The same detached-fragment guard applies, since the error can also arrive after
                // the page has closed.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches on the root background so they do not pass to views beneath
                // this fragment.
                return true;
            }
        });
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
