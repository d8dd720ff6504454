/*
 * Records one remind event for a batch of cows handed in through the launching intent and posts it
 * to the server in a single save request. onCreate reads the cow list and remind kind, initTagView
 * shows each cow number as a tag that can be tapped to drop that cow, and initView fills the date
 * and kind from the first cow and fetches the logged-in user's name as the default executor. The
 * person icon loads the farm's staff into a bottom sheet to pick another executor. The save button
 * validates the form, joins the remaining cow ids and, on success, finishes with RESULT_OK.
 * mListCow and cowIds are shared by the tag view and the save step and must stay index-aligned.
 */
package com.velvanor.app.ui.activity.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Staff;
import com.velvanor.app.base.ObjectClass.TQStyle;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.ChooseUserAdapter;
import com.velvanor.app.ui.adapter.TagAdapter;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.app.ui.view.TagView.OnTagClickListener;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.StrongBottomSheetDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnrhActivity extends BaseActivity implements View.OnClickListener {

    private TextView mType;
    private Dialog mTypeDialog;
    private EditText mDoPersonEt;
    private ImageView mDopersonIv;
    private StrongBottomSheetDialog dialog;
    private EditText mBeizhuEt;
    private FlowTagLayout mTagLayout;
    private TagAdapter<String> mTagAdapter;
    private TextView mTotalTv;

    /**
     * Options for the type picker, appended by getDialogContent and read by position in the type
     * dialog's item click, so list order is the order shown.
     */
    private List<TQStyle> tqStyles = new ArrayList<>();
    /**
     * Set to the first option after loading and to the tapped option in the type dialog.
     */
    private TQStyle mSelectTQStyle;
    /**
     * Raw remind kind from the intent; saveData converts it through PGActivity.getRemindType and
     * stops the save if that result is empty.
     */
    private String remindKind;
    /**
     * Cows to save, index-aligned with cowIds; a tag tap removes the same position from both.
     */
    private List<CowMessage> mListCow = new ArrayList<>();
    private TextView mDateTv;
    /**
     * Cow numbers shown as tags, built once from mListCow in initTagView.
     */
    List<String> cowIds;
    /**
     * Staff parsed by loadUserData, cleared and refilled on each successful load so reopening the
     * sheet does not duplicate rows.
     */
    private ArrayList<Staff> list = new ArrayList<>();
    /**
     * Nicknames collected in the same order as list during each load.
     */
    private ArrayList<String> name = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnrh);
        Intent intent = getIntent();
        // The cow list travels as a parcelable ArrayList under "cattles"; every later step reads
        // this list.
        mListCow = intent.getParcelableArrayListExtra("cattles");//牛只列表
        remindKind = intent.getStringExtra("remind_kind");//提醒类型

        TextView titleTv = findViewById(R.id.main_title_tv);
        titleTv.setText(getString(R.string.gnrh_activity_title));

        // initTagView runs first because it builds cowIds and the count label from mListCow, which
        // initView also reads.
        initTagView();
        initView();

    }

    private void initTagView() {
        mTagLayout = findViewById(R.id.tag_view);
        mTotalTv = findViewById(R.id.total_title);
        // The header shows how many cows are currently selected, e.g. 3 cows gives the count "3";
        // it is refreshed after every tag removal.
        mTotalTv.setText(getString(R.string.gnrh_title, String.valueOf(mListCow.size())));
        cowIds = new ArrayList<>();
        for (CowMessage cow : mListCow) {
            cowIds.add(cow.getCowNo());
        }
        mTagAdapter = new TagAdapter<String>(this);
        mTagLayout.setAdapter(mTagAdapter);
        // onlyAddAll fills the adapter once; after a removal the listener uses clearAndAddAll to
        // rebuild the tags from the shortened list.
        mTagAdapter.onlyAddAll(cowIds);

        mTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The same position is removed from cowIds and mListCow so the tag shown at an
                // index always matches the cow that will be saved; removing from only one list
                // would save the wrong cows.
                cowIds.remove(position);
                mListCow.remove(position);
                mTotalTv.setText(getString(R.string.gnrh_title, String.valueOf(mListCow.size())));
                mTagAdapter.clearAndAddAll(cowIds);
            }
        });
    }

    private void initView() {
        findViewById(R.id.save_tv).setOnClickListener(this);
        mType = findViewById(R.id.gnrh_type_tv);
        mDoPersonEt = findViewById(R.id.gnrh_do_person_tv);
        mDopersonIv = findViewById(R.id.gnrh_do_person_iv);
        mBeizhuEt = findViewById(R.id.gnrh_beizhu_tv);
        mDateTv = findViewById(R.id.gnrh_select_date_tv);

        mDopersonIv.setOnClickListener(this);
        mBeizhuEt.setOnClickListener(this);

        // Date and remind kind are copied from the first cow only, so the activity expects at
        // least one cow and treats the batch as sharing these values.
        mDateTv.setText(mListCow.get(0).getRemindDate());
        mType.setText(mListCow.get(0).getRemindKind());

        // The default executor is filled in asynchronously, so the field may still be empty if the
        // user taps save before the response arrives.
        getDefueltName();
    }

    private void getDefueltName() {
        Map<String, String> map = new HashMap<>();
        // Every request in this screen sends the same token from the "app_current_user_info"
        // preferences.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_mine_info, new Response.Listener<JSONObject>
                () {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A returnStatus of "500" is treated as failure; any other status goes on to
                    // read returnMessage.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败！");
                    } else {
                        JSONObject ob = jsonObject.getJSONObject("returnMessage");
                        String name = ob.getString("name");
                        // The server can send the literal text "null" for a missing name, which is
                        // skipped so the field stays empty instead of showing that word.
                        if (!name.equals("null")) {
                            mDoPersonEt.setText(name);
                            // Moves the cursor to the end of the filled name so typing appends to
                            // it.
                            mDoPersonEt.setSelection(name.length());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    public void finish(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    private void showDateDialog(final TextView textView) {
        String date = textView.getText().toString();
        // Expects the text in year-month-day form separated by "-"; the three parts, in that
        // order, seed the dialog's initial selection.
        String[] temp = date.split("-");
        DateDialog dateDialog = new DateDialog(GnrhActivity.this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
        dateDialog.show();
        dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                // The chosen date is written back into the same TextView it was read from, which
                // is how saveData later picks it up as eventDate.
                textView.setText(date);
            }
        });
    }

    private void showTypeDialog() {
        mTypeDialog = new Dialog(GnrhActivity.this, R.style.CustomDialog);
        // The content view is built before mTypeDialog is shown; its item listener dismisses
        // mTypeDialog, which is already assigned by then.
        View view = getDialogView();
        // Measuring with UNSPECIFIED lets the inflated list take its natural size before it
        // becomes the dialog content.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTypeDialog.setContentView(view);
        mTypeDialog.show();
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    private View getDialogView() {
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView listView = views.findViewById(R.id.pici_list_view);
        // The adapter holds tqStyles itself, so items loaded later appear when the list is
        // rebuilt.
        TypeAdapter adapter = new TypeAdapter(tqStyles, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Text = tqStyles.get(position).getText();
                // Keeps the selected TQStyle object, with its key, alongside the text shown in
                // mType.
                mSelectTQStyle = tqStyles.get(position);
                mType.setText(Text);
                mTypeDialog.dismiss();
            }
        });
        return views;
    }

    private void getDialogContent() {
        mDateTv = findViewById(R.id.gnrh_select_date_tv);
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        // Asks the combobox endpoint for kind "2" options.
        map.put("kind", "2");
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_remind_tq_combobox, new Response
                .Listener<JSONObject
                >() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败！");
                    } else {
                        JSONArray arrayList = jsonObject.getJSONArray("content");
                        for (int i = 0; i < arrayList.length(); i++) {
                            TQStyle mTQStyle = new TQStyle();
                            mTQStyle.setText(arrayList.getJSONObject(i).getString("text"));
                            mTQStyle.setKey(arrayList.getJSONObject(i).getString("key"));
                            // New options are appended without clearing tqStyles first, so each
                            // successful call adds to the existing list.
                            tqStyles.add(mTQStyle);
                        }
                        // The first returned option becomes the default selection and fills the
                        // type label.
                        mSelectTQStyle = tqStyles.get(0);
                        mType.setText(tqStyles.get(0).getText());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }


    private void loadUserData() {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_findByFarm_app, new Response
                .Listener<JSONObject
                >() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败！");
                    } else {
                        String object = jsonObject.getString("returnMessage");
                        // returnMessage arrives as a string holding a JSON array, so it is parsed
                        // a second time here.
                        JSONArray jsonArray = new JSONArray(object);
                        int len = jsonArray.length();
                        // With an empty array nothing is cleared and no sheet is shown, so the
                        // previous staff list stays in place.
                        if (len != 0) {
                            list.clear();
                            name.clear();
                            for (int i = 0; i < len; i++) {
                                JSONObject ob = jsonArray.getJSONObject(i);
                                Staff staff = new Staff();
                                staff.setUserId(ob.optString("userId"));
                                staff.setMobilePhone(ob.optString("mobilePhone"));
                                staff.setNicheng(ob.optString("nicheng"));
                                // id, NAME, statu and nicheng use getString and throw if missing,
                                // which exits to the catch block and skips the sheet; the other
                                // fields use optString and fall back to empty text.
                                staff.setId(ob.getString("id"));
                                staff.setNAME(ob.getString("NAME"));
                                staff.setRoleName(ob.optString("roleName"));
                                staff.setPortrait(ob.optString("portrait"));
                                staff.setStatu(ob.getString("statu"));
                                staff.setWebUserId(ob.optString("webUserId"));
                                list.add(staff);
                                name.add(ob.getString("nicheng"));
                            }

                            dialog = new StrongBottomSheetDialog(GnrhActivity.this);
                            int screeHight = UIUtil.getDisplayHeith(GnrhActivity.this);
                            // Both the maximum and the initial height are 60% of the screen, e.g.
                            // a 1920-pixel-tall display gives 1152 pixels.
                            dialog.setMaxHeight((int) (screeHight * 0.6));
                            dialog.setPeekHeight((int) (screeHight * 0.6));
                            View view = LayoutInflater.from(GnrhActivity.this).inflate(R.layout.dialog_choose_person,
                                    null);
                            view.findViewById(R.id.dismiss_dialog_tv).setOnClickListener(new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setContentView(view);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);

                            // The executor text currently entered is passed to markCurrent before
                            // the adapter is built from the same list.
                            ChooseUserAdapter.markCurrent(list, mDoPersonEt.getText().toString());
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.person_ry);
                            recyclerView.setLayoutManager(new LinearLayoutManager(GnrhActivity.this));
                            ChooseUserAdapter adapter = new ChooseUserAdapter(list, GnrhActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setItemClickListener(new ChooseUserAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    dialog.dismiss();
                                    // The picked staff member's NAME, not the nickname, becomes
                                    // the executor text.
                                    mDoPersonEt.setText(list.get(pos).getNAME());
                                }
                            });
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    private void saveData() {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        // eventDate is whatever the date view shows, initially the first cow's remind date.
        map.put("eventDate", mDateTv.getText().toString());
        // If the remind kind maps to an empty type the save stops here without any message.
        if (TextUtils.isEmpty(PGActivity.getRemindType(remindKind))) return;
        map.put("type", PGActivity.getRemindType(remindKind));
        // An empty executor stops the save with a prompt; the remark field may be empty and is
        // sent as empty text.
        if (TextUtils.isEmpty(mDoPersonEt.getText())) {
            ToastUtil.showShortToast(this, "请输入操作人");
            return;
        }
        map.put("executor", mDoPersonEt.getText().toString());
        map.put("event_comment", mBeizhuEt.getText().toString());

        // All tags may have been removed, so the cow list is checked again before building the id
        // list.
        if (StringUtils.isEmptyArray(mListCow)) {
            ToastUtil.showShortToast(this, "没有操作牛只");
            return;
        }
        // Cow ids are joined with commas and no trailing comma, e.g. ids 11, 12 and 13 give
        // "11,12,13".
        StringBuilder cattleIds = new StringBuilder();
        for (int i = 0; i < mListCow.size(); i++) {
            cattleIds.append(mListCow.get(i).getId());
            if (i < mListCow.size() - 1) {
                cattleIds.append(",");
            }
        }
        map.put("cattleIds", cattleIds.toString());
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_remind_tq_saveTq, new Response
                .Listener<JSONObject
                >() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        String isSuccess = jsonObject.getString("success");
                        // success is read as a string and matched with contains, so both a JSON
                        // boolean and a quoted "true" pass.
                        if (isSuccess.contains("true")) {
                            UMengCounts.onWorkEvent(GnrhActivity.this, "remind_save_GnRh");
                            ToastUtil.showShortToast(GnrhActivity.this, jsonObject.getString("msg"));
                            // After a successful save the remind data is refreshed and RESULT_OK
                            // is set before the activity closes, so the caller can reload its
                            // list.
                            UIUtil.updateRemind(GnrhActivity.this);
                            GnrhActivity.this.setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(GnrhActivity.this);
                        } else if (isSuccess.contains("false")) {
                            // On failure two toasts are shown in sequence: the generic save-failed
                            // text, then the server's msg.
                            ToastUtil.showShortToast(GnrhActivity.this, getResources().getString(R.string
                                    .save_data_faule));
                            ToastUtil.showShortToast(GnrhActivity.this, jsonObject.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(GnrhActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the person icon and the save button are handled; clicks from any other view that
        // uses this listener do nothing.
        switch (v.getId()) {
            case R.id.gnrh_do_person_iv://选择人员
                loadUserData();
                break;
            case R.id.save_tv:
                saveData();
                break;
        }
    }


    /**
     * Lists TQStyle texts in the type picker dialog using the view-holder pattern.
     */
    class TypeAdapter extends BaseAdapter {
        private List<TQStyle> Typelist = new ArrayList<>();
        private HolderView holderView;
        private Context context;

        public TypeAdapter(List<TQStyle> piciList) {
            this.Typelist = piciList;
        }

        /**
         * The two-argument form supplies the context that getView uses to inflate rows.
         */
        public TypeAdapter(List<TQStyle> piciList, Context context) {
            this.Typelist = piciList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return Typelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the TQStyle; callers look the item up in the list
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and tagged with its holder only when no recycled view is
            // given; recycled rows reuse the stored holder to skip findViewById.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = View.inflate(context, R.layout.item_pici_list, null);
                holderView.textView = (TextView) convertView.findViewById(R.id.pici_name);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            String text = Typelist.get(position).getText();
            // String.valueOf turns a null text into the word "null" instead of throwing.
            holderView.textView.setText(String.valueOf(text));
            return convertView;
        }

        class HolderView {
            private TextView textView;
        }
    }


}
