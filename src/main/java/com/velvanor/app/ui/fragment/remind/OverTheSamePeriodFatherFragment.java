/*
 * Loads synchronization reminders and lets subclasses act on the selected cattle. initData posts
 * the base head plus a remindType to the synchronization endpoint. It broadcasts four summary
 * strings from the reply, turns each list entry into a CowMessage group with a child detail map,
 * then redraws through the adapter. Subclasses build their own controls in initViewSon and must
 * create remindExpandableListAdapter there. notDealWith and saveTongQi post the selected remind
 * ids, and on success they show a toast, update the reminder state and reload the list.
 */
package com.velvanor.app.ui.fragment.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.remind.RemindOverTheSamePeriodAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OverTheSamePeriodFatherFragment extends RemindManySelectedFragment {

    /**
     * initHttpAdapter dereferences this, so a subclass must assign it in initViewSon before the
     * first response arrives.
     */
    protected RemindOverTheSamePeriodAdapter remindExpandableListAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewSon(view);
        return view;
    }

    protected abstract void initViewSon(View view);

    @Override
    protected void initData(String info) {
        Map<String, String> httpInformation = initHttpHead();
        // remindType picks which synchronization reminder set the server returns.
        httpInformation.put("remindType", info);
        new InterfaceViaVolleys(getContext()).jsonRequest(httpInformation, HttpUrl.http_remindSynchronizationInsemination, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A "500" status shows the no-network state with true and parses nothing.
                    if (response.getString("returnStatus").equals("500")) {
                        no_net_status(true);
                        return;
                    }
                    JSONObject result = response.getJSONObject("returnMessage");
                    JSONArray jsonArray = result.getJSONArray("list");
                    // The broadcast goes out before the empty-list check, so receivers registered
                    // for this action get the four values even when the list is empty.
                    Intent intent = new Intent();
                    intent.putExtra("one", result.getString("one"));
                    intent.putExtra("two", result.getString("two"));
                    intent.putExtra("three", result.getString("three"));
                    intent.putExtra("four", result.getString("four"));
                    intent.setAction("OverTheSamePeriodFatherFragment");
                    getActivity().sendBroadcast(intent);
                    int jsonArray_count = jsonArray.length();
                    // An empty first page dismisses the dialog and shows the no-data view. An
                    // empty later page just stops, and rows already loaded stay in the list.
                    if (jsonArray_count == 0) {
                        if (page == 1) {
                            dialog.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
                        no_data.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray_count; i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        CowMessage cowMessage = new CowMessage();
                        cowMessage.setId(j.getString("cattleId"));//牲畜ID
                        cowMessage.setCowNo(j.getString("cattleCowId"));//牛号
                        cowMessage.setCowType(j.getString("cattleType"));//类别
                        cowMessage.setGroupName(j.getString("cattleGroup"));//牛群名

                        // optString yields a value instead of throwing when remindCattleId is
                        // absent. Each other field uses getString, so a missing one jumps to the
                        // catch below, while rows added before it stay in groupData.
                        cowMessage.setRemindId(j.optString("remindCattleId"));//获取提醒ID
                        cowMessage.setIs_check("false");//可选框

                        groupData.add(cowMessage);
                        // The group is added first so initHttpChildData can remove it again if its
                        // details fail to parse.
                        initHttpChildData(j);
                    }
                    initHttpAdapter();
                    dialog.dismiss();

                } catch (Exception e) {
                    no_net_status(false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                no_net_status(false);
            }
        });

    }

    @Override
    protected void initHttpChildData(JSONObject jsonObject) {
        // Keeps the two lists the same length. For example, if the fourth entry lacks tongQiDate,
        // no child is added and the fourth group is removed, so each group index still matches its
        // child index.
        try {
            Map<String, String> childItem = new HashMap<>();
            childItem.put("breedStatus", jsonObject.getString("breedStatus"));//繁殖状态
            childItem.put("days", jsonObject.getString("days"));//天数
            childItem.put("inseminationNum", jsonObject.getString("inseminationNum"));//授精次数
            childItem.put("tongQiInfo", jsonObject.getString("tongQiInfo"));//同期提醒信息
            childItem.put("tongQiDate", jsonObject.getString("tongQiDate"));//同期日期
            childData.add(childItem);
        } catch (JSONException e) {
            e.printStackTrace();
            groupData.remove(groupData.size() - 1);
        }

    }

    @Override
    protected void initHttpAdapter() {
        remindExpandableListAdapter.notifyDataSetChanged();
    }

    //不处理
    protected void notDealWith() {
        Map<String, String> info = new HashMap<>();
        String user_token = PreferenceHelper.readString(getActivity(),
                "app_current_user_info", "user_token");
        info.put("token", user_token);
        StringBuilder stringBuilder = new StringBuilder();
        int selected_items_count = selected_items.size();
        for (int i = 0; i < selected_items_count; i++) {
            // Comma join with no trailing separator, for example "7,9". An empty selection sends
            // an empty string.
            stringBuilder.append(selected_items.get(i).getRemindId());
            if (i < selected_items_count - 1) {

                stringBuilder.append(",");
            }
        }


        info.put("remindCattleIds", stringBuilder.toString());
        new InterfaceViaVolleys(getContext()).jsonRequest(info, HttpUrl.http_noRemind, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("returnStatus").equals("500")) {
                        no_net_status(true);
                        return;
                    }
                    JSONObject result = response.getJSONObject("returnMessage");
                    // success is compared as text, so a value other than "true" or "false" leaves
                    // the screen unchanged.
                    if (result.getString("success").equals("false")) {
                        ToastUtil.showShortToast(getContext(), result.getString("info"));
                    } else if (result.getString("success").equals("true")) {
                        ToastUtil.showShortToast(getContext(), "操作成功！");
                        // On success the reminder state is updated, and loadView reloads the list
                        // without the handled rows.
                        UIUtil.updateRemind(getActivity());
                        loadView();
                    }
                } catch (JSONException e) {
                    no_net_status(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                no_net_status(false);
            }
        });
    }

    //提交同期
    protected void saveTongQi(String type) {
        // Same flow as notDealWith, but it goes to the save-synchronization endpoint and sends the
        // ids under the singular key remindCattleId.
        Map<String, String> info = new HashMap<>();
        String user_token = PreferenceHelper.readString(getActivity(),
                "app_current_user_info", "user_token");
        info.put("token", user_token);
        StringBuilder stringBuilder = new StringBuilder();
        int selected_items_count = selected_items.size();
        for (int i = 0; i < selected_items_count; i++) {
            stringBuilder.append(selected_items.get(i).getRemindId());
            if (i < selected_items_count - 1) {

                stringBuilder.append(",");
            }
        }
        info.put("remindCattleId", stringBuilder.toString());
        // The caller chooses the synchronization method that is sent as type.
        info.put("type", type);//同期方式
        new InterfaceViaVolleys(getContext()).jsonRequest(info, HttpUrl.http_saveTongQi, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("returnStatus").equals("500")) {
                        no_net_status(true);
                        return;
                    }
                    JSONObject result = response.getJSONObject("returnMessage");
                    // A "false" reply shows the server's info text. A "true" reply confirms,
                    // updates the reminders and reloads.
                    if (result.getString("success").equals("false")) {
                        ToastUtil.showShortToast(getContext(), result.getString("info"));
                    } else if (result.getString("success").equals("true")) {
                        ToastUtil.showShortToast(getContext(), "操作成功！");
                        UIUtil.updateRemind(getActivity());
                        loadView();
                    }
                } catch (JSONException e) {
                    no_net_status(false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the no-network state with false.
                no_net_status(false);
            }
        });
    }
}
