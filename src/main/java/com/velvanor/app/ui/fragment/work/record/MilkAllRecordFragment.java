/*
 * Shows a paged, pull-to-refresh list of milk yield records fetched from the server, 20 rows per
 * page. onCreateView builds the view once. initView wires the list, the retry button and the
 * RefreshLayout callbacks. loadData posts the token and page number, then merges the JSON reply
 * into list_milk, which the adapter shares. Refresh, retry and a RESULT_OK return from the detail
 * screen reset current_page to 1 and replace the list, while scrolling to the end increments
 * current_page and appends. The retry and empty panels are switched from the same reply callbacks.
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
import com.velvanor.app.base.ObjectClass.Milk;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.look.MilkAllLookActivity;
import com.velvanor.app.ui.adapter.MilkAllListAdapter;
import com.velvanor.app.ui.view.RefreshLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkAllRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    private View rootView;
    private RelativeLayout no_connect, no_data;
    /**
     * Shared by reference with milkAllListAdapter, so rows are changed here and the adapter is
     * then notified. The whole list is also sent to the detail screen.
     */
    private ArrayList<Milk> list_milk = new ArrayList<>();
    /**
     * One-based page sent with each request. Refresh, retry and a RESULT_OK return reset it to 1,
     * and each load-more increments it.
     */
    private int current_page = 1;
    private RefreshLayout swipeLayout;
    private MilkAllListAdapter milkAllListAdapter;




    /**
     * Key reported to page analytics in onResume and onPause.
     */
    private final String mPageName = "MilkAllFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, wired and first loaded only once per fragment instance. Later
        // calls reuse it, keeping the loaded rows and current_page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_milk_all_record, container, false);
            initView();
            loadData(true);
        }
        // A reused view may still be attached to the previous container, and a View that has a
        // parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        no_connect = (RelativeLayout) rootView.findViewById(R.id.no_connect);
        no_data = (RelativeLayout) rootView.findViewById(R.id.no_data);
        ((TextView) rootView.findViewById(R.id.work_record_no_data_text)).setText("暂无总产记录");

        ListView list_oestrus_record = (ListView) rootView.findViewById(R.id.list_oestrus_record);
        list_oestrus_record.setDividerHeight(0);
        swipeLayout = (RefreshLayout) rootView.findViewById(R.id.oestrus_record_container);
        swipeLayout.setColorSchemeResources(R.color.main_green);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);

        milkAllListAdapter = new MilkAllListAdapter(getActivity(), list_milk);

        // Adding a footer before setAdapter makes ListView wrap the adapter in a
        // HeaderViewListAdapter, which older platform versions need before any footer can be added
        // later. The footer itself is removed straight away.
        View listViewFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        list_oestrus_record.addFooterView(listViewFooter);
        list_oestrus_record.setAdapter(milkAllListAdapter);
        list_oestrus_record.removeFooterView(listViewFooter);
        list_oestrus_record.setSelection(1);

        // With no header and the footer removed, position indexes list_milk directly.
        list_oestrus_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isNetworkConnected(getActivity())) {
                    Intent intent = new Intent(getActivity(), MilkAllLookActivity.class);
                    // The whole list goes as a Serializable extra with the tapped index, so the
                    // detail screen can show that row. Request code 111 is not checked in
                    // onActivityResult.
                    intent.putExtra("list_milk", list_milk);
                    intent.putExtra("number", position);
                    startActivityForResult(intent, 111);
                } else {
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        });
        // Retry restarts from page 1 and replaces whatever rows are held.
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
        // Any request code returning RESULT_OK reloads from page 1.
        if (resultCode == Activity.RESULT_OK) {
            current_page = 1;
            loadData(true);
        }
    }

    private void loadData(final boolean is_refreshing) {
        // The retry panel is hidden before the request. The error paths show it again.
        swipeLayout.setVisibility(View.VISIBLE);
        no_connect.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        // The token comes from the stored user info. The page goes as a decimal string, and rows
        // fixes the page size at 20.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token",token);
        map.put("page", current_page + "");
        map.put("rows", "20");
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map,HttpUrl.http_event_write_viewmilk, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The list is cleared only when the reply arrives, so old rows stay visible
                    // while a refresh is in flight.
                    if (is_refreshing) {
                        list_milk.clear();
                        milkAllListAdapter.setList_milks(list_milk);
                    }
                    // A returnStatus of "500" is treated like a failed request: the retry panel
                    // and toast are shown and no rows are added. On a refresh, the list has
                    // already been cleared by then.
                    if (jsonObject.getString("returnStatus").equals("500")){
                        swipeLayout.setVisibility(View.GONE);
                        no_connect.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    }else {
                        // getString coerces a JSON array value to its text, so this accepts either
                        // an embedded array or a string holding array text. Both are then parsed
                        // by new JSONArray.
                        String object = jsonObject.getString("returnMessage");
                        JSONArray jsonArray_value = new JSONArray(object);
                        int jsonArray_value_length = jsonArray_value.length();
                        // Checked before this page is appended, so the empty panel appears only
                        // when the page is empty and nothing is held. For example, a refresh
                        // returning 0 rows shows it, while an empty page 3 after 40 rows keeps it
                        // hidden.
                        if (jsonArray_value_length == 0 && list_milk.size() == 0) {
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                        // getString throws if any field is missing. Rows added for this page
                        // before that point stay in the list, and the catch below notifies the adapter.
                        for (int i = 0; i < jsonArray_value_length; i++) {
                            JSONObject jsonObject_milk = jsonArray_value.getJSONObject(i);
                            Milk milk = new Milk();
                            milk.setId(jsonObject_milk.getString("id"));
                            milk.setMilkYield(jsonObject_milk.getString("milkYield"));
                            milk.setMilkingDate(jsonObject_milk.getString("milkingDate"));
                            milk.setCowInMilkNumber(jsonObject_milk.getString("cowInMilkNumber"));
                            milk.setDpmId(jsonObject_milk.getString("dpmId"));
                            milk.setFarmId(jsonObject_milk.getString("farmId"));
                            milk.setCreatedBy(jsonObject_milk.getString("createdBy"));
                            milk.setCreatedTime(jsonObject_milk.getString("createdTime"));
                            milk.setIsactive(jsonObject_milk.getString("isactive"));
                            milk.setMilkingDateStr(jsonObject_milk.getString("milkingDateStr"));
                            list_milk.add(milk);
                        }
                        milkAllListAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Parse errors are printed, the adapter is told of any rows already added, and
                    // the retry panel is shown.
                    e.printStackTrace();
                    milkAllListAdapter.notifyDataSetChanged();
                    swipeLayout.setVisibility(View.GONE);
                    no_connect.setVisibility(View.VISIBLE);
                    ToastUtil.showShortToast(getContext(), "网络请求失败！");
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
        // The reload is delayed 500 ms. setRefreshing(false) runs as soon as loadData queues the
        // request, not when the reply comes back.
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
                // The page advances before the request. Because is_refreshing is false, the reply
                // rows are appended after the existing ones. The loading indicator is cleared as
                // soon as the request is queued.
                current_page++;
                loadData(false);
                swipeLayout.setLoading(false);
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so those touches do not
        // pass through to views behind the fragment.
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
