/*
 * Lists the herd's groups from the local database in an expandable list. Each group's cattle are
 * loaded from the server the first time that group is opened, then kept in mCowDatasMap, keyed
 * first by the group's list position and then by row index, both as strings. A long press on a cow
 * row turns on the static isShow multi-select mode, shows the selection header and action bar, and
 * starts mSelectedCowDatas; taps, the adapter's checkbox callback and select-all then edit that
 * list. An action button hands the list to a work screen, and when it returns OK the chosen cattle
 * are fetched again by id and written back into the cache at their stored keys. Cancel, a back key
 * release or a finished refresh ends multi-select through finishAction.
 */
package com.velvanor.app.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Group;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.home.CowDesFragmentActivity;
import com.velvanor.app.ui.activity.work.GnrhActivity;
import com.velvanor.app.ui.activity.work.PGActivity;
import com.velvanor.app.ui.activity.work.entry.AbortionActivity;
import com.velvanor.app.ui.activity.work.entry.CalvingMoreActivity;
import com.velvanor.app.ui.activity.work.entry.DryMilkActivity;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.app.ui.activity.work.entry.OestrusActivity;
import com.velvanor.app.ui.activity.work.entry.PregnancyExaminationActivity;
import com.velvanor.app.ui.adapter.GroupExpandableAdapter;
import com.velvanor.app.ui.view.AutoLocatedPopup;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//分组管理类
public class GroupFragment extends Fragment implements GroupExpandableAdapter.OnShowItemClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Multi-select flag. Being static, it is shared by every instance of this fragment and
     * outlives any one view. Child clicks, long presses, group loads and the back-key listener
     * read it to choose between selecting and normal behaviour.
     */
    private static boolean isShow = false;
    /**
     * List position of the one expanded group, or -1 when none is open. It is set only after that
     * group's rows are cached and the group has been expanded.
     */
    private int expandFlag = -1;

    /**
     * Count shown in the selection header; recomputed from mSelectedCowDatas.size() after each
     * toggle.
     */
    private int mSelectedNum = 0;

    private LinearLayout mDataActionLl;
    private TextView mListDataCancelTv;
    private TextView mListSelectedAllTv;
    private TextView mListSelecetedNumTitleTv;

    private RelativeLayout mGroupFragmentListDataRl;
    private ExpandableListView mListView;
    private View mMainView;
    private AutoLocatedPopup mActionPopup;

    // 左边组的数据
    private List<Group> mGroupDatas = new ArrayList<Group>();
    // 一个组内各个成员的数据
    private HashMap<String, HashMap<String, CowMessage>> mCowDatasMap = new HashMap<String, HashMap<String, CowMessage>>();
    // 被选中的母牛信息
    private ArrayList<CowMessage> mSelectedCowDatas = new ArrayList<CowMessage>();
    // 更新后的母牛信息
    private ArrayList<CowMessage> mUpdataCowDatas = new ArrayList<CowMessage>();

    private GroupExpandableAdapter mAdapter;
    /**
     * The only message code the handler acts on; other codes are ignored.
     */
    private static final int OPEN_GROUP = 0X01;
    /**
     * Request code for the work screens; onActivityResult refreshes data only for this code.
     */
    private static int GROUP_TO_WORK = 100;

    private String token;
    private AmncDataBase mDb;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs group opening on a later pass of the main loop, after the click callback has
        // returned: arg1 carries the list position, used as the cache key, and arg2 the group's
        // numeric server id.
        public void handleMessage(Message msg) {
            if (OPEN_GROUP == msg.what) {
                int groupId = msg.arg2;
                getCowDataByGroupId(groupId, msg.arg1);
            }
        }
    };

    /**
     * Token, user id and database are read again on every call, but the view tree and its
     * listeners are built only once. Later calls return the same mMainView, so cached cattle and
     * the current selection survive view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String userId = PreferenceHelper.readString(getActivity(), "app_user", "user_phone_num");
        token = PreferenceHelper.getToken(getActivity());
        mDb = AmncDataBase.getDb(getActivity(), userId);

        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_group, container, false);
            initGroupData();
            initView();
            initOperationView();
            initPopView();
        }

        return mMainView;
    }

    private void initGroupData() {
        // The order of this list fixes the group positions used as the outer keys of mCowDatasMap.
        mGroupDatas = mDb.getGroup();
    }

    private void initView() {

        mGroupFragmentListDataRl = (RelativeLayout) mMainView.findViewById(R.id.group_fragment_list_data_rl);
        mListDataCancelTv = (TextView) mMainView.findViewById(R.id.group_fragment_list_data_cancel_tv);
        mListSelecetedNumTitleTv = (TextView) mMainView.findViewById(R.id.group_fragment_list_seleceted_num_tv);
        mListSelectedAllTv = (TextView) mMainView.findViewById(R.id.group_fragment_list_data_all_selected_tv);
        mListSelecetedNumTitleTv.setText(getActivity().getResources().getString(R.string.group_selected_title, String.valueOf(mSelectedNum)));

        mListSelectedAllTv.setOnClickListener(this);
        mListDataCancelTv.setOnClickListener(this);
        mListSelecetedNumTitleTv.setOnClickListener(this);
        mListView = (ExpandableListView) mMainView.findViewById(R.id.group_fragment_data_lv);
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mAdapter = new GroupExpandableAdapter(getActivity(), mGroupDatas, mCowDatasMap);
        mAdapter.setOnShowItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void initOperationView() {

        // These views are looked up in the hosting activity's layout, not in mMainView, so the
        // activity must already hold them when the fragment view is first built.
        mDataActionLl = (LinearLayout) getActivity().findViewById(R.id.group_fragment_list_data_action_ll);
        getActivity().findViewById(R.id.group_fragment_heat_tv).setOnClickListener(this);
        getActivity().findViewById(R.id.group_fragment_sperm_tv).setOnClickListener(this);
        getActivity().findViewById(R.id.group_fragment_pregnancy_tv).setOnClickListener(this);
        getActivity().findViewById(R.id.group_fragment_drymilk_tv).setOnClickListener(this);
        getActivity().findViewById(R.id.group_fragment_more_tv).setOnClickListener(this);

    }

    /**
     * Returns true in every case, so the list never expands or collapses by itself and this method
     * decides. Nothing open: open the tapped group. Tapping the open group collapses it and resets
     * expandFlag. Another group open: collapse it first, then open the tapped one. Example: with
     * expandFlag 2, a tap on position 2 collapses it; a tap on position 4 collapses 2 and posts
     * OPEN_GROUP for 4.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (expandFlag == -1) {
            // The loading dialog opened here is closed inside getCowDataByGroupId on a cache hit,
            // a success, a non-200 status, a parse error or a network error.
            getProgress();
            // 展开被选的group
            Message msg = handler.obtainMessage();
            msg.what = OPEN_GROUP;
            msg.arg1 = groupPosition;
            // Group ids must parse as int; a non-numeric id throws NumberFormatException here.
            msg.arg2 = Integer.parseInt(mGroupDatas.get(groupPosition).getId());
            handler.sendMessage(msg);
        } else if (expandFlag == groupPosition) {
            mListView.collapseGroup(expandFlag);
            expandFlag = -1;
        } else {
            getProgress();
            // 关闭之前展开的group，展开被选的group
            mListView.collapseGroup(expandFlag);
            Message msg = handler.obtainMessage();
            msg.what = OPEN_GROUP;
            msg.arg1 = groupPosition;
            msg.arg2 = Integer.parseInt(mGroupDatas.get(groupPosition).getId());
            handler.sendMessage(msg);
        }

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        CowMessage bean = mCowDatasMap.get(String.valueOf(groupPosition)).get(String.valueOf(childPosition));
        if (isShow) {
            boolean isChecked = bean.isChecked();
            if (isChecked) {
                bean.setChecked(false);
                mSelectedCowDatas.remove(bean);
            } else {
                bean.setChecked(true);
                mSelectedCowDatas.add(bean);
            }
            // The header count always comes from the list size, so repeated toggles cannot drift
            // from the real selection.
            mSelectedNum = mSelectedCowDatas.size();
            mListSelecetedNumTitleTv.setText(getActivity().getResources().getString(R.string.group_selected_title, String.valueOf(mSelectedNum)));
            mAdapter.notifyDataSetChanged();

        } else {

            if (LimitsManager.getLimitsManager(getActivity()).isShowItem("app_cattledetail")) {
                Intent intent = new Intent(getActivity(), CowDesFragmentActivity.class);
                intent.putExtra("is_adapter", false);
                intent.putExtra("cattleId", bean.getId());
                intent.putExtra("cowId", bean.getCowNo());
                startActivity(intent);
            }

        }

        return true;
    }

    // 点击显示区域后传回来的数据
    @Override
    public void onShowItemClick(CowMessage cowBean) {
        if (cowBean.isChecked()) {
            if (!mSelectedCowDatas.contains(cowBean)) {
                mSelectedCowDatas.add(cowBean);
            }
        } else {
            if (mSelectedCowDatas.contains(cowBean)) {
                mSelectedCowDatas.remove(cowBean);
            }
        }
        mSelectedNum = mSelectedCowDatas.size();
        mListSelecetedNumTitleTv.setText(getActivity().getResources().getString(R.string.group_selected_title, String.valueOf(mSelectedNum)));
    }

    /**
     * Needs the cattle_group_write right; without it, returning false leaves the press unhandled.
     * The flat position is unpacked into group and child indexes, and only a child row starts
     * multi-select; a long press on a group header is consumed and does nothing. Example: with
     * group 0 expanded and showing three cows, flat position 2 is group 0, child 1.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("cattle_group_write")) {
            return false;
        }
        long packedPosition = mListView.getExpandableListPosition(position);
        int itemType = ExpandableListView.getPackedPositionType(packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // Already in multi-select: return false so the press is not consumed.
            if (isShow) {
                return false;
            }
            isShow = true;

            // 设置组内全部选框为显示
            for (Map.Entry<String, CowMessage> entry : mCowDatasMap.get(String.valueOf(groupPosition)).entrySet()) {
                CowMessage bean = entry.getValue();
                bean.setShowCheckBox(true);
            }

            // 使长按事件对象被选中
            CowMessage bean = mCowDatasMap.get(String.valueOf(groupPosition)).get(String.valueOf(childPosition));
            boolean isChecked = bean.isChecked();
            if (isChecked) {
                bean.setChecked(false);
                mSelectedCowDatas.remove(bean);
            } else {
                bean.setChecked(true);
                mSelectedCowDatas.add(bean);
            }
            mSelectedNum = mSelectedCowDatas.size();
            mListSelecetedNumTitleTv.setText(getActivity().getResources().getString(R.string.group_selected_title, String.valueOf(mSelectedNum)));
            mAdapter.notifyDataSetChanged();
            // Further long presses stay off until finishAction turns them back on.
            mListView.setLongClickable(false);
            showOperationView();
        }

        return true;
    }

    /**
     * 网络请求
     */
    private void getCowDataByGroupId(int groupId, final int position) {
        // On a cache hit no request is made. Every cached group's checkbox flags are reset to
        // match isShow, and outside multi-select all checks are cleared, before the group expands.
        if (mCowDatasMap.containsKey(String.valueOf(position))) {
            if (isShow) {
                for (HashMap<String, CowMessage> cowMap : mCowDatasMap.values()) {
                    for (CowMessage item : cowMap.values()) {
                        item.setShowCheckBox(true);
                    }
                }
            } else {
                for (HashMap<String, CowMessage> cowMap : mCowDatasMap.values()) {
                    for (CowMessage item : cowMap.values()) {
                        item.setShowCheckBox(false);
                        item.setChecked(false);
                    }
                }
            }
            // Expands with animation, then setSelectedGroup scrolls the header into view.
            // expandFlag records the open group for later clicks and for select-all.
            mListView.expandGroup(position, true);
            mListView.setSelectedGroup(position);
            expandFlag = position;
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            // Cache miss: the group's cattle are requested with the token and the server group id.
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            map.put("groupId", String.valueOf(groupId));
            new InterfaceViaVolleys(getActivity()).jsonRequest(map, HttpUrl.findCattlesByGroupId, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Only returnStatus 200 fills the cache and expands the group. Any other
                        // status just closes the dialog, leaving the group closed and expandFlag
                        // unchanged.
                        if (jsonObject.getString("returnStatus").equals("200")) {

                            HashMap<String, CowMessage> cowDataMap = new HashMap<String, CowMessage>();
                            ArrayList<CowMessage> datas = new ArrayList<CowMessage>();
                            JSONArray array = jsonObject.getJSONArray("rows");
                            for (int i = 0; i < array.length(); i++) {
                                CowMessage cowData = new CowMessage();
                                cowData.setId(array.getJSONObject(i).getString("cattleId"));
                                cowData.setCowNo(array.getJSONObject(i).getString("cowId"));
                                cowData.setCattlePhoto(array.getJSONObject(i).getString("cattlePhoto"));
                                cowData.setCowType(array.getJSONObject(i).getString("cowType"));
                                cowData.setGroupId(array.getJSONObject(i).getString("groupId"));
                                cowData.setGynecology(array.getJSONObject(i).getString("gynecology"));
                                cowData.setLactationnum(array.getJSONObject(i).getString("lactationNum"));
                                cowData.setEarNum(array.getJSONObject(i).getString("standardCowId"));
                                cowData.setDefaultPhoto(array.getJSONObject(i).getBoolean("isDefaultPhoto"));
                                // Each row stores its own index and its group's list position, so
                                // reLoadChangeCowData can later put a refreshed copy back under
                                // the same keys. Example: the third row of group 1 is stored under
                                // "1" and then "2".
                                cowData.setPositionInGroup(String.valueOf(i));
                                cowData.setPositionInAll(String.valueOf(position));
                                // Rows loaded while multi-select is active show checkboxes at
                                // once.
                                if (isShow) {
                                    cowData.setShowCheckBox(true);
                                }
                                datas.add(cowData);
                                cowDataMap.put(String.valueOf(i), cowData);
                            }
                            // The group's map is stored only after every row has parsed. A missing
                            // field throws into the catch below, so no partial group is cached.
                            mCowDatasMap.put(String.valueOf(position), cowDataMap);
                            mListView.expandGroup(position, true);
                            mListView.setSelectedGroup(position);
                            expandFlag = position;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        e.printStackTrace();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    volleyError.printStackTrace();
                }
            });

        }
    }

    private void showOperationView() {
        // Shows the selection header in this fragment and the action bar in the activity.
        mGroupFragmentListDataRl.setVisibility(View.VISIBLE);
        mDataActionLl.setVisibility(View.VISIBLE);
    }

    private void dissmissOperationView() {
        mGroupFragmentListDataRl.setVisibility(View.GONE);
        // findViewById returns null when the activity layout has no action bar, hence the check.
        if (mDataActionLl != null)
            mDataActionLl.setVisibility(View.GONE);

    }

    private void finishAction() {
        // Always empties mUpdataCowDatas. Only when isShow is set does it also clear the
        // selection, hide and uncheck every cached row, turn long presses back on, hide the action
        // views and close the dialog. Called again after multi-select has ended, it only empties
        // mUpdataCowDatas.
        mUpdataCowDatas.clear();
        if (isShow) {
            mSelectedCowDatas.clear();
            mListSelecetedNumTitleTv.setText(getActivity().getResources().getString(R.string.group_selected_title, String.valueOf(mSelectedCowDatas.size())));

            for (HashMap<String, CowMessage> cowMap : mCowDatasMap.values()) {
                for (CowMessage item : cowMap.values()) {
                    item.setShowCheckBox(false);
                    item.setChecked(false);
                }
            }
            mAdapter.notifyDataSetChanged();
            isShow = false;
            mListView.setLongClickable(true);
            dissmissOperationView();

            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    // 组全选
    private void selectedAll() {
        // Acts only on the expanded group and does nothing when none is open. Cows already chosen
        // in other groups stay selected and contains keeps repeats out, so the header shows the
        // total over all groups. Example: two cows chosen in group 0, then select-all on a
        // five-row group 1, gives 7.
        if (-1 != expandFlag) {

            // The map is present because expandFlag is set only after the group has been cached.
            HashMap<String, CowMessage> dataMap = mCowDatasMap.get(String.valueOf(expandFlag));

            for (CowMessage cow : dataMap.values()) {
                cow.setShowCheckBox(true);
                cow.setChecked(true);
                if (!mSelectedCowDatas.contains(cow)) {
                    mSelectedCowDatas.add(cow);
                }
            }

            mListSelecetedNumTitleTv.setText(getActivity().getResources().getString(R.string.group_selected_title, String.valueOf(mSelectedCowDatas.size())));
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // One handler for the header buttons, the activity's action bar and the popup rows,
        // dispatched by view id. Every work action goes through the private startActivity overload
        // below, which does nothing when the selection is empty.
        int id = v.getId();
        switch (id) {
            case R.id.group_fragment_list_data_all_selected_tv://全选

                selectedAll();
                break;
            case R.id.group_fragment_list_data_cancel_tv://取消

                finishAction();
                break;
            case R.id.group_fragment_heat_tv://发情

                startActivity(OestrusActivity.class);
                break;
            case R.id.group_fragment_sperm_tv://输精

                startActivity(InseminationActivity.class);
                break;
            case R.id.group_fragment_pregnancy_tv://妊检

                startActivity(PregnancyExaminationActivity.class);
                break;
            case R.id.group_fragment_drymilk_tv://干乳

                startActivity(DryMilkActivity.class);
                break;
            case R.id.group_fragment_more_tv://更多

                if (mActionPopup != null) {
                    mActionPopup.showPopupWindow(v);
                }
                break;
            case R.id.item_group_fragment_abortion_rl:// 流产
                startActivity(AbortionActivity.class);
                break;
            case R.id.item_group_fragment_calving_rl:// 产犊
                startActivity(CalvingMoreActivity.class);
                break;
            case R.id.item_group_fragment_pg_rl:// PG
                startActivity(PGActivity.class);
                break;
            case R.id.item_group_fragment_gnrh_rl://GNHR
                startActivity(GnrhActivity.class);
                break;
        }
    }

    private void initPopView() {

        // The popup's four rows share onClick with the other action buttons.
        mActionPopup = new AutoLocatedPopup(getActivity());
        View popView = mActionPopup.getPopupWindowView();
        popView.findViewById(R.id.item_group_fragment_abortion_rl).setOnClickListener(this);
        popView.findViewById(R.id.item_group_fragment_calving_rl).setOnClickListener(this);
        popView.findViewById(R.id.item_group_fragment_pg_rl).setOnClickListener(this);
        popView.findViewById(R.id.item_group_fragment_gnrh_rl).setOnClickListener(this);

    }

    private void startActivity(Class activity) {
        // Overload taking a class, separate from Fragment.startActivity(Intent). It opens a work
        // screen in reminder-entry mode with all selected cattle and waits for a result under
        // GROUP_TO_WORK.
        if (mSelectedCowDatas.size() == 0) {
            return;
        }

        Intent intent = new Intent(getActivity(), activity);
        Bundle bundle = new Bundle();
        bundle.putBoolean("remind_input",true);//是不是提醒录入页面
        // putParcelableArrayList requires CowMessage to be Parcelable; the selected entries travel
        // in the intent's bundle.
        bundle.putParcelableArrayList("cattles", mSelectedCowDatas);
        // PG and GnRH save by the kind of injection; from the herd a GnRH starts the synchronisation.
        bundle.putString("remind_kind", activity == PGActivity.class ? "PG" : "GnRH1");
        intent.putExtras(bundle);
        startActivityForResult(intent, GROUP_TO_WORK);
    }

    // 返回后数据更新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Order matters here. reLoadChangeCowData copies the selection's ids and positions into
        // its own lists before finishAction clears mSelectedCowDatas, so the request still covers
        // the edited cattle. Any other result, including a cancel, leaves multi-select and the
        // selection as they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GROUP_TO_WORK && resultCode == getActivity().RESULT_OK) {
            mActionPopup.dismiss();
            reLoadChangeCowData();
            finishAction();
        }
    }

    private void reLoadChangeCowData() {
        // Refreshes the selected cattle after a work entry. Ids are joined with commas, for
        // example ids 12 and 15 give "12,15". Each cow's row index and group position go into two
        // parallel lists in the same order.
        getProgress();
        StringBuilder changedCowId = new StringBuilder();
        final List<String> cowPosition = new ArrayList<String>();
        final List<String> groupPosition = new ArrayList<String>();

        for (int i = 0; i < mSelectedCowDatas.size(); i++) {
            changedCowId.append(mSelectedCowDatas.get(i).getId());
            if (i < mSelectedCowDatas.size() - 1) {
                changedCowId.append(",");
            }
            cowPosition.add(mSelectedCowDatas.get(i).getPositionInGroup());
            groupPosition.add(mSelectedCowDatas.get(i).getPositionInAll());
        }

        changedCowId.substring(0, 1);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("cattleIds", String.valueOf(changedCowId));

        // Asks the server for the current data of exactly the cattle sent in cattleIds.
        new InterfaceViaVolleys(getActivity()).jsonRequest(map, HttpUrl.findCattlesByCattleIds, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        JSONArray array = jsonObject.getJSONArray("rows");
                        for (int i = 0; i < array.length(); i++) {
                            CowMessage cowData = new CowMessage();
                            cowData.setId(array.getJSONObject(i).getString("cattleId"));
                            cowData.setCowNo(array.getJSONObject(i).getString("cowId"));
                            cowData.setCattlePhoto(array.getJSONObject(i).getString("cattlePhoto"));
                            cowData.setCowType(array.getJSONObject(i).getString("cowType"));
                            cowData.setGroupId(array.getJSONObject(i).getString("groupId"));
                            cowData.setGynecology(array.getJSONObject(i).getString("gynecology"));
                            cowData.setLactationnum(array.getJSONObject(i).getString("lactationNum"));
                            cowData.setEarNum(array.getJSONObject(i).getString("standardCowId"));
                            cowData.setDefaultPhoto(array.getJSONObject(i).getBoolean("isDefaultPhoto"));
                            // Row i takes the saved keys of the i-th selected cow, which holds
                            // only if the server returns rows in request order. More rows than
                            // saved keys throw IndexOutOfBoundsException, which the catch below
                            // absorbs.
                            cowData.setPositionInGroup(cowPosition.get(i));
                            cowData.setPositionInAll(groupPosition.get(i));
                            if (isShow) {
                                cowData.setShowCheckBox(true);
                            }
                            mUpdataCowDatas.add(cowData);
                        }
                        // Cached rows are replaced only if every requested cow came back. Each
                        // replacement is a new object stored under the old keys, so the previous
                        // object leaves mCowDatasMap.
                        if (mUpdataCowDatas.size() == cowPosition.size()) {
                            for (int i = 0; i < mUpdataCowDatas.size(); i++) {
                                mCowDatasMap.get(groupPosition.get(i)).put(cowPosition.get(i), mUpdataCowDatas.get(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // This call empties mUpdataCowDatas again, so the next refresh starts from
                        // an empty list.
                        finishAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
    }

    /**
     * The dialog most recently made by getProgress. Each call replaces it, so later dismiss calls
     * reach only the newest one.
     */
    private Dialog dialog = null;

    private void getProgress() {
        // Cancel and touch-outside are both turned off, so the dialog stays up until code
        // dismisses it.
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    // 返回键抬起时退出多选状态
    @Override
    public void onResume() {
        // The fragment's root view is made focusable and takes focus on every resume, so that key
        // events reach the listener set below.
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ishandle = true;
                // A release of the back key in multi-select mode is consumed here and ends
                // multi-select. All other key events, including the back key press itself, are passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && isShow) {
                    finishAction();
                } else {
                    ishandle = false;
                }

                return ishandle;
            }
        });
    }
}
