/*
 * Lists the cows behind one work-plan event type for a month in an expandable list. The launching
 * page passes the token, farm id, month, event type code and title in a nested Bundle. initData
 * shows the title and requests the detail rows for that type. Each reply row becomes a WorkPlan
 * group plus a child map of calving figures at the same index, and both lists go to
 * WorkPlanExAdapter together with the type. The adapter's callback drives groupExpandedPosition,
 * which collapses the last group it opened before expanding another.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.WorkPlan;
import com.velvanor.app.base.common.BaseActivity;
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

/**
 * 统计某月的某一类工作计划
 *
 */

public class WorkPlanMonthTotalActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * The event type code ("g", "w" or "c" from the month page) is sent as eventType and handed to
     * the adapter.
     */
    private String type;
    private ExpandableListView mListView;

    /**
     * Parallel lists: group i in mDatas and child map i in mChilderDatas come from the same reply
     * row.
     */
    private ArrayList<WorkPlan> mDatas = new ArrayList<>();
    private ArrayList<Map<String, String>> mChilderDatas = new ArrayList<>();

    private WorkPlanExAdapter mAdapter;

    /**
     * The group last expanded by groupExpandedPosition. It starts at 0, so the first expansion
     * also collapses group 0, which does nothing if that group is closed.
     */
    protected int last_expandable_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_month_total);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (ExpandableListView) findViewById(R.id.main_list_view);
        // A null indicator removes the default expand arrow from the group rows.
        mListView.setGroupIndicator(null);
        mTitle = (TextView) findViewById(R.id.work_plan_day_title);
    }

    private void initData() {
        // getBundleExtra returns null when the Intent lacks the "bundle" extra, and the next line
        // would then throw.
        Bundle b = getIntent().getBundleExtra("bundle");
        // The format string takes the type title first and the month second.
        mTitle.setText(getString(R.string.plan_event_month, b.getString("title"), b.getString("eventMonth")));
        Map<String, String> map = new HashMap<>();
        type = b.getString(WorkPlanMonthActivity.EVENTTYPE);
        map.put("token", b.getString("token"));
        map.put("farmId", b.getString("farmId"));
        // The month goes out under the key "month" here, while the month page sent "eventMonth".
        map.put("month", b.getString("eventMonth"));
        map.put("eventType", type);
        new InterfaceViaVolleys(WorkPlanMonthTotalActivity.this).jsonRequest(map, HttpUrl.detailForWorkPlan, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // As on the month page, a body status of "500" counts as a failure, and any
                    // other value is parsed.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(WorkPlanMonthTotalActivity.this, "网络请求失败！");
                    } else {
                        String object = jsonObject.getString("rows");
                        JSONArray rows = new JSONArray(object);
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject chat = rows.getJSONObject(i);
                            WorkPlan data = new WorkPlan();
                            Map<String, String> childData = new HashMap<String, String>();
                            // afterCalvingDays, cowId and lactationNum are optional. An absent key
                            // leaves the WorkPlan field unset, and for afterCalvingDays the child
                            // map also lacks the entry.
                            if (chat.has("afterCalvingDays")) {
                                data.setAfterCalvingDays(chat.getString("afterCalvingDays"));
                                childData.put("afterCalvingDays", chat.getString("afterCalvingDays"));
                            }
                            if (chat.has("cowId")) {
                                data.setCowId(chat.getString("cowId"));
                            }
                            if (chat.has("lactationNum")) {
                                // The 胎 suffix is added here, so the stored value is display text,
                                // not a number.
                                data.setLactationNum(chat.getString("lactationNum") + "胎");
                            }
                            // groupName, toCalvingDays, predictCalvingDate and cowType are
                            // required. A missing one throws JSONException, which stops parsing
                            // and shows the toast.
                            data.setGroupName(chat.getString("groupName"));
                            data.setToCalvingDays(chat.getString("toCalvingDays"));
                            // The date must be numeric text for Long.valueOf. TimeUtil then
                            // formats the resulting long as a string.
                            data.setPredictCalvingDate(TimeUtil.getDateTimeLong2String(Long.valueOf(chat.getString("predictCalvingDate"))));
                            data.setCowType(chat.getString("cowType"));
                            mDatas.add(data);
                            // The child map repeats the calving figures so that the adapter can
                            // show them under group i.
                            childData.put("toCalvingDays", chat.getString("toCalvingDays"));
                            childData.put("predictCalvingDate", TimeUtil.getDateTimeLong2String(Long.valueOf(chat.getString("predictCalvingDate"))));
                            mChilderDatas.add(childData);
                        }
                        mAdapter = new WorkPlanExAdapter(WorkPlanMonthTotalActivity.this, mDatas, mChilderDatas, type);
                        // Each group position the adapter reports through this callback toggles
                        // that group.
                        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
                            @Override
                            public void onCattleListDelete(int groupPosition) {
                                groupExpandedPosition(groupPosition);
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(WorkPlanMonthTotalActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(WorkPlanMonthTotalActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    protected void groupExpandedPosition(int groupPosition) {
        //判断该组是否是展开的，如果是，然后折叠，否则弹开  默认弹开的组只能有一个
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            //点击合伸展了的组，收缩原有的组
            mListView.collapseGroup(last_expandable_position);
            //收缩之后把当前的组，伸展开
            mListView.expandGroup(groupPosition);
            //记录的值复制给last_expandable_position
            last_expandable_position = groupPosition;
        }
    }
}
