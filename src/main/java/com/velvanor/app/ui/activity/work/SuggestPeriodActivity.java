/*
 * Records a suggested-period event for a batch of cattle passed in the launching intent. onCreate
 * reads the "cattles" list and "remind_kind", shows each cow number as a removable tag, prefills
 * date and type from the first cow, and asks the server for the current user's name to prefill the
 * operator field. Tapping the operator icon loads the farm's staff into a bottom sheet for picking
 * an operator, and the save button posts token, date, mapped type, operator, remark and
 * comma-joined cattle ids, closing the screen when the server reports success. cowIds and mListCow
 * are parallel lists and must stay index-aligned, because a tag tap removes the same position from
 * both.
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

public class SuggestPeriodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cow numbers shown as tags, built from mListCow in the same order so a tag position is also a
     * position in mListCow.
     */
    private List<String> cowIds;
    private FlowTagLayout mTagLayout;
    private TagAdapter<String> mTagAdapter;
    private TextView mTotalTv;
    private TextView mType;
    private TextView mDateTv;
    private EditText mDoPersonEt;
    private EditText mBeizhuEt;
    private ImageView mDopersonIv;

    /**
     * Staff for the operator picker; loadUserData clears and refills it, and the picker's click
     * handler reads the chosen entry back by position.
     */
    private ArrayList<Staff> list = new ArrayList<>();
    private StrongBottomSheetDialog dialog;
    private Dialog mTypeDialog;
    private List<CowMessage> mListCow = new ArrayList<>();
    private List<TQStyle> tqStyles = new ArrayList<>();
    private TQStyle mSelectTQStyle;
    /**
     * Raw remind kind from the intent; saveData maps it through PGActivity.getRemindType and stops
     * without saving when the mapping is empty.
     */
    private String remindKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnrh);
        Intent intent = getIntent();
        // This replaces the field's initial empty list with the intent's list; initTagView and
        // initView call size() and get(0) on it, so the intent must carry at least one cow.
        mListCow = intent.getParcelableArrayListExtra("cattles");
        remindKind = intent.getStringExtra("remind_kind");
        TextView titleTv = (TextView) findViewById(R.id.main_title_tv);
        titleTv.setText(getString(R.string.suggest_activity_title));
        // Tags go first, so the count title and cowIds are ready before initView reads the first
        // cow and starts the name request.
        initTagView();
        initView();

    }


    private void initTagView() {
        mTotalTv = (TextView) findViewById(R.id.total_title);
        // The current cow count fills the title string, e.g. three cows passed in gives "3" as the
        // argument.
        mTotalTv.setText(getString(R.string.jytq_title, String.valueOf(mListCow.size())));
        mTagLayout = (FlowTagLayout) findViewById(R.id.tag_view);
        cowIds = new ArrayList<>();
        for (CowMessage cow : mListCow) {
            cowIds.add(cow.getCowNo());

        }
        mTagAdapter = new TagAdapter<String>(this);
        mTagLayout.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // A tap removes that cow from the batch that will be saved, not just from the display.
        mTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Both lists drop the same index so they stay aligned, e.g. with cows A, B, C a
                // tap at position 1 removes B from each, leaving A, C and a count of 2.
                cowIds.remove(position);
                mListCow.remove(position);
                mTotalTv.setText(getString(R.string.jytq_title, String.valueOf(mListCow.size())));
                // The whole tag list is rebuilt so the remaining tags renumber and the next tap's
                // position matches the shortened lists.
                mTagAdapter.clearAndAddAll(cowIds);
            }
        });

    }

    private void initView() {
        findViewById(R.id.save_tv).setOnClickListener(this);
        mType = (TextView) findViewById(R.id.gnrh_type_tv);
        mDoPersonEt = (EditText) findViewById(R.id.gnrh_do_person_tv);
        mDopersonIv = (ImageView) findViewById(R.id.gnrh_do_person_iv);
        mBeizhuEt = (EditText) findViewById(R.id.gnrh_beizhu_tv);
        mDateTv = (TextView) findViewById(R.id.gnrh_select_date_tv);
        mDopersonIv.setOnClickListener(this);
        // The remark field's clicks reach onClick, whose switch has no case for this id, so they
        // fall through to nothing.
        mBeizhuEt.setOnClickListener(this);

        // Date and type come from the first cow only and are set once; removing that cow's tag
        // later does not change them.
        mDateTv.setText(mListCow.get(0).getRemindDate());
        mType.setText(mListCow.get(0).getRemindKind());
        getDefueltName();
    }

    /**
     * Fetches the logged-in user's profile with the stored token and, when a name is present, puts
     * it in the operator field as the default.
     */
    private void getDefueltName() {
        Map<String, String> jsonParams = new HashMap<String, String>();
        String token = PreferenceHelper.readString(SuggestPeriodActivity.this, "app_current_user_info", "user_token");
        jsonParams.put("token", token);
        new InterfaceViaVolleys(SuggestPeriodActivity.this).jsonRequest(jsonParams, HttpUrl.http_mine_info, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "500" counts as a failure here; any other status is parsed as a
                    // profile, and a missing key throws JSONException, which the catch only logs.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(SuggestPeriodActivity.this, "网络请求失败！");
                    } else {
                        JSONObject json = jsonObject.getJSONObject("returnMessage");
                        String name = json.getString("name");
                        // A name that reads as the text "null" leaves the field unchanged, and
                        // setSelection puts the cursor after the filled-in name.
                        if (!name.equals("null")) {
                            mDoPersonEt.setText(name);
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
                ToastUtil.showShortToast(SuggestPeriodActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Closes the screen through AppManager, which is given this activity instance to finish.
     */
    public void finish(View view) {
        AppManager.getAppManager().finishActivity(SuggestPeriodActivity.this);
    }

    /**
     * The dialog is seeded from the field's current text split on dashes, so the text must hold at
     * least three dash-separated parts or indexing temp[2] throws.
     */
    private void showDateDialog(final TextView textView) {
        String[] temp = textView.getText().toString().split("-");
        DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
        dateDialog.show();
        dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                // The picked date string is written straight back into the field it was seeded
                // from.
                textView.setText(date);
            }
        });
    }

    /**
     * Builds a fresh type dialog on each call and keeps it in mTypeDialog so the list's click
     * handler can dismiss it.
     */
    private void showTypeDialog() {
        mTypeDialog = new Dialog(this, R.style.CustomDialog);
        View view = getDialogView();
        view.measure(0, 0);
        mTypeDialog.setContentView(view);
        mTypeDialog.show();
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    private View getDialogView() {
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView listView = (ListView) views.findViewById(R.id.pici_list_view);
        // The adapter and the click handler both read tqStyles, so a clicked position maps to the
        // same style the row displays.
        TypeAdapter adapter = new TypeAdapter(tqStyles, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Text = tqStyles.get(position).getText();
                // Remembers the picked style and shows its text in the type field before the
                // dialog closes.
                mSelectTQStyle = tqStyles.get(position);
                mType.setText(Text);
                mTypeDialog.dismiss();
            }
        });

        return views;
    }

    /**
     * Fetches the farm's staff with the stored token, then builds and shows a bottom sheet listing
     * them; choosing one fills the operator field.
     */
    private void loadUserData() {
        Map<String, String> jsonParams = new HashMap<String, String>();
        String token = PreferenceHelper.readString(SuggestPeriodActivity.this, "app_current_user_info", "user_token");
        jsonParams.put("token", token);
        new InterfaceViaVolleys(SuggestPeriodActivity.this).jsonRequest(jsonParams, HttpUrl.http_findByFarm_app, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(SuggestPeriodActivity.this, "网络请求失败！");
                    } else {
                        String object = jsonObject.getString("returnMessage");
                        JSONArray array = new JSONArray(object);
                        int len = array.length();

                        // An empty staff array leaves list as it was and opens no dialog.
                        if (len != 0) {
                            // Clearing first means opening the picker again replaces the staff
                            // rather than appending duplicates.
                            list.clear();
                            for (int i = 0; i < len; i++) {
                                JSONObject ob = array.getJSONObject(i);
                                Staff staff = new Staff();
                                staff.setUserId(ob.optString("userId"));
                                staff.setMobilePhone(ob.optString("mobilePhone"));
                                staff.setNicheng(ob.optString("nicheng"));
                                // id, NAME and statu use getString and throw when absent, which
                                // aborts the loop and leaves list only partly refilled; the other
                                // fields use optString and fall back to an empty string.
                                staff.setId(ob.getString("id"));
                                staff.setNAME(ob.getString("NAME"));
                                staff.setRoleName(ob.optString("roleName"));
                                staff.setPortrait(ob.optString("portrait"));
                                staff.setStatu(ob.getString("statu"));
                                staff.setWebUserId(ob.optString("webUserId"));
                                list.add(staff);
                            }

                            dialog = new StrongBottomSheetDialog(SuggestPeriodActivity.this);
                            int screeHight = UIUtil.getDisplayHeith(SuggestPeriodActivity.this);
                            // Sheet height is capped and peeks at 60% of the screen, e.g. a 2000
                            // px tall display gives 1200 px.
                            dialog.setMaxHeight((int) (screeHight * 0.6));
                            dialog.setPeekHeight((int) (screeHight * 0.6));
                            View view = LayoutInflater.from(SuggestPeriodActivity.this).inflate(R.layout.dialog_choose_person, null);
                            // The sheet's own dismiss text closes it without changing the operator
                            // field.
                            view.findViewById(R.id.dismiss_dialog_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setContentView(view);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            // mark the currently entered operator as selected
                            ChooseUserAdapter.markCurrent(list, mDoPersonEt.getText().toString());
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.person_ry);
                            recyclerView.setLayoutManager(new LinearLayoutManager(SuggestPeriodActivity.this));
                            // Declared final so the click listener created below can refer to it.
                            final ChooseUserAdapter adapter = new ChooseUserAdapter(list, SuggestPeriodActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setItemClickListener(new ChooseUserAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    dialog.dismiss();
                                    // Fills the field with the staff NAME; the selection check
                                    // above matches NAME values too.
                                    mDoPersonEt.setText(list.get(pos).getNAME());
                                }
                            });
                            // The sheet is shown only after the list, selection mark and click
                            // handling are set up.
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
                ToastUtil.showShortToast(SuggestPeriodActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Validates in order (type mapping, operator, at least one cow) and returns at the first
     * failure, then posts the event; only the operator and empty-cattle checks show a toast.
     */
    private void saveData() {
        Map<String, String> jsonParam = new HashMap<String, String>();
        String token = PreferenceHelper.readString(SuggestPeriodActivity.this, "app_current_user_info", "user_token");
        jsonParam.put("token", token);
        jsonParam.put("eventDate", mDateTv.getText().toString());
        // An empty mapping for remindKind ends the save silently, with no message to the user.
        if (!TextUtils.isEmpty(PGActivity.getRemindType(remindKind))) {
            jsonParam.put("type", PGActivity.getRemindType(remindKind));
        } else {
            return;
        }

        // The operator field is required; whitespace is not trimmed, so a field holding only
        // spaces passes.
        if (TextUtils.isEmpty(mDoPersonEt.getText())) {
            ToastUtil.showShortToast(this, "请输入操作人");
            return;
        }
        jsonParam.put("executor", mDoPersonEt.getText().toString());
        jsonParam.put("event_comment", mBeizhuEt.getText().toString());

        // Tag taps can remove every cow, so the batch is checked again here before building the
        // request.
        if (StringUtils.isEmptyArray(mListCow)) {
            ToastUtil.showShortToast(this, "没有操作牛只");
            return;
        }

        // Joins the cows' server ids, not the cow numbers shown as tags, with commas between them,
        // e.g. ids 11, 12 and 13 become "11,12,13".
        StringBuilder cattleIds = new StringBuilder();
        for (int i = 0; i < mListCow.size(); i++) {
            cattleIds.append(mListCow.get(i).getId());
            if (i < mListCow.size() - 1) {
                cattleIds.append(",");
            }
        }

        jsonParam.put("cattleIds", cattleIds.toString());

        new InterfaceViaVolleys(this).jsonRequest(jsonParam,
                HttpUrl.http_event_remind_tq_saveTq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "500" shows a failure toast and "200" reads the success flag; any
                            // other status gets no feedback.
                            String status = response.getString("returnStatus");
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(SuggestPeriodActivity.this, "网络请求失败！");
                            } else if (status.equals("200")) {
                                String isSuccess = response.getString("success");
                                // The success flag is read as a string and matched by substring,
                                // so a value holding "true" counts as success.
                                if (isSuccess.contains("true")) {
                                    UMengCounts.onWorkEvent(SuggestPeriodActivity.this, "remind_save_suggest_period");
                                    String message = response.getString("msg");
                                    ToastUtil.showShortToast(SuggestPeriodActivity.this, message);
                                    // Remind data is refreshed before the screen finishes, so the
                                    // reminder lists reflect the saved event.
                                    UIUtil.updateRemind(SuggestPeriodActivity.this);
                                    AppManager.getAppManager().finishActivity(SuggestPeriodActivity.this);
                                } else if (isSuccess.contains("false")) {
                                    // On failure two toasts are queued: the generic save-failed
                                    // text, then the server's own message.
                                    ToastUtil.showShortToast(SuggestPeriodActivity.this, getResources().getString(R.string.save_data_faule));
                                    ToastUtil.showShortToast(SuggestPeriodActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(SuggestPeriodActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the operator icon and the save button are handled; any other view that routes
        // clicks here does nothing.
        switch (id) {
            case R.id.gnrh_do_person_iv:
                loadUserData();
                break;
            case R.id.save_tv:
                saveData();
                break;
        }
    }

    /**
     * List adapter for the type dialog; it keeps the list reference it is given rather than a
     * copy, so it shows whatever the activity's tqStyles holds.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private List<TQStyle> Typelist = new ArrayList<>();

        public TypeAdapter(List<TQStyle> piciList, Context context) {
            Typelist = piciList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return Typelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the style, so callers that need the style
            // index into the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a fresh row caches its TextView in the view tag, and a recycled row
            // reuses that cached view instead of searching again.
            HolderView handler;
            if (convertView == null) {
                handler = new HolderView();
                convertView = View.inflate(context, R.layout.item_pici_list, null);
                handler.textView = (TextView) convertView.findViewById(R.id.pici_name);
                convertView.setTag(handler);
            } else {
                handler = (HolderView) convertView.getTag();
            }
            // String.valueOf turns a null style text into the text "null" rather than failing.
            handler.textView.setText(String.valueOf(Typelist.get(position).getText()));
            return convertView;
        }

        class HolderView {
            private TextView textView;
        }
    }
}
