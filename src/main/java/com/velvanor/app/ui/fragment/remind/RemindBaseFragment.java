/*
 * Base for paged cattle reminder lists shown in an ExpandableListView. Each server row becomes a
 * CowMessage group entry, and the subclass adds a matching child detail map. loadView clears all
 * state, shows a loading dialog and requests page 1. Scrolling to the bottom while every page so
 * far came back full requests the next page, which is appended. Subclasses pick the request
 * address in initData, build child maps in initHttpChildData and redraw in initHttpAdapter.
 * Selection is kept both in selected_items and in each row's is_check flag, and refresh syncs the
 * select-all button with them.
 */
package com.velvanor.app.ui.fragment.remind;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RemindBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept, so the same view is returned when the fragment's view is recreated.
     */
    private View view = null;

    protected TextView all_select_button;//全选按钮
    protected RelativeLayout no_connect;
    protected RelativeLayout no_data;
    /**
     * Rows the user picked; refresh compares its size with groupData to set the select-all state.
     */
    protected ArrayList<CowMessage> selected_items = new ArrayList<CowMessage>();
    /**
     * The group that groupExpandedPosition collapses when another group is opened.
     */
    protected int last_expandable_position = 0;//上次展开的group下标
    protected boolean is_all_select = false;//是否全选
    protected ExpandableListView expandableListView;
    /**
     * groupData and childData are kept the same length, so child entry i holds the details for
     * group i.
     */
    protected ArrayList<CowMessage> groupData;//Group所需数据
    protected ArrayList<Map<String, String>> childData;//Child所需数据

    /**
     * 1-based page number sent with each request; a page holds 10 rows.
     */
    protected int page = 1;

    /**
     * Set only by the retry button, so no_net_status shows a failure toast just for user-started
     * retries. It is cleared once the toast has been shown.
     */
    protected boolean is_load_fail = false;

    /**
     * Replaced by each getProgress call and dismissed on response or failure.
     */
    protected Dialog dialog = null;

    /**
     * Walks from the parent up to the topmost ancestor fragment. This fragment must have a parent
     * fragment.
     */
    protected Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reminds, container, false);
        }

        // A reused view may still be attached to its old container, and adding a view that already
        // has a parent throws. It is detached here first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Must run after onCreateView because it looks up children of the stored view; string_id is
     * the text shown when there are no reminders.
     */
    protected void initView(int string_id) {
        //暂时没有联网
        no_connect = (RelativeLayout) view.findViewById(R.id.no_connect);
        no_data = (RelativeLayout) view.findViewById(R.id.no_data);
        TextView remind_no_data_text = (TextView) view.findViewById(R.id.remind_no_data_text);
        remind_no_data_text.setText(string_id);

        expandableListView = (ExpandableListView) view.findViewById(R.id.show_remind_list);
        expandableListView.setGroupIndicator(null);

        //创建数据组和子程序数据组
        if (groupData == null || childData == null) {
            groupData = new ArrayList<CowMessage>();
            childData = new ArrayList<Map<String, String>>();
        }

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // At the last row, page*10 rows means every page so far was full, so
                        // another may exist. For example, page 2 with 20 rows loads page 3, but 15
                        // rows stops.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (groupData.size() >= page * 10) {
                                page++;
                                initData();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The no-connection view is shown only after no_net_status has emptied the lists, so the
        // retry restarts cleanly at page 1.
        view.findViewById(R.id.no_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                is_load_fail = true;
                getProgress();
                initData();
            }
        });

    }

    /**
     * Loading dialog that the back key can close but a tap outside cannot.
     */
    protected void getProgress() {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(inView());
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);// 点击外部不取消dialog
        dialog.setCancelable(true);//是否可以取消dialog
    }

    /**
     * Sends the paged request with token and paging parameters. A returnStatus of "500", any parse
     * exception or a network error goes to no_net_status. An empty first page shows the no-data
     * view; otherwise rows are appended and the adapter refreshed.
     */
    protected void initData(String http) {
        Map<String, String> map = initHttpHead();

        InterfaceViaVolleys volleys = new InterfaceViaVolleys(getContext());
        volleys.jsonRequest(map, http, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        no_net_status(true);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        int len = jsonArray.length();

                        if (len == 0) {
                            // An empty first page means there are no reminders at all. An empty
                            // later page leaves the rows already loaded as they are.
                            if (page == 1) {
                                dialog.dismiss();
                                no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            no_data.setVisibility(View.GONE);

                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                CowMessage cowMessage = new CowMessage();
                                cowMessage.setId(jsonObject1.getString("cattleId"));
                                cowMessage.setCowNo(jsonObject1.getString("cattleCowId"));
                                cowMessage.setCowType(jsonObject1.getString("cattleType"));
                                cowMessage.setGroupName(jsonObject1.getString("cattleGroup"));

                                // optString gives an empty string when remindId is absent, while
                                // the getString calls above throw and send the whole response to
                                // no_net_status.
                                cowMessage.setRemindId(jsonObject1.optString("remindId"));

                                // remindKind stays unset when the field is missing;
                                // checkRemindKind compares these values.
                                if (jsonObject1.has("remindKind")) {
                                    cowMessage.setRemindKind(jsonObject1.getString("remindKind"));
                                }
                                cowMessage.setIs_check("false");
                                groupData.add(cowMessage);

                                initHttpChildData(jsonObject1);
                                // A row whose details could not be read adds no child entry,
                                // and its group row is dropped too.
                                if (childData.size() < groupData.size()) {
                                    groupData.remove(groupData.size() - 1);
                                }
                            }


                            initHttpAdapter();
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    no_net_status(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                no_net_status(false);
            }
        });
    }

    /**
     * Inflated with no parent, since the Dialog becomes its container.
     */
    private View inView() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
        return view;
    }

    /**
     * Checked only when every loaded row is selected and there is at least one. For example, 3 of
     * 3 selected is checked, while 0 of 0 is unchecked. all_select_button must be assigned by the
     * subclass first.
     */
    protected void refresh() {
        Drawable select_drawable;
        if (selected_items.size() == groupData.size() && (selected_items.size() != 0)) {
            is_all_select = true;
            select_drawable = getResources().getDrawable(R.mipmap.checkbox_sel);
        } else {
            is_all_select = false;
            select_drawable = getResources().getDrawable(R.mipmap.checkbox_nor);
        }

        select_drawable.setBounds(0, 0, select_drawable.getMinimumWidth(), select_drawable.getMinimumHeight());

        all_select_button.setCompoundDrawables(select_drawable, null, null, null);
    }

    /**
     * Empties both lists and shows the no-connection view. is_500 picks which toast text is shown.
     */
    protected void no_net_status(boolean is_500) {
        dialog.dismiss();
        groupData.clear();
        childData.clear();
        no_connect.setVisibility(View.VISIBLE);
        if (is_load_fail) {
            is_load_fail = false;
            if (is_500) {
                ToastUtil.showShortToast(getContext(), "网络请求失败！");
            } else {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        }
    }


    /**
     * "success", or any text containing "true", counts as done and reloads the list. Any other
     * text is shown to the user unchanged.
     */
    protected void removeItems(String jsonArray) {

        if (jsonArray.equals("success") || jsonArray.contains("true")) {
            ToastUtil.showShortToast(getContext(), "操作成功！");
            loadView();
        } else {
            ToastUtil.showShortToast(getContext(), jsonArray);
        }
    }


    /***
     * 更新ExpandablePosition
     *
     * @param position
     */
    protected void groupExpandedPosition(int position) {
        if (expandableListView.isGroupExpanded(position)) {
            expandableListView.collapseGroup(position);
        } else {
            // The previously opened group is collapsed first, so opening a group closes the last
            // one.
            expandableListView.collapseGroup(last_expandable_position);
            expandableListView.expandGroup(position);
            last_expandable_position = position;
        }
    }


    /**
     * Full reload from page 1 that clears rows and selections before requesting. refresh runs
     * before the response arrives, so select-all shows unchecked while loading.
     */
    protected void loadView() {
        getProgress();
        if (groupData.size() != 0) {
            groupData.clear();
        }
        if (childData.size() != 0) {
            childData.clear();
        }

        if (selected_items.size() != 0) {
            selected_items.clear();
        }

        page = 1;
        initData();
        refresh();
    }

    protected Map<String, String> initHttpHead() {
        // Each new request hides a previous no-connection view.
        no_connect.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();

        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("page", "" + page);
        // Fixed at 10 to match the page*10 check in the scroll listener.
        map.put("rows", "10");
        return map;
    }


    //加载当前页数据
    protected abstract void initData();

    //存放查询到的信息
    protected abstract void initHttpChildData(JSONObject jsonObject);

    //数据加载完成后刷新列表
    protected abstract void initHttpAdapter();


    /***
     * 全选
     */
    protected void selectAllItem() {
        // Toggles from the state that refresh last derived.
        if (is_all_select) {
            //不选中
            int len = groupData.size();
            for (int i = 0; i < len; i++) {
                groupData.get(i).setIs_check("false");
            }
            //清空选中item
            selected_items.removeAll(selected_items);
        } else {
            //全选
            int len = groupData.size();
            for (int i = 0; i < len; i++) {
                groupData.get(i).setIs_check("true");
            }
            //清空选中item
            selected_items.removeAll(selected_items);

            // After clearing, every loaded row is added, so there are no duplicates.
            selected_items.addAll(groupData);
        }
        refresh();
    }

    /**
     * Fragment切换的时候拦截用户在最底层的触摸事件。
     * 防止出现多个层的时候在上面的层点击事件会被分发到下面层的info
     *
     * @param view
     * @param savedInstanceState
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//true mean to intercept
            }
        });
    }

    /**
     * True when all given messages share one remindKind; a single message always passes. An empty
     * list has zero distinct kinds and gives false. For example, kinds [A, A, B] reduce to {A, B},
     * size 2, so the result is false.
     */
    public boolean checkRemindKind(ArrayList<CowMessage> cowMessiages) {
        boolean result=true;
        if(cowMessiages.size()!=1){
            //记录 key
            List<String> keys = new ArrayList<String>();
            for (CowMessage cowMessage : cowMessiages) {
                keys.add(cowMessage.getRemindKind());
            }
            //移除 重复元素
            List<String> newList = new ArrayList<String>(new HashSet<String>(keys));
            if (newList.size() != 1) {
                //提醒类型不唯一
                result=false;
            }
        }
        return result;
    }
}
