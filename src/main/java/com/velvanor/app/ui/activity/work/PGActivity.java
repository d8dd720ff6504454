/*
 * Records a PG reminder event for a batch of cows handed over in the launching intent. onCreate
 * reads the cow list and the reminder kind, shows the cow numbers as removable tags, fills the
 * date and type from the first cow, and asks the server for the current user's name to prefill the
 * executor field. Tapping the person icon loads the farm's staff into a bottom sheet for picking
 * an executor. Tapping save checks the input, posts the remaining cow ids as one comma-joined
 * string, and on success closes with RESULT_OK.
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

/**
 * Acts as its own click listener: onClick routes the person icon and the save button by view id,
 * and both lead to network requests whose callbacks update this activity's fields.
 */
public class PGActivity extends BaseActivity implements View.OnClickListener {
    private TextView mType;
    private EditText mDoPersonEt;
    private ImageView mDopersonIv;
    private EditText mBeizhuEt;
    private TextView mDateTv;

    private FlowTagLayout mTagLayout;
    private TagAdapter<String> mTagAdapter;
    /**
     * Cow numbers in the same order as mListCow, so one tag position indexes both lists.
     */
    List<String> cowIds;
    private TextView mTotalTv;
    /**
     * Staff rows from the last successful loadUserData; the bottom sheet's item click turns a
     * position into a name through this list.
     */
    private ArrayList<Staff> list = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent extra; the ids of whatever cows remain here are what
     * saveData sends.
     */
    private List<CowMessage> mListCow = new ArrayList<>();
    private Dialog mTypeDialog;
    /**
     * Filled by getDialogContent, which appends without clearing, so each call adds another copy
     * of the server's entries.
     */
    private List<TQStyle> tqStyles = new ArrayList<>();
    /**
     * Set either by a pick in the type dialog or to the first entry after the styles load.
     */
    private TQStyle mSelectTQStyle;
    /**
     * Turned into the server's type code by getRemindType at save time; a kind it doesn't know
     * makes saveData stop without a message.
     */
    private String remindKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnrh);
        Intent intent = getIntent();
        //提醒牛
        mListCow = intent.getParcelableArrayListExtra("cattles");
        remindKind = intent.getStringExtra("remind_kind");
        TextView titleTv = (TextView) findViewById(R.id.main_title_tv);
        titleTv.setText(getString(R.string.pg_activity_title));
        initTagView();
        initView();
    }

    private void initTagView() {
        mTotalTv = (TextView) findViewById(R.id.total_title);
        // The remaining cow count is formatted into the title, e.g. three cows give "3".
        mTotalTv.setText(getString(R.string.PG_title, String.valueOf(mListCow.size())));
        mTagLayout = (FlowTagLayout) findViewById(R.id.tag_view);
        cowIds = new ArrayList<>();
        for (CowMessage cow : mListCow) {
            cowIds.add(cow.getCowNo());
        }
        mTagAdapter = new TagAdapter<>(this);
        mTagLayout.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        mTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Removing the same index from both lists keeps them aligned; tapping the second
                // of tags A, B, C drops B from both and the title shows 2. Removing every tag
                // leaves mListCow empty, which saveData rejects with a toast.
                cowIds.remove(position);
                mListCow.remove(position);
                mTotalTv.setText(getString(R.string.PG_title, String.valueOf(mListCow.size())));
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
        mBeizhuEt.setOnClickListener(this);
        // Date and kind come from the first cow only, so the whole batch is treated as sharing one
        // reminder date and kind.
        mDateTv.setText(mListCow.get(0).getRemindDate());
        mType.setText(mListCow.get(0).getRemindKind());
        // Fetches the logged-in user's name so the executor field starts filled in.
        getDefueltName();
    }


    //获取用户名
    private void getDefueltName() {
        final Map<String, String> map = new HashMap<>();
        // Every request in this screen reads the token from the same preference file and key.
        String token = PreferenceHelper.readString(PGActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);


        new InterfaceViaVolleys(PGActivity.this).jsonRequest(map, HttpUrl.http_mine_info, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Status "500" is the only failure case; any other status is read as carrying
                    // a returnMessage object with a name, and a missing key just prints the
                    // JSONException.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(PGActivity.this, "网络请求失败！");
                    } else {
                        JSONObject returnObject = jsonObject.getJSONObject("returnMessage");
                        String username = returnObject.getString("name");
                        // The server may send the literal text "null", which leaves the field as
                        // it was; setSelection puts the cursor after the name.
                        if (!username.equals("null")) {
                            mDoPersonEt.setText(username);
                            mDoPersonEt.setSelection(username.length());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(PGActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }


    /**
     * Closes this screen through AppManager rather than calling Activity.finish directly.
     */
    public void finish(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    private void showDateDialog(final TextView textView) {
        // Expects year-month-day text joined by hyphens; text with fewer than three parts throws
        // ArrayIndexOutOfBoundsException at temp[1] or temp[2].
        String[] temp = textView.getText().toString().split("-");
        DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
        dateDialog.show();
        // The chosen date is written back to the same TextView whose text seeded the dialog.
        dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                textView.setText(date);
            }
        });
    }

    private void showTypeDialog() {
        mTypeDialog = new Dialog(this, R.style.CustomDialog);
        // mTypeDialog is assigned before the view is built because the view's item click dismisses
        // it.
        View view = getDialogView();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTypeDialog.setContentView(view);
        mTypeDialog.show();
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    private View getDialogView() {
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView listView = (ListView) views.findViewById(R.id.pici_list_view);
        TypeAdapter adapter = new TypeAdapter(tqStyles, PGActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Text = tqStyles.get(position).getText();

                mSelectTQStyle = tqStyles.get(position);
                mType.setText(Text);
                mTypeDialog.dismiss();

            }
        });
        return views;
    }

    /**
     * 将分开处理 并转换字符串 后台GnRH 分为  第一针GnRH 和第三针 GnRH
     *
     * @param remindKind 提醒类型
     * @return 字符串
     */
    public static String getRemindType(String remindKind) {
        String kid = "";
        switch (remindKind) {
            case "PG":
                kid = "1";
                break;
            case "GnRH1":
                kid = "2";
                break;
            case "PG2":
                kid = "3";
                break;
            case "GnRH3":
                kid = "4";
                break;

        }
        return kid;
    }

    private void getDialogContent() {
        final Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(PGActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        // The style list is always requested with kind 1.
        map.put("kind", "1");    //默认为1


        new InterfaceViaVolleys(PGActivity.this).jsonRequest(map, HttpUrl.http_event_remind_tq_combobox, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(PGActivity.this, "网络请求失败！");
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TQStyle tqStyle = new TQStyle();
                            tqStyle.setText(jsonArray.getJSONObject(i).getString("text"));
                            tqStyle.setKey(jsonArray.getJSONObject(i).getString("key"));
                            tqStyles.add(tqStyle);
                        }
                        // Assumes the server returns at least one style; the first becomes the
                        // default selection and the type field's text.
                        mSelectTQStyle = tqStyles.get(0);

                        //默认选中第一个
                        mType.setText(tqStyles.get(0).getText());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                ToastUtil.showShortToast(PGActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    /**
     * Shows one row per TQStyle holding its text, reusing row views through a HolderView kept in
     * each view's tag.
     */
    class TypeAdapter extends BaseAdapter {

        private List<TQStyle> Typelist = new ArrayList<>();
        private Context context;

        /**
         * getView inflates with context, so lists meant for display need the two-argument
         * constructor.
         */
        public TypeAdapter(List<TQStyle> piciList) {
            this.Typelist = piciList;
        }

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
            // Returns the position rather than the TQStyle; the item click handler reads tqStyles
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView handler = null;
            // A fresh row is inflated and its holder stored only when no recycled view is given;
            // otherwise the stored holder is reused.
            if (convertView == null) {
                handler = new HolderView();
                convertView = View.inflate(context, R.layout.item_pici_list, null);
                handler.textView = (TextView) convertView.findViewById(R.id.pici_name);
                convertView.setTag(handler);
            } else {
                handler = (HolderView) convertView.getTag();

            }

            handler.textView.setText(String.valueOf(Typelist.get(position).getText()));
            return convertView;
        }

        class HolderView {

            private TextView textView;

        }
    }

    //获取人员
    private void loadUserData() {
        // Loads the farm's staff and, when there is at least one, shows them in a bottom sheet
        // whose pick fills the executor field.
        final Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(PGActivity.this, "app_current_user_info", "user_token");

        map.put("token", token);

        new InterfaceViaVolleys(PGActivity.this).jsonRequest(map, HttpUrl.http_findByFarm_app, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(PGActivity.this, "网络请求失败！");
                    } else {
                        String returnMessage = jsonObject.getString("returnMessage");

                        // returnMessage holds the array as a string, so it is read with getString
                        // and parsed a second time.
                        JSONArray jsonArray = new JSONArray(returnMessage);
                        int length = jsonArray.length();
                        // An empty array shows no dialog and no message, and keeps the previous
                        // staff list.
                        if (0 != length) {
                            list.clear();

                            for (int i = 0; i < length; i++) {
                                JSONObject ob = jsonArray.getJSONObject(i);
                                Staff staff = new Staff();

                                // optString fields fall back to an empty string, while id, NAME
                                // and statu use getString; one row missing these ends the parse
                                // early, leaving list cleared and only partly refilled.
                                staff.setUserId(ob.optString("userId"));
                                staff.setMobilePhone(ob.optString("mobilePhone"));
                                staff.setNicheng(ob.optString("nicheng"));
                                staff.setId(ob.getString("id"));
                                staff.setNAME(ob.getString("NAME"));
                                staff.setRoleName(ob.optString("roleName"));
                                staff.setPortrait(ob.optString("portrait"));
                                staff.setStatu(ob.getString("statu"));
                                staff.setWebUserId(ob.optString("webUserId"));
                                list.add(staff);

                            }
                            // Each load builds a new dialog and stores it in the field that the
                            // dismiss button and item click both use.
                            dialog = new StrongBottomSheetDialog(PGActivity.this);
                            int screeHight = UIUtil.getDisplayHeith(PGActivity.this);
                            // Height is capped and peeked at 60 percent of the screen, e.g. a 1920
                            // pixel screen gives 1152.
                            dialog.setMaxHeight((int) (screeHight * 0.6));
                            dialog.setPeekHeight((int) (screeHight * 0.6));
                            View view = LayoutInflater.from(PGActivity.this).inflate(R.layout.dialog_choose_person, null);


                            view.findViewById(R.id.dismiss_dialog_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                            dialog.setContentView(view);

                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);

                            // The executor field's current text is passed along with the staff
                            // list before the adapter is built.
                            ChooseUserAdapter.markCurrent(list, mDoPersonEt.getText().toString());
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.person_ry);
                            recyclerView.setLayoutManager(new LinearLayoutManager(PGActivity.this));
                            ChooseUserAdapter adapter = new ChooseUserAdapter(list, PGActivity.this);
                            recyclerView.setAdapter(adapter);

                            adapter.setItemClickListener(new ChooseUserAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    dialog.dismiss();
                                    // The name is looked up by position in list, so list has to
                                    // stay unchanged while the sheet is open.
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
                ToastUtil.showShortToast(PGActivity.this, "网络请求失败,请检查网络！");

            }
        });


    }

    /**
     * Shared by the anonymous listeners in loadUserData, which need one field to close the same
     * sheet they belong to.
     */
    private StrongBottomSheetDialog dialog;


    //保存数据
    private void saveData() {


        // Checks run in a fixed order: reminder kind, then executor, then cow list; the first
        // failing check returns before any request is sent.
        final Map<String, String> map = new HashMap<>();

        String token = PreferenceHelper.readString(PGActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);

        map.put("eventDate", mDateTv.getText().toString());
        // getRemindType is called twice with the same input; an empty result returns silently
        // because no type code can be sent.
        if (!TextUtils.isEmpty(getRemindType(remindKind))) {
            map.put("type", getRemindType(remindKind));
        } else {
            return;
        }
        if (TextUtils.isEmpty(mDoPersonEt.getText())) {
            ToastUtil.showShortToast(PGActivity.this, "请输入操作人");
            return;
        } else {
            map.put("executor", mDoPersonEt.getText().toString());
        }
        map.put("event_comment", mBeizhuEt.getText().toString());

        // Guards against every tag having been removed from the screen.
        if (StringUtils.isEmptyArray(mListCow)) {
            ToastUtil.showShortToast(PGActivity.this, "没有操作牛只");
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Joins the cow ids with commas and no trailing comma, e.g. ids 11, 12, 13 give
        // "11,12,13".
        for (int i = 0; i < mListCow.size(); i++) {
            stringBuilder.append(mListCow.get(i).getId());
            if (i < mListCow.size() - 1) {
                stringBuilder.append(",");
            }
        }
        map.put("cattleIds", stringBuilder.toString());


        new InterfaceViaVolleys(PGActivity.this).jsonRequest(map, HttpUrl.http_event_remind_tq_saveTq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String returnStatus = jsonObject.getString("returnStatus");

                    // Only "500" and "200" are handled; any other status shows nothing.
                    if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(PGActivity.this, "网络请求失败！");
                    } else if (returnStatus.equals("200")) {

                        String success = jsonObject.getString("success");

                        // success is checked with contains on its string form; "true" counts the
                        // event, shows the server's msg, sets RESULT_OK, refreshes reminders and
                        // closes, and "false" shows a generic failure toast followed by the
                        // server's msg.
                        if (success.contains("true")) {

                            UMengCounts.onWorkEvent(PGActivity.this, "remind_save_PG");
                            ToastUtil.showShortToast(PGActivity.this, jsonObject.getString("msg"));
                            setResult(RESULT_OK);
                            UIUtil.updateRemind(PGActivity.this);
                            AppManager.getAppManager().finishActivity(PGActivity.this);


                        } else  if (success.contains("false")) {
                            ToastUtil.showShortToast(PGActivity.this, getResources().getString(R.string.save_data_faule));
                            ToastUtil.showShortToast(PGActivity.this, jsonObject.getString("msg"));

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(PGActivity.this, "网络请求失败,请检查网络！");

            }
        });


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the person icon and the save button are routed; clicks from any other view that
        // uses this listener do nothing.
        switch (id) {
            case R.id.gnrh_do_person_iv:
                loadUserData();
                break;
            case R.id.save_tv:
                saveData();
                break;
        }
    }
}
