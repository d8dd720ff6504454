/*
 * Shows a paged list of same-period records from the server, with pull-to-refresh, load-more, a
 * retry screen and a detail view. loadData posts the stored user token, current_page and a page
 * size of 20 to HttpUrl.http_tongQiFindInfo, turns each JSON entry into an OverTheSamePeriodItem
 * and adds it to list_cattles, which the adapter renders. onRefresh, the retry button and a
 * RESULT_OK return all reset current_page to 1 and call loadData(true), which replaces the list.
 * onLoad increments the page and calls loadData(false), which appends. Tapping a row opens
 * OverTheSamePeriodLookActivity for that item.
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
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.OverTheSamePeriodItem;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.look.OverTheSamePeriodLookActivity;
import com.velvanor.app.ui.adapter.OverTheSamePeriodRecordAdapter;
import com.velvanor.app.ui.view.RefreshLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史同期记录
 */
public class OverTheSamePeriodRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Cached across onCreateView calls, so inflation, initView and the first load run once per
     * fragment instance and later calls reuse the same view.
     */
    private View rootView;
    private RefreshLayout swipeLayout;
    private RelativeLayout no_connect;
    //adapter
    private OverTheSamePeriodRecordAdapter overTheSamePeriodRecordAdapter;
    /**
     * The adapter holds this same list, so it is changed in place and then notified; assigning a
     * new list would leave the adapter showing the old one.
     */
    private ArrayList<OverTheSamePeriodItem> list_cattles = new ArrayList<>();
    /**
     * The 1-based page number sent as "page". For example, two load-mores after a refresh make it
     * 3.
     */
    private int current_page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before loadData, because loadData uses swipeLayout and no_connect,
        // which initView assigns.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work_record, container, false);
            initView();
            loadData(true);
        }

        // A view can have only one parent, and the cached view may still be attached to the
        // previous container, where adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;

    }

    private void initView() {

        no_connect = (RelativeLayout) rootView.findViewById(R.id.no_connect);

        TextView no_data_text = (TextView) rootView.findViewById(R.id.work_record_no_data_text);
        no_data_text.setText("暂无同期记录");

        ListView listView = (ListView) rootView.findViewById(R.id.list_work_record);
        listView.setDividerHeight(0);

        swipeLayout = (RefreshLayout) rootView.findViewById(R.id.work_record_container);
        swipeLayout.setColorSchemeResources(R.color.main_green);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);

        overTheSamePeriodRecordAdapter = new OverTheSamePeriodRecordAdapter(getActivity(), list_cattles);

        // Adding a footer before setAdapter makes the ListView wrap the adapter so footers can be
        // added later on older platform versions; removing it right away means no footer shows at
        // first.
        View listViewFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(listViewFooter);
        listView.setAdapter(overTheSamePeriodRecordAdapter);
        listView.removeFooterView(listViewFooter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), OverTheSamePeriodLookActivity.class);
                // Positions map straight onto list_cattles because the list has no header view.
                intent.putExtra("cattle_details", list_cattles.get(position));
                startActivityForResult(intent, 101);
            }
        });

        //尝试重新加载按钮
        rootView.findViewById(R.id.no_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A retry starts again from page 1 and replaces whatever the list held.
                current_page = 1;
                loadData(true);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any activity result that returns RESULT_OK reloads
        // the first page.
        if (resultCode == Activity.RESULT_OK) {

            current_page = 1;
            loadData(true);
        }

    }

    /**
     * is_refreshing true replaces the list with the response, false appends to it. Showing the
     * list and hiding no_connect first means a retry leaves the error screen at once.
     */
    private void loadData(final boolean is_refreshing) {

        swipeLayout.setVisibility(View.VISIBLE);
        no_connect.setVisibility(View.GONE);

        //post请求
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("page", current_page + "");
        map.put("rows", "20");

        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_tongQiFindInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    // The list is cleared only when a response arrives, so the old rows stay
                    // visible while the request is pending.
                    if (is_refreshing) {
                        list_cattles.clear();
                        overTheSamePeriodRecordAdapter.notifyDataSetChanged();
                    }

                    // Only the status string "500" is treated as a failed request; any other value
                    // is parsed as data.
                    if (jsonObject.getString("returnStatus").equals("500")) {

                        //获取请求返回错误
                        swipeLayout.setVisibility(View.GONE);
                        no_connect.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");

                    } else {

                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        JSONArray jsonArray = object.getJSONArray("list");
                        int len = jsonArray.length();

                        RelativeLayout no_data = (RelativeLayout) rootView.findViewById(R.id.no_data);
                        // The empty view appears only when this page is empty and nothing is
                        // loaded. On a refresh the list was just cleared, so an empty first page
                        // shows it, but an empty page during load-more keeps the earlier rows.
                        if (len == 0 && list_cattles.size() == 0) {
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < len; i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);

                            OverTheSamePeriodItem overTheSamePeriodItem = new OverTheSamePeriodItem();
                            // getString throws JSONException for a missing key, which jumps to the
                            // catch block; items parsed before that entry stay in the list.
                            overTheSamePeriodItem.setCattleId(object1.getString("cattleId"));
                            overTheSamePeriodItem.setCowId(object1.getString("cowId"));
                            overTheSamePeriodItem.setCowTypeName(object1.getString("cowTypeName"));
                            overTheSamePeriodItem.setOperationCodeName(object1.getString("operationCodeName"));
                            overTheSamePeriodItem.setGroupName(object1.getString("groupName"));
                            overTheSamePeriodItem.setEventDate(object1.getString("eventDate"));
                            overTheSamePeriodItem.setEsiType(object1.getString("esiType"));
                            overTheSamePeriodItem.setDrugCodeName(object1.getString("drugCodeName"));
                            overTheSamePeriodItem.setCattleEventId(object1.getString("cattleEventId"));

                            list_cattles.add(overTheSamePeriodItem);

                            overTheSamePeriodRecordAdapter.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The error screen replaces the list only when there is nothing to show;
                    // otherwise the loaded rows stay and only the toast appears.
                    if (list_cattles.size() == 0) {
                        swipeLayout.setVisibility(View.GONE);
                        no_connect.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showShortToast(getContext(), "数据加载失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network error always swaps in the error screen, even when rows were already
                // loaded.
                swipeLayout.setVisibility(View.GONE);
                no_connect.setVisibility(View.VISIBLE);
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });

    }

    @Override
    public void onRefresh() {

        // loadData only queues the request, so setRefreshing(false) hides the spinner 500 ms after
        // the pull without waiting for the response.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                current_page = 1;
                loadData(true);
                swipeLayout.setRefreshing(false);

            }
        }, 500);
    }

    @Override
    public void onLoad() {

        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is incremented before the request, so the request asks for the next
                // page beyond those already shown.
                current_page++;
                loadData(false);
                swipeLayout.setLoading(false);
            }
        }, 200);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that no child handles, so it does not pass
                // through to views underneath this fragment.
                return true;
            }
        });

    }
}
