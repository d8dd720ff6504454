/*
 * Shows the rows returned for one work-plan date and one event type in an expandable list, each
 * row a group with extra detail values. newInstance puts the type in the arguments and onCreate
 * reads it back. onCreateView sets up the list and calls initData, which takes the token, farm id
 * and work plan from the hosting activity's intent extras and sends them with the type. The reply
 * fills two parallel lists and a new adapter, and the adapter's callback drives
 * groupExpandedPosition, which closes the group opened before when another one opens.
 */
package com.velvanor.app.ui.fragment.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.WorkPlan;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.WorkPlanExAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlanDryMilkFragment extends Fragment {
    private String type;
    private ViewPager viewPager;
    private ExpandableListView mListView;
    /**
     * Index i of this list and of mChilderDatas describe the same row; the adapter is given both
     * and relies on their equal length.
     */
    private ArrayList<WorkPlan> mDatas = new ArrayList<>();
    private ArrayList<Map<String,String>> mChilderDatas = new ArrayList<>();
    private WorkPlanExAdapter mAdapter;
    /**
     * Starts at 0, so the first expansion also collapses group 0, which does nothing if group 0 is
     * not open.
     */
    protected int last_expandable_position = 0;
    /**
     * Storing the type in the arguments bundle means the framework hands it back when it recreates
     * the fragment, unlike a plain setter.
     */
    public static WorkPlanDryMilkFragment newInstance(String type){
        WorkPlanDryMilkFragment fragment = new WorkPlanDryMilkFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            type = getArguments().getString("type");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_plan_day, container, false);
        mListView = (ExpandableListView) view.findViewById(R.id.main_list_view);
        // Null removes the default expand/collapse arrow from each group header.
        mListView.setGroupIndicator(null);
        initData();
        return view;
    }

    private void initData() {
        // Requires the activity's intent to carry a "bundle" extra holding a WorkPlan under
        // "work_plan" plus "token" and "farmId"; only the plan's date is sent.
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        WorkPlan workPlan = (WorkPlan) bundle.getSerializable("work_plan");
        Map<String, String> map = new HashMap<>();
        map.put("token", bundle.getString("token"));
        map.put("farmId", bundle.getString("farmId"));
        map.put("eventDate", workPlan.getDate());
        map.put("eventType", type);
        new InterfaceViaVolleys(getActivity()).jsonRequest(map, HttpUrl.detailForWorkPlan, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if(status.equals("500")){
                        ToastUtil.showShortToast(getActivity(),"网络请求失败！");
                    }else{
                        // The rows value is read as text and parsed again as a JSON array, so a
                        // value that is not an array throws and ends in the catch.
                        String rows = jsonObject.getString("rows");
                        JSONArray array = new JSONArray(rows);
                        // Each row appends one WorkPlan and one detail map, keeping both lists the
                        // same length; a view built again (a pager page revisited) starts afresh.
                        mDatas.clear();
                        mChilderDatas.clear();
                        for(int i=0;i<array.length();i++){
                            Map<String,String> map = new HashMap<String, String>();
                            WorkPlan workPlan = new WorkPlan();
                            JSONObject object1 = array.getJSONObject(i);
                            // Only cowId and afterCalvingDays may be missing, and each falls back
                            // to an empty string. If groupName, toCalvingDays, predictCalvingDate,
                            // cowType or lactationNum is absent, the row throws, the adapter below
                            // is never rebuilt, and the rows parsed before it stay in the lists.
                            if(object1.has("cowId")){
                                workPlan.setCowId(object1.getString("cowId"));
                            }else{
                                workPlan.setCowId("");
                            }
                            if(object1.has("afterCalvingDays")){
                                workPlan.setAfterCalvingDays(object1.getString("afterCalvingDays"));
                                map.put("afterCalvingDays",object1.getString("afterCalvingDays"));
                            }else{
                                map.put("afterCalvingDays","");
                            }

                            workPlan.setGroupName(object1.getString("groupName"));
                            workPlan.setToCalvingDays(object1.getString("toCalvingDays"));
                            // The date comes as a millisecond timestamp in text form; it is parsed
                            // to a long and formatted through TimeUtil, and the same work is
                            // repeated for the child map.
                            workPlan.setPredictCalvingDate(TimeUtil.getDateTimeLong2String(Long.valueOf(object1.getString("predictCalvingDate"))));
                            workPlan.setCowType(object1.getString("cowType"));
                            // A fixed suffix is appended to the lactation number for display.
                            workPlan.setLactationNum(object1.getString("lactationNum")+"胎");
                            mDatas.add(workPlan);
                            //存放数据
                            map.put("toCalvingDays",object1.getString("toCalvingDays"));
                            map.put("predictCalvingDate",TimeUtil.getDateTimeLong2String(Long.valueOf(object1.getString("predictCalvingDate"))));
                            mChilderDatas.add(map);
                        }
                        // A fresh adapter is made on each successful reply and replaces any
                        // earlier one on the list.
                        mAdapter = new WorkPlanExAdapter(getActivity(), mDatas,mChilderDatas,type);
                        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
                            @Override
                            public void onCattleListDelete(int childPosition) {
                                // The index the adapter reports is used directly as the group to
                                // toggle.
                                groupExpandedPosition(childPosition);
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getActivity(),"网络请求失败,请检查网络！");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getActivity(),"网络请求失败,请检查网络！");
            }
        });
    }
    /**
     * Toggles one group. Example: group 2 is open and group 5 is chosen, so 2 collapses, 5 expands
     * and 5 is recorded. Choosing 5 again collapses it but leaves 5 recorded. Choosing 3 next
     * collapses 5 (already closed, so nothing changes) and expands 3.
     */
    protected void groupExpandedPosition(int groupPosition) {
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            mListView.collapseGroup(this.last_expandable_position);
            mListView.expandGroup(groupPosition);
            last_expandable_position = groupPosition;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looks up the pager in the host activity's layout by id; the result is null if that
        // layout has no such view.
        viewPager = (ViewPager)activity.findViewById(R.id.view_pager_fragment);
    }
}
