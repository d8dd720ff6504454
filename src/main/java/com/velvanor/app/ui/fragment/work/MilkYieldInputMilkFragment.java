/*
 * Lets a user enter one milk weight per stall for a milking batch and send them to the server.
 * initMilkData (run through the host activity's controllerSon callback) or refreshData (run after
 * a batch is picked in BatchToBeCompletedActivity) fetches the batch's stalls and rebuilds
 * milkYieldDatas with one row per stall. It then places the cursor current_input_index on the
 * first occupied stall in entry order. Each num_add click stores the typed weight in the cursor's
 * row, and next_edit moves the cursor on, skipping empty and already filled stalls. commit_milks
 * sends every occupied row's id and weight and clears the list when the server reports success.
 */
package com.velvanor.app.ui.fragment.work;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.interfaces.ControllerSon;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.BatchToBeCompletedActivity;
import com.velvanor.app.ui.activity.work.entry.MilkYieldInputActivity;
import com.velvanor.app.ui.adapter.MilkYieldListAdapter;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own buttons and for the confirm dialog it opens, and item clicks on the
 * stall grid.
 */
public class MilkYieldInputMilkFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Replaced by a new adapter on every successful load and null until the first one, which is
     * why onActivityResult's else branch checks it; next_edit uses it without a check, so
     * next_edit must only run after a load has built it.
     */
    private MilkYieldListAdapter milkYieldListAdapter;
    private TextView milk_banci;
    private TextView milk_date;
    private GridView milk_list_view;
    private TextView milk_pici;
    private Button milk_save;
    private EditText number_edit;
    /**
     * The same name goes to onPageStart in onResume and onPageEnd in onPause, so the two calls
     * pair up.
     */
    private String mPageName = "MilkYieldInputMilkFragment";
    // 数据列表 输入下标
    private int current_input_index = 0;
    /**
     * Rows in grid order: even positions hold left-hand stall numbers and odd positions right-hand
     * ones. The list is emptied after a successful save.
     */
    private ArrayList<MilkYieldData> milkYieldDatas = new ArrayList<MilkYieldData>();
    /**
     * Set when the cancel button opens the confirm dialog; the dialog's cancel and ok cases use
     * it, so those cases assume the dialog was opened first.
     */
    private Dialog dialog = null;
    /**
     * Root view kept across onCreateView calls, so the widgets, listeners and entered data survive
     * when the fragment's view is recreated.
     */
    private View view = null;
    /**
     * Maps a stall number, as a string, to its position in milkYieldDatas; rebuilt on every load
     * and used to place each server item in its slot.
     */
    private Map<String, Integer> positionByNumber = new HashMap<String, Integer>();
    /**
     * Registered in onResume and unregistered in onPause; onReceive reads the boolean extra,
     * defaulting to true, and takes no action on either value.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("is_hiden_key", true)) {
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener wiring happen only on the first call; later calls reuse the
        // cached view.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_milk_yield_input_milk, container, false);
            view.findViewById(R.id.num_add).setOnClickListener(this);
            milk_list_view = (GridView) view.findViewById(R.id.milk_list_view);
            milk_list_view.setOnItemClickListener(this);
            view.findViewById(R.id.no_success_pici).setOnClickListener(this);
            view.findViewById(R.id.milk_cancel).setOnClickListener(this);
            milk_save = (Button) view.findViewById(R.id.milk_save);
            milk_save.setOnClickListener(this);
            milk_pici = (TextView) view.findViewById(R.id.milk_pici);
            milk_date = (TextView) view.findViewById(R.id.milk_date);
            milk_banci = (TextView) view.findViewById(R.id.milk_banci);
            number_edit = (EditText) view.findViewById(R.id.number_edit);
            number_edit.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // An empty field is skipped because it has nothing to parse.
                    if (s.length() != 0) {
                        // A lone "." is cleared because Float.parseFloat(".") throws
                        // NumberFormatException.
                        if (s.length() == 1 && s.toString().equals(".")) {
                            number_edit.setText("");
                        } else {
                            // Only warns above 70 and keeps the text; num_add is where a value
                            // over 70 is actually refused.
                            if (Float.parseFloat(s.toString()) > 70.0f) {
                                ToastUtil.showShortToast(getContext(), "输入奶量超过70kg！");
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Gives the host activity a callback whose initData runs initMilkData, keeping any
        // callback already set. The cast requires the host to be MilkYieldInputActivity.
        if (null == ((MilkYieldInputActivity) getActivity()).controllerSon) {
            ((MilkYieldInputActivity) getActivity()).controllerSon = new ControllerSon() {

                @Override
                public void initData() {
                    initMilkData();
                }
            };
        }
        // Because the view is cached, it may still be attached to an earlier container; it is
        // detached so the framework can add it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Loads the user's most recent unfinished batch using the stored token, fills the header texts
     * and rebuilds the rows and the cursor.
     */
    private void initMilkData() {
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        // 查询当前批次 牛列表 奶量
        InterfaceViaVolleys http_startUpWijsLock_service = new InterfaceViaVolleys(getContext());
        http_startUpWijsLock_service.jsonRequest(map, HttpUrl.http_findUndonePiciRecently,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // 500 是网络故障
                        try {
                            // Status 500 shows a toast, 200 is parsed, and any other status is
                            // ignored without feedback.
                            String status = result.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(getContext(), "网络请求失败！");
                            } else if (status.equals("200")) {
                                // Here returnMessage is an object that carries the header fields
                                // besides the list.
                                JSONObject baseinfo = result
                                        .getJSONObject("returnMessage");
                                JSONArray all = baseinfo.getJSONArray("returnList");
                                int milkingSum = all.length();
                                positionByNumber.clear();
                                // An empty list leaves the header texts and the current rows
                                // untouched, but positionByNumber has already been cleared.
                                if (0 != milkingSum) {
                                    milk_banci.setText(baseinfo.getString("banci"));
                                    milk_pici.setText(baseinfo.getString("pici"));
                                    milk_date.setText(baseinfo.getString("milkDate"));
                                    milkYieldDatas.clear();
                                    // Left-hand numbers run from 1 and right-hand numbers start
                                    // just past the left half. For 5 stalls is_right starts at 4,
                                    // so positions 0..4 get 1,4,2,5,3; for 6 stalls it also starts
                                    // at 4, giving 1,4,2,5,3,6.
                                    int is_left = 1;
                                    int is_right = (milkingSum / 2) + 1;
                                    if (milkingSum % 2 != 0) {
                                        is_right += 1;
                                    }
                                    for (int i = 0; i < milkingSum; i++) {
                                        MilkYieldData milkYieldData = new MilkYieldData();
                                        milkYieldData.setCowid("");
                                        // Even positions take the next left-hand number and odd
                                        // positions the next right-hand one. positionByNumber records which
                                        // list position each stall number was given.
                                        if (i % 2 == 0) {
                                            milkYieldData.setIndex("" + is_left);
                                            positionByNumber.put("" + is_left, i);
                                            is_left += 1;
                                        } else {
                                            milkYieldData.setIndex("" + is_right);
                                            positionByNumber.put("" + is_right, i);
                                            is_right += 1;
                                        }
                                        // This marks whichever position the old cursor pointed at;
                                        // the block after the adapter is set resets the cursor to
                                        // 0 anyway.
                                        if (i == current_input_index) {
                                            milkYieldData.setItem_status(Statusing.Adding);
                                        } else {
                                            milkYieldData.setItem_status(Statusing.Normal);
                                        }
                                        milkYieldDatas.add(milkYieldData);
                                    }
                                    // Second pass: fills the slots built above with the server's
                                    // cow data, matched by stall number rather than by array
                                    // order.
                                    for (int i = 0; i < milkingSum; i++) {
                                        JSONObject item = all.getJSONObject(i);
                                        String cowid = item.getString("cowid");
                                        String s_i = item.getString("stageNum");
                                        // Every stageNum from the server must be one of the stall
                                        // numbers built above, since it is looked up as a key in
                                        // positionByNumber to find the list slot for that cow.
                                        int index = positionByNumber.get(s_i);
                                        MilkYieldData milkYieldData = milkYieldDatas.get(index);
                                        // An empty cowid or the literal text "null" marks the slot
                                        // with the empty marker, which next_edit, onItemClick and
                                        // commit_milks all skip. No id is stored for such slots.
                                        if (StringUtils.isEmpty(cowid) || cowid.equals("null")) {
                                            milkYieldData.setCowid("空位");
                                            milkYieldData.setIndex(s_i);
                                        } else {
                                            milkYieldData.setCowid(cowid);
                                            milkYieldData.setIndex(s_i);
                                            milkYieldData.setId(item.getString("id"));
                                        }
                                    }
                                    // A new adapter is bound on each load, so the grid always
                                    // shows the freshly built list.
                                    milkYieldListAdapter = new MilkYieldListAdapter(getActivity(), milkYieldDatas, true);
                                    milk_list_view.setAdapter(milkYieldListAdapter);
                                    // If slot 0 holds a cow, the cursor goes straight there.
                                    // Otherwise the cursor is set to 0 and next_edit moves it on;
                                    // with 4 stalls and slot 0 empty, it goes to 2.
                                    if (!milkYieldDatas.get(0).getCowid().equals("空位")) {
                                        if (current_input_index < milkYieldDatas.size())
                                            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                                        current_input_index = 0;
                                        milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                                        milkYieldListAdapter.setListCattles(milkYieldDatas);
                                    } else {
                                        if (current_input_index < milkYieldDatas.size())
                                            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                                        current_input_index = 0;
                                        next_edit();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response shows the same toast as a network failure.
                            e.printStackTrace();
                            ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures leave the current rows and cursor as they are.
                        ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.milk_cancel:
                // The dialog gets this fragment as its click listener, which is how the
                // R.id.cancel and R.id.ok cases below are reached.
                dialog = DialogUtil.getDialogView(getActivity(),
                        getString(R.string.tishi), getString(R.string.neirong_nailiang), this);
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.ok:
                dialog.cancel();
                // Confirming closes the activity without saving any entered weights.
                getActivity().finish();
                break;
            case R.id.num_add:
                // No rows means no batch is loaded, so there is nowhere to put the weight.
                if (0 == milkYieldDatas.size()) {
                    ToastUtil.showShortToast(getContext(), "请选择待完成批次！");
                } else if (StringUtils.isEmpty(number_edit.getText().toString())) {
                    ToastUtil.showShortToast(getContext(), "请输入奶量！");
                } else if (null == milkYieldDatas || 0 == milkYieldDatas.size()) {
                    ToastUtil.showShortToast(getContext(), "请去网页版去设置班次和奶位！");
                } else {
                    String milkText = number_edit.getText().toString();
                    // Parsed again here because the watcher only warns; a value over 70 is refused
                    // and the field keeps its text.
                    float count = Float.parseFloat(milkText);
                    if (count > 70) {
                        ToastUtil.showShortToast(getContext(), "输入奶量超过70kg！");
                        return;
                    }
                    // Locale.US forces a dot as the decimal separator whatever the device locale
                    // is.
                    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                    // The field is cleared before the single-row check below, so a weight typed
                    // for an already handled single stall is dropped.
                    number_edit.setText("");
                    // With one row, Normal status means the cursor already left it (its weight was
                    // taken, or it was empty), so further entries are ignored.
                    if (1 == milkYieldDatas.size()
                            && Statusing.Normal.equals(milkYieldDatas.get(0).getItem_status()))
                        return;
                    // "#.00" prints no leading zero, so 0.5 becomes ".50" and gets "0" in front to
                    // make "0.50"; 12.5 becomes "12.50".
                    if (count < 1) {
                        milkYieldDatas.get(current_input_index).setDailyProduced("0" + df.format(count));
                    } else {
                        milkYieldDatas.get(current_input_index).setDailyProduced(
                                df.format(count) + "");
                    }
                    // The row loses its highlight before next_edit picks and marks the next slot.
                    milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                    next_edit();
                }
                break;
            case R.id.no_success_pici:
                Intent it = new Intent(getActivity(), BatchToBeCompletedActivity.class);
                // The picked batch comes back through onActivityResult; request code 201 is not
                // checked there.
                startActivityForResult(it, 201);
                break;
            case R.id.milk_save:
                // Validation and sending are left to commit_milks.
                commit_milks();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the cursor in entry order: down the even (left-hand) positions, then down the odd
     * ones. For 4 rows the order is 0, 2, 1, 3; for 5 rows it is 0, 2, 4, 1, 3. Empty or already
     * filled slots are skipped by calling itself again, and each call either stops at an end case
     * or moves the index forward.
     */
    public void next_edit() {
        // Even count: the last even position is size-2 and the last odd position is size-1.
        if (milkYieldDatas.size() % 2 == 0) {
            if (current_input_index == milkYieldDatas.size() - 2) {
                // End of the left-hand column: jump to the first right-hand slot.
                current_input_index = 1;
            } else if (current_input_index == milkYieldDatas.size() - 1) {
                // End of the right-hand column: no further slot, so it only refreshes the grid and
                // checks that every occupied row has a weight before telling the user to save.
                milkYieldListAdapter.setListCattles(milkYieldDatas);
                boolean is_finish = true;
                int length = milkYieldDatas.size();
                for (int i = 0; i < length; i++) {
                    MilkYieldData milkYieldData = milkYieldDatas.get(i);
                    if (!milkYieldData.getCowid().equals("空位") &&
                            StringUtils.isEmpty(milkYieldData.getDailyProduced())) {
                        is_finish = false;
                        break;
                    }
                }
                if (is_finish) {
                    ToastUtil.showShortToast(getContext(), "本批次已录完，请保存！");
                }
                return;
            } else {
                current_input_index += 2;
            }
        } else {
            // Odd count: the last odd position is size-2 and the last even position is size-1, so
            // the two ends swap compared with the even case. Reaching size-2 stops without the
            // completion toast.
            if (current_input_index == milkYieldDatas.size() - 2) {
                milkYieldListAdapter.setListCattles(milkYieldDatas);
                return;
            } else if (current_input_index == milkYieldDatas.size() - 1) {
                current_input_index = 1;
            } else {
                current_input_index += 2;
            }
        }
        // The index can pass the end only in the one-row case, where it moves from 0 to 1.
        if (current_input_index < milkYieldDatas.size()) {
            MilkYieldData milkYieldData = milkYieldDatas.get(current_input_index);
            // An empty slot or one that already has a weight is passed over by recursing from the
            // new index.
            if (milkYieldData.getCowid().equals("空位") ||
                    !StringUtils.isEmpty(milkYieldData.getDailyProduced())) {
                next_edit();
            } else {
                // Scrolls to the chosen cell so the highlighted row is visible while typing.
                milk_list_view.smoothScrollToPosition(current_input_index);
                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                milkYieldListAdapter.setListCattles(milkYieldDatas);
            }
        } else if (current_input_index == 1 && milkYieldDatas.size() == 1) {
            milkYieldListAdapter.setListCattles(milkYieldDatas);
            ToastUtil.showShortToast(getContext(), "本批次已录完，请保存！");
        }
    }

    /**
     * Builds a JSON array with the id and weight of each occupied row and posts it with the token.
     * Empty slots are left out, and the whole save is abandoned if any occupied row still has no
     * weight.
     */
    public void commit_milks() {
        if (0 == milkYieldDatas.size()) {
            ToastUtil.showShortToast(getContext(), "当前情景不允许保存！");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
            map.put("token", token);
            int length = milkYieldDatas.size();
            JSONArray json = new JSONArray();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    MilkYieldData milkYieldData = milkYieldDatas.get(i);
                    if (!milkYieldData.getCowid().equals("空位")) {
                        // Returning here sends nothing and leaves the save button enabled.
                        if (StringUtils.isEmpty(milkYieldData.getDailyProduced())) {
                            ToastUtil.showShortToast(getContext(), "当前奶量录入未完成！");
                            return;
                        }
                        jsonObject.put("id", milkYieldData.getId());
                        jsonObject.put("milkData", milkYieldData.getDailyProduced());
                        json.put(jsonObject);
                    }
                } catch (JSONException e) {
                    // A failure while building one item is logged and that item is left out; the
                    // loop goes on with the rest.
                    e.printStackTrace();
                }
            }
            String js = json.toString();
            map.put("json", js);

            // The button stays disabled until the request ends, and both the response and error
            // handlers enable it again, which blocks a second submit while one is in flight.
            milk_save.setEnabled(false);
            InterfaceViaVolleys mInterfaceViaVolleys = new InterfaceViaVolleys(getContext());
            mInterfaceViaVolleys.jsonRequest(map, HttpUrl.http_saveCattelMilk,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            milk_save.setEnabled(true);
                            // 500 是网络故障
                            try {
                                String returnStatus = response.getString("returnStatus");
                                if (returnStatus.equals("500")) {
                                    ToastUtil.showShortToast(getContext(), "网络请求失败！");
                                } else {
                                    JSONObject jsonObject = response.getJSONObject("returnMessage");
                                    if (jsonObject.getString("success").equals("true")) {
                                        ToastUtil.showShortToast(getContext(), "奶量保存成功！");
                                        // The rows are cleared but current_input_index is not
                                        // reset; the next load, num_add and onItemClick handle a
                                        // cursor past the end.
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
                            milk_save.setEnabled(true);
                            ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK: a batch was picked, and its header values and id come in the
        // extras.
        if (resultCode == -1) {
            String banci = data.getStringExtra("getBanci");
            milk_banci.setText(banci);
            String pici = data.getStringExtra("getPici");
            milk_pici.setText(pici);
            milk_date.setText(data.getStringExtra("milk_date"));
            String milkAmountId = data.getStringExtra("milkAmountId");
            // The header texts are set from the extras here because refreshData's response carries
            // only the list.
            refreshData(banci, pici, milkAmountId);
        } else {
            // Without a pick, the current batch is reloaded, but only if a list had already been
            // shown, since the adapter is still null before the first load.
            if (null != milkYieldDatas && null != milkYieldListAdapter) {
                milkYieldDatas.clear();
                milkYieldListAdapter.notifyDataSetChanged();
                initMilkData();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData(String banci, String batchNum, String milkAmountId) {
        // Unlike initMilkData, this request names the batch by shift, batch number and id and
        // sends no token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("banci", banci);
        map.put("batchNum", batchNum);
        map.put("milkAmountId", milkAmountId);
        // 查询当前批次 牛列表 奶量
        InterfaceViaVolleys http_startUpWijsLock_service = new InterfaceViaVolleys(getContext());
        http_startUpWijsLock_service.jsonRequest(map, HttpUrl.http_findByBanciPiciZongId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            String status = result.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(getContext(), "网络请求失败！");
                            } else if (status.equals("200")) {
                                // Here returnMessage is the list itself, so the header fields are
                                // not read.
                                JSONArray all = result
                                        .getJSONArray("returnMessage");
                                int milkingSum = all.length();
                                // Everything from here to the cursor placement repeats
                                // initMilkData's build: same numbering, same slot filling by stall
                                // number, same empty marker.
                                positionByNumber.clear();
                                if (0 != milkingSum) {
                                    milkYieldDatas.clear();
                                    int is_left = 1;
                                    int is_right = (milkingSum / 2) + 1;
                                    if (milkingSum % 2 != 0) {
                                        is_right += 1;
                                    }
                                    for (int i = 0; i < milkingSum; i++) {
                                        MilkYieldData milkYieldData = new MilkYieldData();
                                        milkYieldData.setCowid("");
                                        if (i % 2 == 0) {
                                            milkYieldData.setIndex("" + is_left);
                                            positionByNumber.put("" + is_left, i);
                                            is_left += 1;
                                        } else {
                                            milkYieldData.setIndex("" + is_right);
                                            positionByNumber.put("" + is_right, i);
                                            is_right += 1;
                                        }
                                        if (i == current_input_index) {
                                            milkYieldData.setItem_status(Statusing.Adding);
                                        } else {
                                            milkYieldData.setItem_status(Statusing.Normal);
                                        }
                                        milkYieldDatas.add(milkYieldData);
                                    }
                                    for (int i = 0; i < milkingSum; i++) {
                                        JSONObject item = all.getJSONObject(i);
                                        String cowid = item.getString("cowid");
                                        String s_i = item.getString("stageNum");
                                        int index = positionByNumber.get(s_i);
                                        MilkYieldData milkYieldData = milkYieldDatas.get(index);
                                        if (StringUtils.isEmpty(cowid) || cowid.equals("null")) {
                                            milkYieldData.setCowid("空位");
                                            milkYieldData.setIndex(s_i);
                                        } else {
                                            milkYieldData.setCowid(cowid);
                                            milkYieldData.setIndex(s_i);
                                            milkYieldData.setId(item.getString("id"));
                                        }
                                    }
                                    milkYieldListAdapter = new MilkYieldListAdapter(getActivity(),
                                            milkYieldDatas, true);
                                    milk_list_view.setAdapter(milkYieldListAdapter);
                                    if (!milkYieldDatas.get(0).getCowid().equals("空位")) {
                                        // Before moving to slot 0, the old cursor's Adding mark is
                                        // cleared if it still fits the new list.
                                        if (current_input_index < milkYieldDatas.size())
                                            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                                        current_input_index = 0;
                                        milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                                        milkYieldListAdapter.setListCattles(milkYieldDatas);
                                    } else {
                                        if (current_input_index < milkYieldDatas.size())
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an empty stall does nothing; tapping an occupied one moves the cursor there,
        // filled or not, so its weight can be entered again.
        if (!milkYieldDatas.get(position).getCowid().equals("空位")) {
            // The old cursor may point past the end of a shorter rebuilt list, so its highlight is
            // cleared only when it is in range.
            if (current_input_index < milkYieldDatas.size())
                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
            milkYieldDatas.get(position).setItem_status(Statusing.Adding);
            milkYieldListAdapter.setListCattles(milkYieldDatas);
            // The next num_add writes to this row, and next_edit continues its order from here.
            current_input_index = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        // Besides starting the page timer, it logs a query event tagged with this screen's type.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "cow_input_milk");
        UMengCounts.onEvent(getActivity(), "amnc_tj_query", map);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("is_hiden_key_action");
        // Registered on every resume; the matching unregister in onPause keeps the receiver from
        // being registered twice.
        getActivity().registerReceiver(broadcastReceiver, localIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
