/*
 * Shows a paged, pull-to-refresh list of per-batch milk yield entries, 20 rows per page. The
 * entries are built from the server's JSON into batchToBeCompletedItems, which the adapter reads
 * by reference. onCreateView inflates and wires the view once. loadData sends the stored token and
 * the page, and the reply callback either replaces the rows (refresh) or appends them (load-more).
 * Tapping a row opens a detail screen for that single item, and a RESULT_OK return from it reloads
 * from page 1. Failures swap the list for a retry panel whose button restarts at page 1.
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
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.look.MilkYieldLookActivity;
import com.velvanor.app.ui.adapter.MilkYieldRecordListAdapter;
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
 * 单产
 */

public class MilkYieldRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    private View rootView;
    private RelativeLayout no_connect, no_data;
    /**
     * Handed to the adapter at construction and never reassigned, so clear and add here followed
     * by notifyDataSetChanged is how the list view updates.
     */
    private ArrayList<BatchToBeCompletedItem> batchToBeCompletedItems = new ArrayList<>();
    /**
     * One-based page number. Refresh, retry and a returned edit reset it to 1, and load-more
     * increments it.
     */
    private int current_page = 1;
    private RefreshLayout swipeLayout;
    private MilkYieldRecordListAdapter milkYieldRecordListAdapter;

    /**
     * Key reported to page analytics in onResume and onPause.
     */
    private final String mPageName = "MilkYieldRecordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, wiring and the first load happen once per fragment instance. A recreated view
        // reuses the loaded rows and page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_milk_yield, container, false);
            initView();
            loadData(true);
        }
        // The cached view may still belong to the old container, and a View that has a parent
        // cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        no_connect = (RelativeLayout) rootView.findViewById(R.id.no_connect);
        no_data = (RelativeLayout) rootView.findViewById(R.id.no_data);
        ((TextView) rootView.findViewById(R.id.work_record_no_data_text)).setText("暂无单产记录");

        ListView list_oestrus_record = (ListView) rootView.findViewById(R.id.list_milk_yield_record);
        list_oestrus_record.setDividerHeight(0);
        swipeLayout = (RefreshLayout) rootView.findViewById(R.id.milk_yield_record_container);
        swipeLayout.setColorSchemeResources(R.color.main_green);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);

        milkYieldRecordListAdapter = new MilkYieldRecordListAdapter(getActivity(), batchToBeCompletedItems);

        // Adding a footer before setAdapter makes ListView wrap the adapter in a
        // HeaderViewListAdapter, which older platform versions need before footers can be added
        // afterwards. The temporary footer is then removed.
        View listViewFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        list_oestrus_record.addFooterView(listViewFooter);
        list_oestrus_record.setAdapter(milkYieldRecordListAdapter);
        list_oestrus_record.removeFooterView(listViewFooter);
        list_oestrus_record.setSelection(1);

        list_oestrus_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the total list, this opens without a network check. It passes only the
                // tapped item, which is Serializable, as putSerializable needs.
                Intent intent = new Intent(getActivity(), MilkYieldLookActivity.class);
                Bundle bundle = new Bundle();
                // No header is present and the footer was removed, so position is a direct index
                // into batchToBeCompletedItems.
                bundle.putSerializable("milk_yield", batchToBeCompletedItems.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
            }
        });
        // Retry restarts from page 1 and replaces the held rows.
        rootView.findViewById(R.id.no_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                current_page = 1;
                loadData(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning RESULT_OK reloads from page 1, not just 105.
        if (resultCode == Activity.RESULT_OK) {
            current_page = 1;
            loadData(true);
        }
    }

    private void loadData(final boolean is_refreshing) {
        // The retry panel is hidden up front. The failure paths bring it back.
        swipeLayout.setVisibility(View.VISIBLE);
        no_connect.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token",token);
        // The page is sent as a decimal string, and rows fixes the page size at 20.
        map.put("page", current_page + "");
        map.put("rows", "20");
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map,HttpUrl.http_findPagingSingleYield, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The rows are cleared only when the reply arrives, so a refresh keeps the old
                    // rows on screen until then.
                    if (is_refreshing) {
                        batchToBeCompletedItems.clear();
                        milkYieldRecordListAdapter.notifyDataSetChanged();
                    }
                    // A returnStatus of "500" shows the retry panel and a toast without adding
                    // rows. On a refresh, the list is already empty at that point.
                    if ("500".equals(jsonObject.getString("returnStatus"))){
                        swipeLayout.setVisibility(View.GONE);
                        no_connect.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    }else {
                        // getJSONArray requires returnMessage to be an actual JSON array. A string
                        // holding array text throws JSONException and goes to the catch below.
                        JSONArray jsonArray_value = jsonObject.getJSONArray("returnMessage");
                        int jsonArray_value_length = jsonArray_value.length();
                        // Evaluated before appending, so the empty panel shows only for an empty
                        // page with nothing held. For example, a refresh returning 0 rows shows
                        // it, but an empty page 2 after 20 rows keeps it hidden.
                        if (jsonArray_value_length == 0 && batchToBeCompletedItems.size() == 0) {
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < jsonArray_value_length; i++) {
                            JSONObject jsonObject_milk = jsonArray_value.getJSONObject(i);
                            BatchToBeCompletedItem batchToBeCompletedItem = new BatchToBeCompletedItem();
                            // Server keys map to differently named setters: batchNum goes to
                            // setPici, milkDate to setJinaiDate and createdTime to setLuruDate.
                            batchToBeCompletedItem.setBanci(jsonObject_milk.getString("banci"));
                            batchToBeCompletedItem.setPici(jsonObject_milk.getString("batchNum"));
                            batchToBeCompletedItem.setJinaiDate(jsonObject_milk.getString("milkDate"));
                            batchToBeCompletedItem.setMilkAmountId(jsonObject_milk.getString("milkAmountId"));
                            batchToBeCompletedItem.setLuruDate(jsonObject_milk.getString("createdTime"));
                            batchToBeCompletedItems.add(batchToBeCompletedItem);
                        }
                        milkYieldRecordListAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A missing key or a wrong type lands here. Rows added earlier in the loop
                    // stay in the list, and the retry panel replaces the list view.
                    swipeLayout.setVisibility(View.GONE);
                    no_connect.setVisibility(View.VISIBLE);
                    ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeLayout.setVisibility(View.GONE);
                no_connect.setVisibility(View.VISIBLE);
                ToastUtil.showShortToast(getContext(),"网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reload waits 500 ms. The spinner is cleared once the request is queued, before any
        // reply.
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
                // The page advances before the request, and the reply rows are appended because
                // is_refreshing is false.
                current_page++;
                loadData(false);
                swipeLayout.setLoading(false);
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes touches that reach the root view, keeping them from falling
        // through to views behind the fragment.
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
        UMengCounts.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
