/*
 * Lists the groups of one herd, lets the user pick one, and returns the pick to the calling
 * activity. The herd's id and name come from the arguments set by HousingGroupFatherFragment.
 * onCreateView binds the host activity's back and save buttons to this fragment and starts the
 * request, whose callback fills data_list and installs the adapter. onItemClick records the chosen
 * row in current_position, and onClick reads it on save to put the group name, herd name and group
 * id into the result before closing the activity. Save therefore depends on the list having
 * loaded; otherwise it only shows a message.
 */
package com.velvanor.app.ui.fragment.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.HousingGroupSonAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousingGroupSonFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View view;
    /**
     * Herd id from the arguments, sent as cattleHerdId in the request.
     */
    private String current_group_id;
    /**
     * Rows with "groupName" and "id", indexed by the same positions as the adapter.
     */
    private ArrayList<Map<String, String>> data_list = null;

    private String currnt_group_name;

    private HousingGroupSonAdapter housingGroupSonAdapter = null;

    /**
     * Row picked by the user; it stays 0 until a row is clicked, matching the row highlighted at
     * load, so saving without a click returns the first group.
     */
    private int current_position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            // The back and save buttons belong to the activity layout, not to this fragment;
            // setting a listener replaces any earlier one, so the most recently created son
            // fragment handles both buttons.
            getActivity().findViewById(R.id.group_back).setOnClickListener(this);
            getActivity().findViewById(R.id.save_group).setOnClickListener(this);
            view = inflater.inflate(R.layout.fragment_housing_group_son, container, false);
            data_list = new ArrayList<>();
            // The arguments are expected to carry "id" and "name", as changeSonGroup supplies
            // them.
            Bundle bundle = getArguments();

            current_group_id = bundle.getString("id");

            currnt_group_name = bundle.getString("name");

            initData();
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();

        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleHerdId", current_group_id);
        map.put("groupId", "");

        new InterfaceViaVolleys(getContext()).jsonRequest(
                map,
                HttpUrl.http_gitGroup,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String status = jsonObject.getString("returnStatus");
                            // On "500" only a toast is shown; no adapter is installed and
                            // data_list stays empty, so save reports that no group exists.
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(getContext(), "网络请求失败！");
                                return;
                            }
                            String returnMessage = jsonObject.getString("returnMessage");
                            // returnMessage is itself a JSON array string and is parsed again.
                            JSONArray jsonArray = new JSONArray(returnMessage);
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject_son = jsonArray.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("groupName", jsonObject_son.getString("groupName"));
                                map.put("id", jsonObject_son.getString("id"));
                                data_list.add(map);
                            }

                            housingGroupSonAdapter = new HousingGroupSonAdapter(getActivity(), data_list);

                            housingGroupSonAdapter.setCurrentSelectedPosition(0);

                            ListView listView = (ListView) view.findViewById(R.id.group_list);
                            listView.setOnItemClickListener(HousingGroupSonFragment.this);
                            listView.setAdapter(housingGroupSonAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The context is checked because the fragment may have been replaced or
                        // detached before the reply arrives, and getContext then returns null.
                        if (getContext() != null) {
                            ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                        }
                    }
                }
        );
    }

    private final String mPageName = "HousingGroupSonFragment";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter only tracks the highlighted position; notifyDataSetChanged redraws the rows
        // so the highlight moves.
        housingGroupSonAdapter.setCurrentSelectedPosition(position);
        housingGroupSonAdapter.notifyDataSetChanged();

        current_position = position;
    }

    @Override
    public void onClick(View v) {

        // Both cases that break go on to close the activity; any other id returns without closing
        // it.
        switch (v.getId()) {
            case R.id.group_back:
                // Back sets no result here before the activity closes.
                break;

            case R.id.save_group:
                Intent intent = new Intent();
                // With no groups loaded, the activity stays open and the message names the herd.
                if (data_list == null || data_list.size() == 0) {
                    ToastUtil.showShortToast(getContext(), currnt_group_name + "，还没有创建牛组");
                    return;
                }
                // current_position indexes the rows loaded for this herd; after clicking row 2,
                // group_data is the third group and its id is returned as group_id.
                Map<String, String> group_data = data_list.get(current_position);
                String current_group_name = group_data.get("groupName");
                intent.putExtra("group_name", current_group_name);
                // group_house carries the herd name from the arguments, not the group's name.
                intent.putExtra("group_house", currnt_group_name);
                intent.putExtra("group_id", group_data.get("id"));
                getActivity().setResult(Activity.RESULT_OK, intent);
                break;

            default:
                return;
        }

        // The activity is closed only after the result has been set, so the caller receives it.
        AppManager.getAppManager().finishActivity(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root view, so touches aren't passed to views
        // beneath this layout.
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
        // mPageName keys both the start and the end of the page timing.
        UMengCounts.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
