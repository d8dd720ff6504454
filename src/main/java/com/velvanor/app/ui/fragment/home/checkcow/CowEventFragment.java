/*
 * Shows one cow's event history as a paged list and opens a read-only detail screen for a tapped
 * event. loadData builds a request for the current page from the host activity's cattleId and
 * cowId extras. getCattleEvent turns the reply into CowEvent rows appended to listCowEvents, the
 * list the adapter shows. currentPage and total are shared by the scroll listener, pull-to-refresh
 * and load-more callbacks: each moves the page and calls loadData, and a failed reply moves it
 * back. A tap maps the event's type code to a permission key and an activity class, then
 * onItemClickListener checks permissions and starts that activity.
 */
package com.velvanor.app.ui.fragment.home.checkcow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowEvent;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.look.AbortionLookActivity;
import com.velvanor.app.ui.activity.work.look.CalvingLookActivity;
import com.velvanor.app.ui.activity.work.look.CureLookActivity;
import com.velvanor.app.ui.activity.work.look.DryMilkLookActivity;
import com.velvanor.app.ui.activity.work.look.InseminationLookActivity;
import com.velvanor.app.ui.activity.work.look.MorbidityLookActivity;
import com.velvanor.app.ui.activity.work.look.OestrusLookActivity;
import com.velvanor.app.ui.activity.work.look.OutlierLookActivity;
import com.velvanor.app.ui.activity.work.look.OverTheSamePeriodLookActivity;
import com.velvanor.app.ui.activity.work.look.PregnancyExaminationLookActivity;
import com.velvanor.app.ui.activity.work.look.ToneGroupLookActivity;
import com.velvanor.app.ui.activity.work.look.TreatmentLookActivity;
import com.velvanor.app.ui.activity.work.look.WeaningLookActivity;
import com.velvanor.app.ui.adapter.CowEventListAdapter;
import com.velvanor.app.ui.view.RefreshLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CowEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RefreshLayout swipeLayout;
    private View rootView;
    private CowEventListAdapter celAdapter;
    /**
     * Backing list shared with celAdapter; it is changed in place and then notifyDataSetChanged is
     * called, so the adapter must keep this same instance.
     */
    private List<CowEvent> listCowEvents = new ArrayList<>();
    /**
     * 1-based page number sent to the server; every request asks for 15 rows, so page n covers
     * rows 15(n-1)+1 to 15n.
     */
    private int currentPage = 1;
    private final String mPageName = "CowEventFragment";
    /**
     * Event count from the last reply's number field; it stays 0 until a reply arrives, which
     * keeps scroll paging from starting.
     */
    private int total = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the list, its loaded rows and the
        // current page survive, and only the first creation sends a request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_cowevent_fragment, container, false);
            initXList();
            loadData();
        }
        // A cached view may still be attached to its old container, and a view that has a parent
        // cannot be added to another, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initXList() {
        ListView mListView = (ListView) rootView.findViewById(R.id.lv_content);
        mListView.setDividerHeight(0);
        swipeLayout = (RefreshLayout) rootView.findViewById(R.id.event_list_container);
        swipeLayout.setColorSchemeResources(R.color.main_green);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        celAdapter = new CowEventListAdapter(getActivity(), listCowEvents);
        // On older Android versions a ListView only accepts footers if one was added before
        // setAdapter, which wraps the adapter; the footer is removed right after, so none shows at
        // start.
        View listViewFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        mListView.addFooterView(listViewFooter);
        mListView.setAdapter(celAdapter);
        mListView.removeFooterView(listViewFooter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the footer removed, position indexes listCowEvents directly.
                final String eventId = listCowEvents.get(position).getId();
                final String eventType = listCowEvents.get(position).getEventType();
                final String source = listCowEvents.get(position).getSource();
                // Each handled type code picks the permission key to look up in LimitsManager and
                // the detail activity to open; a code not listed here makes the tap do nothing.
                switch (eventType) {
                    case "047003":
                        onItemClickListener(eventId, "workHeat", OestrusLookActivity.class, source);
                        break;
                    case "047004":
                        onItemClickListener(eventId, "workInsemination", InseminationLookActivity.class, source);
                        break;
                    case "047005":
                        onItemClickListener(eventId, "workPD", PregnancyExaminationLookActivity.class, source);
                        break;
                    case "047007":
                        onItemClickListener(eventId, "workCalving", CalvingLookActivity.class, source);
                        break;
                    case "047008":
                        onItemClickListener(eventId, "workWeaning", WeaningLookActivity.class, source);
                        break;
                    case "047009":
                        onItemClickListener(eventId, "workAbortion", AbortionLookActivity.class, source);
                        break;
                    case "047010":
                        onItemClickListener(eventId, "workDryMilk", DryMilkLookActivity.class, source);
                        break;
                    case "047012"://分群
                        onItemClickListener(eventId, "workChangegrp", ToneGroupLookActivity.class, source);
                        break;
                    case "047013"://离群
                        onItemClickListener(eventId, "workExit", OutlierLookActivity.class, source);
                        break;
                    case "047015"://发病
                        onItemClickListener(eventId, "workAppWorkSickness", MorbidityLookActivity.class, source);
                        break;
                    case "047016"://治疗
                        onItemClickListener(eventId, "workAppWorkTreatment", TreatmentLookActivity.class, source);
                        break;
                    case "047017"://治愈
                        onItemClickListener(eventId, "workAppWorkCure", CureLookActivity.class, source);
                        break;
                    case "047019"://同期化
                        onItemClickListener(eventId, "workAppWorkSi", OverTheSamePeriodLookActivity.class, source);
                        break;
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is handled, so a fling loads the next page once it stops on
                // the last row, not while it is still moving.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
                        // Paging continues only while the server total goes past every page fetched
                        // so far. With total 31: at page 2, 31 > 30 loads page 3; at page 3, 31
                        // > 45 stops.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && total > currentPage * 15) {
                            currentPage++;
                            loadData();
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Opens the detail screen with the event id and a limited flag, but only when the event's
     * source is not "4"; otherwise the tap is ignored.
     */
    private void onItemClickListener(String eventId, String work_id, Class class_name, String source) {
        if (!source.equals("4")) {
            Intent intent = new Intent();
            intent.putExtra("eventId", eventId);
            Map<String, String> limits = LimitsManager.getLimitsManager(getActivity()).getLimits();
            // An absent key means no screen opens; a present key opens the screen in both cases,
            // and only the limited extra differs.
            if (limits.containsKey(work_id)) {
                if (!limits.get(work_id).equals("null")) { //权限 0--null  1--有权限
                    intent.putExtra("limited", "1");
                } else {
                    intent.putExtra("limited", "0");
                }
                intent.setClass(getActivity(), class_name);
                startActivity(intent);
            }


        }
    }

    /**
     * Reads the saved token and the host activity's cattleId and cowId extras; when the fragment
     * is detached, getActivity returns null and no request is sent, leaving currentPage as the
     * caller set it.
     */
    private void loadData() {
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            String cattleId = intent.getStringExtra("cattleId");
            String cowId = intent.getStringExtra("cowId");
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("cowId", cowId);
            map.put("cattleId", cattleId);
            map.put("page", "" + currentPage);
            // Must match the 15 used in the scroll listener's total check, which assumes pages of
            // this size.
            map.put("rows", "15");
            getCattleEvent(map);
        }
    }

    private void getCattleEvent(Map<String, String> map) {
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_get_cattle_event, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    String number = jsonObject.getString("number");
                    // total is read before the status check, so it is updated from every reply
                    // that parses, including non-200 ones.
                    total = Integer.parseInt(number);
                    if (status.equals("200")) {
                        JSONArray ja = jsonObject.getJSONArray("returnMessage");
                        // Rows are appended to the current list. Only a page-1 answer clears it, so
                        // each later page adds to the pages already loaded.
                        if (currentPage == 1 && listCowEvents.size() > 0) {
                            listCowEvents.clear();
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            CowEvent cowEvent = new CowEvent();
                            // Every field except eventMessage is required: a missing one throws
                            // JSONException and ends the loop, while optString yields an empty
                            // string for a missing message.
                            cowEvent.setId(jo.getString("id"));
                            cowEvent.setName(jo.getString("eventTypename"));
                            cowEvent.setRecorddate(jo.getString("event_date"));
                            cowEvent.setEventMessage(jo.optString("eventMessage"));
                            cowEvent.setEventType(jo.getString("eventType"));
                            cowEvent.setSource(jo.getString("source"));

                            listCowEvents.add(cowEvent);
                        }
                        celAdapter.notifyDataSetChanged();
                    } else {
                        // A rejected page is rolled back so the next scroll or load asks for the
                        // same page again; page 1 is never moved below 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        ToastUtil.showShortToast(CowEventFragment.this.getContext(), "网络请求失败！");
                    }
                } catch (JSONException e) {
                    // Rows parsed before the failing field are already in the list, so the adapter
                    // is refreshed to show them.
                    celAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures roll the page back in the same way as a rejected reply.
                if (currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes any touch that reaches the root without a child handling it, so
        // it does not pass to views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    public void onRefresh() {
        // The page is reset before the request and the list is cleared when page 1 answers, so
        // refreshed rows replace the old ones instead of appending. The spinner stops once the
        // request is sent, not when it answers.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadData();
                swipeLayout.setRefreshing(false);
            }
        }, 500);
    }

    @Override
    public void onLoad() {
        // Load-more advances the page after a one-second delay; unlike the scroll path it does not
        // compare against total, and the loading indicator is cleared as soon as the request is
        // sent.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                loadData();
                swipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page timer that onPause ends under the same name, and records one query event
        // tagged cow_event on each resume.
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "cow_event");
        UMengCounts.onEvent(getActivity(), "amnc_tj_query", map);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
