/*
 * Shows a paged list of event records fetched over HTTP, with pull-to-refresh, load-more and a
 * no-connection retry screen. Subclasses set the protected fields (endpoint, event type,
 * empty-list text, detail activity class and the flag that picks which JSON field fills the type
 * column) before the view is created, because onCreateView uses them at once. Refresh, retry and a
 * RESULT_OK return reset current_page to 1 and reload with clearing, while load-more advances
 * current_page and appends. Every load goes through loadData, whose callback fills list_cattles,
 * the list handed to the adapter and read by item clicks.
 */
package com.velvanor.app.ui.fragment.work.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.CattleRecordListAdapter;
import com.velvanor.app.ui.view.RefreshLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private View rootView;
    private RelativeLayout no_connect;
    private RefreshLayout swipeLayout;
    private CattleRecordListAdapter cattleRecordListAdapter;
    /**
     * Backing list shared with the adapter: loadData clears it on a refreshing load and appends to
     * it otherwise, and item clicks index into it.
     */
    private ArrayList<CowMessage> list_cattles = new ArrayList<>();
    /**
     * 1-based page number sent as the page parameter; only refresh, retry and an OK activity
     * result set it back to 1.
     */
    private int current_page = 1;
    //sub class need to add
    protected boolean is_mor_or_cure_or_treat = false;
    protected String no_data_text;
    protected String http;
    protected String eventType;
    protected Class start_class_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //防止fragment切换后重复加载错误！
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_work_record, container, false);
            initView();
            loadData(true, http, eventType);
        }
        // A reused view may still be attached to the previous container, and a View can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {
        no_connect = (RelativeLayout) rootView.findViewById(R.id.no_connect);
        // no_data_text is read once here, so the subclass must have set it before onCreateView.
        TextView work_record_no_data_text=(TextView)rootView.findViewById(R.id.work_record_no_data_text);
        work_record_no_data_text.setText(no_data_text);
        ListView listView = (ListView) rootView.findViewById(R.id.list_work_record);
        //partition item
        listView.setDividerHeight(0);
        swipeLayout = (RefreshLayout) rootView.findViewById(R.id.work_record_container);
        swipeLayout.setColorSchemeResources(R.color.main_green);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        cattleRecordListAdapter = new CattleRecordListAdapter(getActivity(), list_cattles);
        // Adding a footer before setAdapter makes ListView wrap the adapter in a
        // HeaderViewListAdapter, so footers can be added and removed later; removing it straight
        // after leaves none visible.
        View listViewFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(listViewFooter);
        listView.setAdapter(cattleRecordListAdapter);
        listView.removeFooterView(listViewFooter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), start_class_name);
                // No header is added, so position indexes list_cattles directly. CowMessage is
                // Parcelable, so it goes in as a Parcelable extra.
                intent.putExtra("cattle_details", list_cattles.get(position));
                startActivityForResult(intent, 101);
            }
        });
        rootView.findViewById(R.id.no_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_page = 1;
                loadData(true, http, eventType);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code only, so any started activity returning RESULT_OK triggers a
        // full reload from page 1; other results leave the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                current_page = 1;
                loadData(true, http, eventType);
            default:
                break;
        }
    }

    /**
     * With is_refreshing true the list is emptied when a reply arrives; with false the new rows
     * are appended. The http and eventType parameters shadow the fields of the same name, and
     * every caller passes those fields.
     */
    private void loadData(final boolean is_refreshing, final String http, final String eventType) {
        swipeLayout.setVisibility(View.VISIBLE);
        no_connect.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(),
                "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("page", current_page + "");
        map.put("rows", "20");
        map.put("eventType", eventType);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map, http, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Clearing happens before the status check, so a refresh answered with status
                    // 500 also leaves the list empty.
                    if (is_refreshing) {
                        list_cattles.clear();
                        cattleRecordListAdapter.notifyDataSetChanged();
                    }
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        swipeLayout.setVisibility(View.GONE);
                        no_connect.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                    } else {
                        String returnMessage = jsonObject.getString("returnMessage");
                        // returnMessage holds the records as a JSON array inside a string, so it
                        // is read as a string and parsed a second time.
                        JSONArray jsonArray = new JSONArray(returnMessage);
                        int returnLength = jsonArray.length();
                        RelativeLayout no_data = (RelativeLayout) rootView.findViewById(R.id.no_data);
                        // The empty view shows only when this page is empty and nothing is listed
                        // yet; an empty load-more page after earlier rows keeps it hidden.
                        if (returnLength == 0 && list_cattles.size() == 0) {
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < returnLength; i++) {
                            JSONObject eventJson = jsonArray.getJSONObject(i);
                            CowMessage cowMessage = new CowMessage();
                            // getString throws on a missing eventId or cowId, which stops the loop
                            // and lands in the catch below with earlier rows kept; optString gives
                            // an empty string for missing optional keys.
                            cowMessage.setId(eventJson.getString("eventId"));
                            cowMessage.setCowNo(eventJson.getString("cowId"));
                            // The flag picks the source of the type column, description when set
                            // and gynecology otherwise; group name and date come from the same
                            // keys in both branches.
                            if (is_mor_or_cure_or_treat) {
                                cowMessage.setCowType(eventJson.optString("description"));
                                cowMessage.setGroupName(eventJson.optString("cattleGroupName"));
                                cowMessage.setIs_check(eventJson.optString("eventDate"));
                            } else {
                                cowMessage.setCowType(eventJson.optString("gynecology"));
                                cowMessage.setGroupName(eventJson.optString("cattleGroupName"));
                                cowMessage.setIs_check(eventJson.optString("eventDate"));
                            }
                            list_cattles.add(cowMessage);
                            cattleRecordListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure gets the same no-connection screen as a transport error.
                    e.printStackTrace();
                    swipeLayout.setVisibility(View.GONE);
                    no_connect.setVisibility(View.VISIBLE);
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeLayout.setVisibility(View.GONE);
                no_connect.setVisibility(View.VISIBLE);
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay comes before the request, and setRefreshing(false) runs as soon as
        // loadData returns rather than when the reply arrives.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                current_page = 1;
                loadData(true, http, eventType);
                swipeLayout.setRefreshing(false);
            }
        }, 500);
    }

    @Override
    public void onLoad() {
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before loading so the request asks for the next page; false
                // keeps the existing rows.
                current_page++;
                loadData(false, http, eventType);
                swipeLayout.setLoading(false);
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consuming every touch that reaches the root view stops it from passing to views behind
        // this fragment's layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

}
