/*
 * Lets a user enter cow numbers into a grid of milking slots for one milking date and shift, then
 * saves the batch to a server. On first view creation it fills an autocomplete from the cows in
 * the local database and requests the shift settings, which set the slot count and the labels.
 * Each number goes through a local duplicate check and a server check before it is written into
 * the slot at current_input_index, after which next_edit moves to the next empty slot.
 * commit_cattles sends every slot with its label and uses positionByNumber to mark the slots the
 * server rejects. The shared state is milkYieldDatas, current_input_index, positionByNumber, total
 * and dialog.
 */
package com.velvanor.app.ui.fragment.work;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.uitls.InputLowerToUpper;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.MilkYieldListAdapter;
import com.velvanor.app.ui.adapter.SearchCowViewAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单品牛号输入。
 */
public class MilkYieldInputNumberFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String mPageName = "MilkYieldInputNumberFragment";
    private Button num_add;//添加牛号。
    private GridView milk_list_view;//牛号列表。
    /**
     * Position in milkYieldDatas of the slot being filled. It starts at 0, is moved by next_edit
     * and onItemClick, and is reset to 0 after a successful save.
     */
    private int current_input_index = 0;//当前编辑的数组位置。
    private ClearEditText number_edit;//牛号输入框。
    private ArrayList<MilkYieldData> milkYieldDatas = new ArrayList<>();
    /**
     * Holds whichever dialog is open: the shift picker or the confirm dialog. The cancel, ok and
     * shift-option branches of onClick cancel whatever this field holds.
     */
    private Dialog dialog = null;
    private MilkYieldListAdapter milkYieldListAdapter;
    private View view = null;
    private TextView milk_date;//挤奶日期。
    private TextView milk_banci;//挤奶班次。
    private TextView saveTv;//保存按钮。
    /**
     * Maps a slot label (the string stored with setIndex) to its list position, for example "3" to
     * 1 when there are four slots.
     */
    private Map<String, Integer> positionByNumber = new HashMap<>();
    /**
     * Number of shifts reported by the server, which decides how many options getDialogView shows.
     * It stays 0 until initData succeeds.
     */
    private int total = 0;//获取挤奶班次
    private AmncDataBase mDb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local database is opened per user, keyed by the stored phone number, and this runs
        // on every onCreateView, even when the cached view is reused.
        String userId = PreferenceHelper.readString(getActivity(), "app_user", "user_phone_num");
        mDb = AmncDataBase.getDb(getActivity(), userId);
        // The view is built and initData is called only once, so the slot list is filled once and
        // is not appended to again when the fragment view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_milk_yield_input_number_new, container, false);
            num_add = (Button) view.findViewById(R.id.num_add);
            num_add.setOnClickListener(this);
            milk_list_view = (GridView) view.findViewById(R.id.milk_list_view);
            milk_list_view.setOnItemClickListener(this);
            view.findViewById(R.id.date_click_milk).setOnClickListener(this);
            view.findViewById(R.id.banci_click_milk).setOnClickListener(this);
            milk_date = (TextView) view.findViewById(R.id.milk_date);
            milk_date.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
            milk_banci = (TextView) view.findViewById(R.id.milk_banci);
            number_edit = (ClearEditText) view.findViewById(R.id.number_edit);

            //数据库数据。
            List<CowMessage> list = mDb.getAllCow();

            final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(getActivity(),list);
            number_edit.setAdapter(arrayAdapter);
            // The dropdown spans the display width less 20dp converted to pixels.
            number_edit.setDropDownWidth(UIUtil.getDisplayWidth(getActivity()) -UnitUtil.dip2px(getActivity(),20.0F));
            // Reads the picked cow from the adapter's getNewList at the clicked position, not from
            // the database list, then puts the cursor after the inserted number.
            number_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                    number_edit.setText(selectNum);
                    number_edit.setSelection(selectNum.length());
                }
            });
            number_edit.setTransformationMethod(new InputLowerToUpper());

            // Loads the shift settings and builds the slots; the add button depends on this having
            // produced at least one slot.
            initData();
        }
        // A cached view may still be attached to the container of an earlier onCreateView, and
        // Android will not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Requests the shift settings with the stored token, then builds one MilkYieldData per milking
     * slot and attaches the grid adapter. Only the first slot is marked Adding.
     */
    private void initData() {
        //读取当前用户信息，token必传
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jSONObject) {
                try {
                    String returnStatus = jSONObject.getString("returnStatus");
                    // Status "500" disables the add button for the life of the view; a status
                    // other than "500" or "200" is ignored with no message.
                    if (returnStatus.equals("500")) {
                        num_add.setEnabled(false);
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else if (returnStatus.equals("200")) {
                        JSONObject returnMessage = jSONObject.getJSONObject("returnMessage");
                        String success = returnMessage.getString("success");
                        if (success.equals("true")) {
                            // 总班次。
                            total = Integer.parseInt(returnMessage.getString("total"));
                            milk_banci.setText(returnMessage.getString("default"));
                            int sum = Integer.parseInt(returnMessage.getString("milkingSum"));
                            int ll = 1;
                            // Right-column labels start after the left column, which takes the
                            // extra slot when sum is odd: for sum 5, rr is 1+2+1 = 4, so the left
                            // column gets 1,2,3 and the right gets 4,5.
                            int rr = 1 + (sum / 2);
                            if (sum % 2 != 0) {
                                rr = rr + 1;
                            }
                            // positionByNumber maps each slot label back to its list position. commit_cattles
                            // relies on it to find the slot a server error refers to by its "num".
                            positionByNumber.clear();
                            // Even positions fill the left column and odd positions fill the
                            // right. For sum 4 the labels by position are 1,3,2,4, so reading down
                            // the left column and then the right gives 1 to 4.
                            for (int j = 0; j < sum; j++) {
                                MilkYieldData item = new MilkYieldData();
                                item.setCowid("");
                                if (j % 2 == 0) {
                                    item.setIndex("" + ll);
                                    positionByNumber.put(ll + "", j);
                                    ll++;
                                } else {
                                    item.setIndex("" + rr);
                                    positionByNumber.put(rr + "", j);
                                    rr++;
                                }
                                // Only the slot at current_input_index (0 on first load) is marked
                                // Adding.
                                if (j == current_input_index) {
                                    item.setItem_status(Statusing.Adding);
                                } else {
                                    item.setItem_status(Statusing.Normal);
                                }
                                milkYieldDatas.add(item);
                            }
                            milkYieldListAdapter = new MilkYieldListAdapter(getActivity(), milkYieldDatas, false);
                            milk_list_view.setAdapter(milkYieldListAdapter);
                        } else {
                            ToastUtil.showShortToast(getContext(), returnMessage.getString("info"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        };

        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_getBanciByToken, listener, errorListener);
    }

    /**
     * Asks the server whether cow_num may be added. On "legal" it writes the number into the slot
     * at current_input_index as it stands when the response arrives, so a slot tapped while the
     * request is running receives the number. Any other message leaves the slots unchanged.
     */
    public void check_cattle_num(final String cow_num) {

        //读取当前用户信息，token必传
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cowId", cow_num);//用来判断是否为合法要添加的牛。

        //防止连按。
        this.num_add.setEnabled(false);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jSONObject) {
                try {
                    // The add button is enabled again on every response and on network error,
                    // which undoes the disabling made before the request.
                    MilkYieldInputNumberFragment.this.num_add.setEnabled(true);
                    String returnStatus = jSONObject.getString("returnStatus");
                    if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject returnMessage = jSONObject.getJSONObject("returnMessage");
                        String message = returnMessage.getString("message");
                        if (message.equals("legal")) {
                            number_edit.setText("");

                            //将输入的字符信息添加到列表。
                            milkYieldDatas.get(current_input_index).setCowid(cow_num);
                            // The filled slot goes back to Normal before next_edit marks the next
                            // empty slot Adding.
                            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                            //跳转下一条可输入的编辑。
                            next_edit();
                        } else {
                            ToastUtil.showShortToast(getContext(), "牛号不存在，请重新输入！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MilkYieldInputNumberFragment.this.num_add.setEnabled(true);
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        };

        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_searchcow_by_number, listener, errorListener);
    }

    /**
     * Shows the shift picker built by getDialogView and keeps it in dialog so that choosing a
     * shift in onClick can close it.
     */
    private void showDialogView() {

        dialog = new Dialog(getContext(), R.style.CustomDialog);
        View view = getDialogView();
        // Measures the view with unspecified width and height (0, 0) before it is set as the
        // content.
        view.measure(0, 0);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Reveals and wires one option per shift, tagged "1" up to total, plus the view tagged "l_" +
     * i for every option after the first. The layout must contain a view for each of these tags,
     * or findViewWithTag returns null and the call throws.
     */
    private View getDialogView() {
        View views = LayoutInflater.from(getContext()).inflate(R.layout.dialog_milk_banci_view, null);
        for (int i = 1; i <= total; i++) {
            View view = views.findViewWithTag("" + i);
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);

            if (i != 1) {
                view = views.findViewWithTag("l_" + i);
                view.setVisibility(View.VISIBLE);
            }
        }
        return views;
    }

    /**
     * Moves current_input_index down the left column (even positions) and then down the right
     * column (odd positions), so entry follows label order. With 4 slots the walk is 0,2,1,3, and
     * with 5 slots it is 0,2,4,1,3. A slot that already holds a cow is skipped by recursion. At
     * the last slot of the walk the index does not move, a slot is not marked Adding, and a toast
     * is shown only if every slot is filled.
     */
    public void next_edit() {
        /**
         * 先根据前台排序。
         * 偶数下标为左侧，奇数下标为右侧，先录左侧再录右侧。
         */

        boolean is_over = true;
        // With an even size the left column ends at size-2 and the right column ends at size-1.
        if (milkYieldDatas.size() % 2 == 0) {
            if (current_input_index == milkYieldDatas.size() - 2) {
                // The end of the left column jumps to the top of the right column.
                current_input_index = 1;
            } else if (current_input_index == milkYieldDatas.size() - 1) {
                //提示内容已录完，请保存！
                for (int j = 0; j < milkYieldDatas.size(); j++) {
                    if (StringUtils.isEmpty(milkYieldDatas.get(j).getCowid())) {
                        is_over = false;
                    }
                }
                if (is_over)
                    ToastUtil.showShortToast(getContext(), "本批次已录完，请保存!");
                milkYieldListAdapter.setListCattles(milkYieldDatas);
                return;
            } else {
                current_input_index += 2;
            }
        } else {
            // With an odd size, the right column ends at size-2, so that slot ends the walk. A
            // single slot has no right column, so it ends the walk itself.
            if (current_input_index == milkYieldDatas.size() - 2 || milkYieldDatas.size() == 1) {
                for (int j = 0; j < milkYieldDatas.size(); j++) {
                    if (StringUtils.isEmpty(milkYieldDatas.get(j).getCowid())) {
                        is_over = false;
                    }
                }
                if (is_over)
                    ToastUtil.showShortToast(getContext(), "本批次已录完，请保存!");
                milkYieldListAdapter.setListCattles(milkYieldDatas);
                return;
            } else if (current_input_index == milkYieldDatas.size() - 1) {
                // With an odd size the left column ends at size-1, which jumps to the top of the
                // right column.
                current_input_index = 1;
            } else {
                current_input_index += 2;
            }
        }

        // The recursion stops because each step moves forward along the walk and the last slot of
        // the walk returns above, even when that slot is filled.
        if (current_input_index < milkYieldDatas.size()) {
            if (StringUtils.isEmpty(milkYieldDatas.get(current_input_index).getCowid())) {
                /**
                 * 跳转到当前状态为可输入的条目。
                 */
                milk_list_view.smoothScrollToPosition(current_input_index);
                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                milkYieldListAdapter.setListCattles(milkYieldDatas);
            } else {
                next_edit();
                return;
            }
        }
    }

    /**
     * Handles the add button, the date and shift rows, the dialog buttons and the shift options.
     * Any view whose id is not listed is treated as a shift option.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.num_add:
                //添加数据，牛号是否存在由后台验证。
                if (StringUtils.isEmpty(number_edit.getText().toString())) {
                    ToastUtil.showShortToast(getContext(), "请输入牛号！");
                    return;
                }
                // An empty slot list means the server sent no slots or initData has not succeeded,
                // so no number can be placed.
                if(milkYieldDatas == null || milkYieldDatas.size() == 0){
                    ToastUtil.showShortToast(getContext(), "请去网页版去设置班次和奶位！");
                    return;
                }
                //检查是否是重复牛号。
                boolean is_have = false;
                // The duplicate check compares the typed text exactly against each slot's cow id,
                // which is "" for slots built or reset here.
                for (int m = 0; m < milkYieldDatas.size(); m++) {
                    if (milkYieldDatas.get(m).getCowid().equals(number_edit.getText().toString())) {
                        ToastUtil.showShortToast(getContext(), "牛号已添加！");
                        return;
                    }
                    is_have = true;
                }
                //验证牛号是否存在。
                if (is_have)
                    check_cattle_num(number_edit.getText().toString());
                break;
            // Opens a confirm dialog with this fragment as listener. Its ok button then finishes
            // the activity and its cancel button only closes it.
            case R.id.milk_cancel:
                dialog = DialogUtil.getDialogView(getActivity(), getString(R.string.tishi), getString(R.string.neirong), MilkYieldInputNumberFragment.this);
                break;
            case R.id.milk_save:
                commit_cattles();
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.ok:
                dialog.cancel();
                getActivity().finish();
                break;
            case R.id.date_click_milk:
                //日期选择。
                String milk_date_str[] = milk_date.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(getContext(), R.style.CustomDialog, milk_date_str[0], milk_date_str[1], milk_date_str[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String str) {
                        milk_date.setText(str);
                    }
                });
                break;
            case R.id.banci_click_milk:
                showDialogView();
                break;
            //各个班次。
            default:
                // Each shift option carries its shift label as its tag. The label becomes the
                // shown shift text, which commit_cattles sends, and is also stored as the text
                // view's tag.
                String banci = (String) v.getTag();
                milk_banci.setText(banci);
                milk_banci.setTag(banci);
                dialog.cancel();
                break;
        }
    }

    /**
     * Sends every slot with its label "num", and "cowId" only when filled, together with the shown
     * shift and date. It stops early if all slots are empty or the date is after today. On success
     * it clears all slots and restarts entry at position 0. On failure it clears and marks Error
     * on each slot the server lists with success "false".
     */
    public void commit_cattles() {
        //读取当前用户信息，token必传
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        //编辑好的牛号列表，转成json,先判断是否为空。
        int length = milkYieldDatas.size();
        JSONArray cows = new JSONArray();
        boolean is_empty = true;
        // Empty slots are still sent with their label, so the server receives a slot entry for
        // each position.
        for (int j = 0; j < length; j++) {
            JSONObject cow = new JSONObject();

            try {
                String cowId = milkYieldDatas.get(j).getCowid();
                if (!StringUtils.isEmpty(cowId)) {
                    is_empty = false;
                    cow.put("cowId", cowId);
                }
                cow.put("num", milkYieldDatas.get(j).getIndex());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            cows.put(cow);
        }

        if (is_empty) {
            ToastUtil.showShortToast(getContext(), "牛号列表为空，请输入牛号！");
            return;
        }

        //如果挤奶日期大于实际日期，给出提示信息，不能保存。
        if (checkTime())
            return;
        // The array, shift and date are read when the request is built, so later edits do not
        // change this request.
        String cow_jsons = cows.toString();

        map.put("json", cow_jsons);
        map.put("banci", milk_banci.getText().toString());
        map.put("milkDate", milk_date.getText().toString());


        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String returnStatus = jsonObject.getString("returnStatus");

                    if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject returnMessage = jsonObject.getJSONObject("returnMessage");
                        String success = returnMessage.getString("success");
                        if (success.equals("true")) {
                            //成功后处理。
                            current_input_index = 0;
                            // After a save every slot is emptied and only position 0 is Adding,
                            // matching the state initData first builds.
                            for (int j = 0; j < milkYieldDatas.size(); j++) {
                                MilkYieldData yieldData = milkYieldDatas.get(j);
                                yieldData.setCowid("");
                                if (j == current_input_index) {
                                    yieldData.setItem_status(Statusing.Adding);
                                } else {
                                    yieldData.setItem_status(Statusing.Normal);
                                }
                            }
                            milkYieldListAdapter.setListCattles(milkYieldDatas);
                            ToastUtil.showShortToast(getContext(), "保存牛号成功！");
                        } else {
                            // returnData lists slots by label; with 4 slots a failing "num" of "3"
                            // clears list position 1, the top of the right column.
                            JSONArray returnData = returnMessage.getJSONArray("returnData");
                            //找到出错的位置，标记为错误状态。
                            for (int k = 0; k < returnData.length(); k++) {
                                JSONObject o = returnData.getJSONObject(k);
                                String sucess = o.getString("success");
                                if (sucess.equals("false")) {
                                    // "num" is a slot label, not a list position. It must be one
                                    // of the labels put into positionByNumber by initData.
                                    int xiabiao = positionByNumber.get(o.getString("num"));
                                    MilkYieldData yieldData = milkYieldDatas.get(xiabiao);
                                    //清空牛号。
                                    yieldData.setCowid("");
                                    yieldData.setItem_status(Statusing.Error);
                                }
                            }
                            ToastUtil.showShortToast(getContext(), "牛号重复，已自动清除重复牛号。");
                            milkYieldListAdapter.setListCattles(milkYieldDatas);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        };

        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_saveSingleYieldCowId, listener, errorListener);
    }

    /**
     * Returns true, after a toast, when the chosen date is a later day than today. Both dates are
     * parsed with the same day pattern, so the same day is not counted as later. A parse failure
     * returns false and lets the save continue.
     */
    private boolean checkTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
            Date d2 = sdf.parse(milk_date.getText().toString());
            //如果d2大于d1，返回true，否则返回false；
            if (d2.after(d1)) {
                ToastUtil.showShortToast(getContext(), "挤奶时间不能大于实际时间！");
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes the tapped slot the one being filled. The old slot goes back to Normal and the tapped
     * slot's cow, if any, is copied into the input box. A tapped empty slot leaves any text
     * already in the box.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //变更录入项。
        if (current_input_index < milkYieldDatas.size())
            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
        // The tapped slot is marked Adding even when it holds an Error status.
        MilkYieldData clickItem = milkYieldDatas.get(position);
        clickItem.setItem_status(Statusing.Adding);
        //带入牛号到输入框。
        if (!StringUtils.isEmpty(clickItem.getCowid()))
            number_edit.setText(clickItem.getCowid());
        milkYieldListAdapter.setListCattles(milkYieldDatas);
        // current_input_index is updated last, after the old slot was reset using its previous
        // value.
        current_input_index = position;
    }

    /**
     * Records the page start and a query event, then registers the receiver. onPause must
     * unregister it, because Android throws when an unregistered receiver is removed or when one
     * registration is left behind.
     */
    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "cow_input_number");
        UMengCounts.onEvent(getActivity(), "amnc_tj_query", map);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("is_hiden_key_action");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        // Unregisters the receiver registered in onResume, keeping the two calls paired across
        // each resume and pause.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Listens for "is_hiden_key_action" only between onResume and onPause; the flag it reads
     * defaults to true when the intent lacks it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean is_hiden_key = intent.getBooleanExtra("is_hiden_key", true);
            if (is_hiden_key) {
            }
        }
    };
}
