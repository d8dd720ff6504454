/*
 * Lets the user enter a DHI sample bottle number for each milking stall position of the current
 * shift and batch. When the view is created, initMilkData fetches the shift, date, shift id and
 * batch list, then checkIfCommit asks whether entry is allowed for that date; only when it is
 * allowed does initMilkDataPici load the stall rows into the grid. Each bottle number typed or
 * scanned is stored on the row at current_input_index, and next_edit moves that cursor through the
 * rows in a fixed order. commit_dhi posts every row for the current batch. All of these steps
 * share milkYieldDatas, current_input_index and the shift and batch fields.
 */
package com.velvanor.app.ui.fragment.work;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.DhiScannerActivity;
import com.velvanor.app.ui.activity.work.entry.MilkYieldInputActivity;
import com.velvanor.app.ui.adapter.MilkDhiAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DHI采样录入
 */
public class MilkYieldInputDHIFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * Request code for the scanner activity; onActivityResult matches on it to pick up the scanned
     * bottle number.
     */
    public static int SCANNER_TEXT = 100;
    /**
     * Root view, inflated once and reused whenever onCreateView runs again.
     */
    private View view = null;
    private MilkDhiAdapter milkYieldListAdapter;
    private TextView milk_banci, milk_date, milk_pici, saveTv;
    private Dialog piciDialog;
    private EditText mNumEditText;
    private GridView milk_list_view;

    /**
     * Position in milkYieldDatas of the row that receives the next bottle number. It can equal the
     * list size: next_edit sets it to 1 on a one-row list, so it no longer points at a row.
     */
    private int current_input_index = 0;
    /**
     * Selected batch string, sent as pici when loading rows and as batch_num on commit.
     */
    private String mCurrentPici;
    private String mBanci; //当前班次
    private String mDate; //当前日期
    /**
     * Set by initMilkData and sent with every batch row request, so rows cannot load correctly
     * before that request has answered.
     */
    private String mBanciId; //当前班次id
    /**
     * Written only by checkIfCommit; a reply other than yes or no leaves it unchanged.
     */
    boolean isCanCommit = false; //true：可提交

    private ArrayList<String> mPiciList = new ArrayList<>(); //批次列表（班次A等）
    /**
     * Maps each stage number string to its list position, and is rebuilt on every batch load.
     */
    private Map<String, Integer> positionByNumber = new HashMap<String, Integer>();
    /**
     * Stall rows shown in the grid; the same list object is handed to MilkDhiAdapter, so changes
     * reach the grid after setListCattles.
     */
    private ArrayList<MilkYieldData> milkYieldDatas = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets and listeners are wired only when the view is first inflated; later calls reuse
        // them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_milk_yield_input_dhi, container, false);
            mNumEditText = (EditText) view.findViewById(R.id.number_edit);

            milk_list_view = (GridView) view.findViewById(R.id.milk_list_view);
            milk_list_view.setOnItemClickListener(this);

            view.findViewById(R.id.tiaoma_iv).setOnClickListener(this);
            view.findViewById(R.id.num_add).setOnClickListener(this);
            milk_banci = (TextView) view.findViewById(R.id.milk_banci);
            milk_date = (TextView) view.findViewById(R.id.milk_date);
            milk_pici = (TextView) view.findViewById(R.id.milk_pici);
            view.findViewById(R.id.check_pici_dialog).setOnClickListener(this);
            // Entering the bottle number field while entry is not allowed makes the host activity
            // show its dialog. The host must be a MilkYieldInputActivity or the cast fails.
            mNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (!isCanCommit) { //没有提交产奶（奶厅未录入）
                            ((MilkYieldInputActivity) getActivity()).getDialog();
                        }
                    }
                }
            });

        }
        // Runs on every onCreateView, so shift, batch and rows are fetched again each time the
        // view is created, even when it is reused.
        initMilkData();

        // The cached view may still be attached to the container from an earlier creation, and
        // Android rejects returning a view that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 请求是否能提交接口
     */
    private void checkIfCommit() {
        // Asks the server whether entry is allowed for mDate, which initMilkData must have set. A
        // positive answer triggers loading the current batch rows.
        Map<String, String> map = new HashMap<>();
        map.put("date", mDate);

        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        InterfaceViaVolleys volleys = new InterfaceViaVolleys(getContext());
        volleys.jsonRequest(map, HttpUrl.http_DHIJudgeEntry, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject msg = jsonObject.getJSONObject("returnMessage");
                        String whether = msg.getString("whether");
                        if (whether.equals("yes")) { //yes：可提交产奶
                            isCanCommit = true;//进行选择判断，false：不能提交 true：能提交
                        } else if (whether.equals("no")) {
                            isCanCommit = false;
                        }
                        // Rows for the current batch load only after a yes; with no batch selected
                        // nothing is loaded.
                        if (isCanCommit) {
                            if (!TextUtils.isEmpty(mCurrentPici)) {
                                initMilkDataPici(mCurrentPici);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * 请求接口班次、当前日期、批次A,B等
     */
    private void initMilkData() {
        // Fetches today's shift, date, shift id and batch list, then always hands on to
        // checkIfCommit after a parsed reply.
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        // The request date comes from the device clock; the shift date shown and used later is the
        // one the server returns.
        map.put("milkDate", TimeUtil.getCurTimeStrByYMD());
        InterfaceViaVolleys volleys = new InterfaceViaVolleys(getContext());
        volleys.jsonRequest(map, HttpUrl.http_DHIPici, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("returnMessage");
                        mBanci = jsonObject1.optString("banci");
                        milk_banci.setText(mBanci);

                        mDate = jsonObject1.optString("date");
                        milk_date.setText(mDate);

                        mBanciId = jsonObject1.optString("banciId");

                        //放入批次数据
                        JSONArray jsonPiciList = jsonObject1.getJSONArray("piciList"); //批次
                        // The batch list is refilled, not appended to, because this runs on every
                        // onCreateView.
                        mPiciList.clear();
                        for (int i = 0; i < jsonPiciList.length(); i++) {
                            mPiciList.add(jsonPiciList.optString(i));
                        }
                        // An empty batch list leaves mCurrentPici as it was, so a batch from an
                        // earlier load may stay selected.
                        if (mPiciList.size() != 0) {
                            milk_pici.setText(mPiciList.get(0));
                            mCurrentPici = mPiciList.get(0);
                        }
                    }

                    // Called for status 500 and 200 alike, so the permission check runs even when
                    // the shift data did not load; only a JSON parse error or network error stops
                    // it.
                    checkIfCommit();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }


    /**
     * 根据选择批次查询对应数据（网络接口 DHIPiciId）
     */
    private void initMilkDataPici(String pici) {
        // Set before the request, so the chosen batch is current even if loading fails.
        mCurrentPici = pici;

        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("pici", pici);
        map.put("banciId", mBanciId);

        InterfaceViaVolleys volleys = new InterfaceViaVolleys(getContext());
        volleys.jsonRequest(map, HttpUrl.http_DHIPiciId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        int milkingSum = jsonArray.length();
                        // For an empty reply, the previous rows and adapter are left on screen
                        // unchanged.
                        positionByNumber.clear();
                        if (milkingSum != 0) { //有数据
                            milkYieldDatas.clear();
                            current_input_index = 0;

                            // Numbers the rows in two sequences. Even list positions count up from
                            // 1 and odd positions count up from just past half. Example: 5 rows
                            // gives is_right = 5/2 + 1 = 3, bumped to 4 because 5 is odd, so
                            // positions 0 to 4 get 1, 4, 2, 5, 3. Four rows gives positions 0 to 3
                            // the numbers 1, 3, 2, 4.
                            int is_left = 1;
                            int is_right = (milkingSum / 2) + 1;
                            if (milkingSum % 2 != 0)
                                is_right++;

                            //默认头部信息
                            for (int i = 0; i < milkingSum; i++) {
                                MilkYieldData milkDhiData = new MilkYieldData();
                                milkDhiData.setCowid("");
                                if (i % 2 == 0) {
                                    milkDhiData.setIndex(is_left + "");
                                    // positionByNumber maps each stage number string to its list position, so
                                    // the server rows below can be placed by stage_num rather than
                                    // by their order in the response.
                                    positionByNumber.put(is_left + "", i);
                                    is_left++;
                                } else {
                                    milkDhiData.setIndex(is_right + "");
                                    positionByNumber.put(is_right + "", i);
                                    is_right++;
                                }

                                // current_input_index is reset to zero for each new batch, so the
                                // highlight starts at the first position.
                                if (i == current_input_index) {
                                    milkDhiData.setItem_status(Statusing.Adding);
                                } else {
                                    milkDhiData.setItem_status(Statusing.Normal);
                                }
                                milkYieldDatas.add(milkDhiData);
                            }
                            //更新头部信息
                            for (int i = 0; i < milkingSum; i++) {
                                // Places each server row by its stage_num through
                                // positionByNumber, so the reply order does not matter.
                                JSONObject data = jsonArray.getJSONObject(i);
                                String cowid = data.optString("cowid");
                                String s_i = data.optString("stage_num");
                                // stage_num must be one of the numbers generated above; there is
                                // no entry for any other value.
                                int index = positionByNumber.get(s_i);
                                MilkYieldData milkData = milkYieldDatas.get(index);
                                // An empty cowid or the literal text null marks the position as an
                                // empty stall, 空位, which next_edit skips and commit_dhi sends as
                                // an empty cowId.
                                if (!TextUtils.isEmpty(cowid) && !cowid.equals("null")) { //有耳号
                                    milkData.setCowid(cowid);
                                    milkData.setIndex(s_i);
                                } else {
                                    milkData.setCowid("空位");
                                    milkData.setIndex(s_i);
                                }
                            }

                            // A new adapter is built on every load, bound to the shared row list.
                            milkYieldListAdapter = new MilkDhiAdapter(getActivity(), milkYieldDatas);
                            milk_list_view.setAdapter(milkYieldListAdapter);

                            //定位选中条
                            if(!milkYieldDatas.get(0).getCowid().equals("空位")){ //第一个不为空位，选中
                                // The first row is an animal, so the cursor stays at position 0,
                                // which was already highlighted.
                                current_input_index = 0;
                                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                                milkYieldListAdapter.setListCattles(milkYieldDatas);
                            }else{
                                // The first row is an empty stall, so its highlight is removed and
                                // next_edit searches forward for the first row that needs input.
                                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                                current_input_index = 0;
                                next_edit();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }


    /**
     * 切换下一个录入光标
     */
    public void next_edit() {

        // Moves the cursor through the even positions first, in steps of two, then jumps to
        // position 1 and runs through the odd positions. Example with 6 rows: 0, 2, 4, 1, 3, 5,
        // then it stops. Example with 5 rows: 0, 2, 4, 1, 3, then it stops.
        if (milkYieldDatas.size() % 2 == 0) { //双数位
            // The last even position is size − 2 when the size is even, so that is where the
            // cursor jumps to the odd positions.
            if (current_input_index == milkYieldDatas.size() - 2) {
                //左边很长，直接换到右边第2个（inx=1）
                current_input_index = 1;
            } else if (current_input_index == milkYieldDatas.size() - 1) {
                //统计
                milkYieldListAdapter.setListCattles(milkYieldDatas);

                //判断是否录满
                boolean is_finish = true;
                // At the last position the cursor stops. The done toast appears only if every row
                // has a non-empty cowid; empty stalls count as filled because they hold 空位.
                int length = milkYieldDatas.size();
                for (int i = 0; i < length; i++) {
                    if (StringUtils.isEmpty(milkYieldDatas.get(i).getCowid()))
                        is_finish = false;
                }

               if (is_finish) {
                    ToastUtil.showShortToast(getContext(), "本批次已录完，请保存！");
                }
                return;
            } else {
                //换到对面
                current_input_index += 2;
            }
        } else { //单数位
            // With an odd size, size − 2 is the last odd position, so the walk ends there and only
            // the highlight refresh is done.
            if (current_input_index == milkYieldDatas.size() - 2) {
                //不高亮
                milkYieldListAdapter.setListCattles(milkYieldDatas);
                return;
            } else if (current_input_index == milkYieldDatas.size() - 1) {//到尾部
                // With an odd size, size − 1 is the last even position, so the cursor jumps from
                // there to the odd positions.
                current_input_index = 1;
            } else {
                current_input_index += 2;
            }
        }

        // The index can pass the end only when it jumps to 1 on a one-row list.
        if (current_input_index < milkYieldDatas.size()) {
            MilkYieldData milkYieldData = milkYieldDatas.get(current_input_index);
            // A row is skipped, with a recursive step, when it is an empty stall or already has a
            // daily produced value. Recursion ends because every walk reaches one of the stop
            // positions above.
            if (!milkYieldData.getCowid().equals("空位")  //空位不用输入
                    && StringUtils.isEmpty(milkYieldData.getDailyProduced())) { //无产奶量
                //滑动到指定位置
                milk_list_view.smoothScrollToPosition(current_input_index);
                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                milkYieldListAdapter.setListCattles(milkYieldDatas);
            } else {
                next_edit();
            }
        } else {
            // One row: index 0 equals size − 1, so it jumps to 1, which fails the bounds check and
            // lands here, so the batch is reported complete.
            if (current_input_index == 1 && milkYieldDatas.size() == 1) {
                //只有一条数据时，刷新列表并提示保存
                milkYieldListAdapter.setListCattles(milkYieldDatas);

                ToastUtil.showShortToast(getContext(), "本批次已录完，请保存！");
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the cursor points past the end, as on a finished one-row list.
        if (current_input_index < milkYieldDatas.size()) {
            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);

            MilkYieldData milkYieldData = milkYieldDatas.get(position);
            milkYieldData.setItem_status(Statusing.Adding);

            //显示瓶号数据
            if (!StringUtils.isEmpty(milkYieldData.getBottomNum()))
                mNumEditText.setText(milkYieldData.getBottomNum());

            milkYieldListAdapter.setListCattles(milkYieldDatas);
            // Updated after the old row is set back to Normal, so the clicked row becomes the next
            // target of num_add.
            current_input_index = position;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.num_add: //点击添加
                // Stores the typed bottle number on the current row, marks it Normal and advances
                // the cursor.
                if (StringUtils.isEmpty(mNumEditText.getText().toString())) {
                    ToastUtil.showShortToast(getContext(), "请输入采样瓶号！");
                    return;
                }
                if (milkYieldDatas != null && milkYieldDatas.size() != 0) {
                    String bottleNum = mNumEditText.getText().toString();
                    // The field is cleared before the one-row guard, so a rejected entry on a
                    // one-row list is still erased.
                    mNumEditText.setText("");
                    // On a one-row list the row turns Normal after its first entry, and later
                    // entries are dropped because the cursor would point past the end.
                    if (milkYieldDatas.size() == 1) {
                        //只有一条数据时，录入一次后不再接收输入
                        if (Statusing.Normal.equals(milkYieldDatas.get(0).getItem_status())) {
                            return;
                        }
                    }
                    milkYieldDatas.get(current_input_index).setBottomNum(bottleNum);
                    milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                    next_edit();
                } else {
                    ToastUtil.showShortToast(getContext(), "请去网页版去设置班次和奶位！");
                }
                break;
            case R.id.check_pici_dialog: // 选择批次
                // The batch picker opens only when initMilkData has supplied batches.
                if (mPiciList.size() != 0) {
                    showDialogView();
                }
                break;

            case R.id.tiaoma_iv: { // 扫码
                // Without camera permission the scanner is not started; the user is only told to
                // enable it.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShortToast(getActivity(), "请开启摄像头权限");
                    break;
                }
                Intent intent = new Intent(getActivity(), DhiScannerActivity.class);
                // The scanned text comes back through onActivityResult under SCANNER_TEXT.
                startActivityForResult(intent, SCANNER_TEXT);
                break;
            }

            default:
                // Any other clicked view is treated as a batch choice carrying the batch string as
                // its tag. It reloads rows and closes the picker in the same way as the list click
                // in getDialogView.
                String pici = (String) v.getTag();
                milk_pici.setText(pici);
                milk_pici.setTag(pici);

                initMilkDataPici(pici);

                piciDialog.dismiss();
                break;
        }

    }


    /**
     * 展示选择批次的dialog
     */
    private void showDialogView() {
        // A new dialog is built each time the picker is opened, listing the current mPiciList.
        piciDialog = new Dialog(getContext(), R.style.CustomDialog);
        View view = getDialogView();
        // Measures the content with unspecified size limits before it is set on the dialog.
        view.measure(0, 0);
        piciDialog.setContentView(view);
        piciDialog.show();
        piciDialog.setCanceledOnTouchOutside(true);
    }

    private View getDialogView() {
        // 获取视图
        View views = View.inflate(getContext(), R.layout.dialog_milk_pici_view, null);

        // Choosing a list entry selects the batch at that position, updates the label and tag,
        // reloads its rows and closes the dialog.
        ListView piciListView = (ListView) views.findViewById(R.id.pici_list_view);
        PiciAdapter adapter = new PiciAdapter(mPiciList, getContext());
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pici = mPiciList.get(position);
                milk_pici.setText(pici);
                milk_pici.setTag(pici);

                initMilkDataPici(pici);

                piciDialog.dismiss();
            }
        });


        return views;
    }

    class PiciAdapter extends BaseAdapter {
        /**
         * Holds the reference it is given, so the adapter shows mPiciList directly.
         */
        private ArrayList<String> piciList = new ArrayList<>();
        private Context context;

        public PiciAdapter(ArrayList<String> piciList) {
            this.piciList = piciList;
        }

        public PiciAdapter(ArrayList<String> piciList, Context context) {
            this.piciList = piciList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return piciList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the batch string; callers read the batch from mPiciList by
            // position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView handler;
            // Views are reused through a holder kept in the view tag, so each view is inflated and
            // looked up only once.
            if (convertView == null) {
                handler = new HolderView();
                convertView = View.inflate(context, R.layout.item_pici_list, null);
                handler.linearLayout = (LinearLayout) convertView.findViewById(R.id.pici_layout);
                handler.textView = (TextView) convertView.findViewById(R.id.pici_name);
                convertView.setTag(handler);
            } else {
                handler = (HolderView) convertView.getTag();
            }

            // Batch names are shown with 批 appended; the plain string is what gets stored and
            // sent.
            handler.textView.setText(piciList.get(position) + "批");

            return convertView;

        }

        class HolderView {
            private LinearLayout linearLayout;
            private TextView textView;
        }
    }


    /**
     * 提交录入的数据
     * <p>
     * token, date, banci, batch_num
     * param  [{"cowId": "", "bottleNumber": "", "stageNum": ""},{"cowId": "", "bottleNumber": "600", "stageNum": "1"}]
     */
    public void commit_dhi() {

        // An empty list means no batch is loaded, or the last commit succeeded and cleared it.
        // This also ensures milkYieldListAdapter has been created.
        if (milkYieldDatas.size() == 0) {
            ToastUtil.showShortToast(getContext(), "当前情景不允许保存！");
            return;
        }

        //请求
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        map.put("date", mDate);
        map.put("banci", mBanci);
        // Sends the batch that is selected at commit time, which is the one whose rows are shown.
        map.put("batch_num", mCurrentPici);

        int length = milkYieldDatas.size();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < length; i++) {
            // A fresh object for each row, so every array element is separate.
            jsonObject = new JSONObject();
            MilkYieldData milkYieldData = milkYieldDatas.get(i);
            // Empty stalls are sent with an empty cowId, but their stage number is still sent so
            // the server receives every position.
            String cowId = "空位".equals(milkYieldData.getCowid()) ? "" : milkYieldData.getCowid();
            String pingNum = milkYieldData.getBottomNum();

            try {
                jsonObject.put("cowId", cowId);
                jsonObject.put("bottleNumber", pingNum);
                jsonObject.put("stageNum", milkYieldData.getIndex());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String js = jsonArray.toString();
        // The rows go as one JSON array string under param, with the fields token, date, banci and
        // batch_num beside it.
        map.put("param", js);


        InterfaceViaVolleys volleys = new InterfaceViaVolleys(getContext());
        volleys.jsonRequest(map, HttpUrl.http_DHIEntryDHI, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("returnMessage");
                        String success = jsonObject1.getString("success");
                        String info = jsonObject1.getString("info");
                        if (success.equals("false")) { //请求失败
                            ToastUtil.showShortToast(getContext(), info);
                        }

                        // After a successful commit the rows are cleared, so a second commit is
                        // refused until a batch is loaded again.
                        if (success.equals("true")) {
                            ToastUtil.showShortToast(getContext(), "采样提交成功！");
                            milkYieldDatas.clear();
                            milkYieldListAdapter.setListCattles(milkYieldDatas);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCANNER_TEXT) {
            // -1 is Activity.RESULT_OK; a cancelled scan leaves the field unchanged.
            if (resultCode == -1) {
                String scanner_text = data.getStringExtra("scanner_text");
                mNumEditText.setText(scanner_text);
                // Moves the text cursor to the end of the scanned number so the user can edit it
                // or add it straight away.
                mNumEditText.setSelection(scanner_text.length());
            }
        }
    }

}
