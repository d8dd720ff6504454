/*
 * Shows one row per batch with its date, batch number and entry time, plus an upload button whose
 * state follows the item's saved flag. Tapping the button of an unsaved batch runs upload, which
 * reads that batch's unsaved records from the local database, sends them with Volley and routes
 * the reply into loadSuccessProgress or loadErrorProgress. Success animates the button to 100,
 * marks the batch saved both in the database and in mLists, then rebinds the list. Failure
 * animates to 99, sets the button to -1 and returns it to 0 after 800 ms. The button is
 * unclickable for the whole request and is made clickable again on each failure path.
 */
package com.velvanor.app.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.circular.CircularProgressButton;
import com.velvanor.app.ui.view.circular.OnAnimationEndListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//已完成DHI
public class DoneDHIAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BatchToBeCompletedItem> mLists = new ArrayList<BatchToBeCompletedItem>();
    /**
     * Opened with the phone number read from the "app_user" preferences.
     */
    private AmncDataBase mDb;
    /**
     * Created on the thread that builds the adapter, and loadErrorProgress posts its delayed reset
     * through it, so that thread needs a Looper, as the main thread has.
     */
    private Handler mUIHandler = new Handler();

    public DoneDHIAdapter(Context context,
                          ArrayList<BatchToBeCompletedItem> lists) {
        this.context = context;
        // The caller's list is held by reference, not copied, so the setIsSava calls in
        // loadSuccessProgress change the caller's items too.
        this.mLists = lists;
        mDb = AmncDataBase.getDb(context, PreferenceHelper
                .readString(context, "app_user", "user_phone_num"));
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_done_dhi, null);
            holder.dhiDate = (TextView) view.findViewById(R.id.dhi_date);
            holder.piciView = (TextView) view.findViewById(R.id.dhi_pici);
            holder.luDate = (TextView) view.findViewById(R.id.lu_date);
            holder.button = (CircularProgressButton) view
                    .findViewById(R.id.upload_button);
            // Captured only when a row is first inflated, before any colour change, so rebinding
            // an unsaved row into a recycled view restores the original colours rather than the
            // saved-state colour.
            holder.idleTextColors = holder.button.getTextColors();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.dhiDate.setText(mLists.get(i).getJinaiDate());
        holder.piciView.setText(mLists.get(i).getPici());
        // getLuruDate must hold a numeric string, or Long.parseLong throws NumberFormatException;
        // the long is formatted to hours and minutes by TimeUtil.
        holder.luDate.setText(TimeUtil.getDateLong2String(Long.parseLong(mLists
                .get(i).getLuruDate()), "HH:mm"));
        // A saved flag of 0 means not yet uploaded, and every other value takes the completed
        // branch. Progress, colour and clickability are set in both branches because a recycled
        // view keeps whatever state the previous row left.
        if (mLists.get(i).getIsSava() == 0) {
            holder.button.setProgress(0);
            holder.button.setTextColor(holder.idleTextColors);
            holder.button.setClickable(true);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircularProgressButton btn = (CircularProgressButton) view;
                    // A button already at 100 does not start a second upload; position i is the
                    // one captured when this row was bound.
                    if (btn.getProgress() != 100) {
                        upload(mLists.get(i).getPici(), btn);
                    }
                }
            });
        } else {
            holder.button.setProgress(100);
            holder.button.setTextColor(context.getResources().getColor(
                    R.color.main_fill_color));
            holder.button.setClickable(false);
        }

        return view;
    }

    // 批次信息部分
    private void upload(final String pici, final CircularProgressButton v) {
        // Blocks repeat taps while the request is in flight. Every failure path below re-enables
        // it, while success leaves it off because the row rebinds as saved.
        v.setClickable(false);
        List<MilkYieldData> list = new ArrayList<MilkYieldData>();
        // The batch string must parse as an int, or NumberFormatException is thrown before any
        // request is made; the empty list created above is replaced by the database result.
        list = mDb.getDHIDataByPiciNoSave(Integer.parseInt(pici));

        // 开始上传
        Map<String, String> param = new HashMap<String, String>();
        String token = PreferenceHelper.readString(context,
                "app_current_user_info", "user_token");
        param.put("token", token);
        // Both "date" and "dateTime" are looked up by the same batch number: the selected time and
        // the save time.
        param.put("date", mDb.getSelecedTimeByPici(Integer.parseInt(pici)));
        param.put("dateTime", mDb.getSaveTimeByPici(Integer.parseInt(pici)));
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object = new JSONObject();
            try {
                MilkYieldData yieldData = list.get(j);
                // Values StringUtils.isEmpty reports as empty are replaced with an empty string,
                // and the replacement is written back into the record object itself.
                if (StringUtils.isEmpty(yieldData.getCowid())) {
                    yieldData.setCowid("");
                }
                if (StringUtils.isEmpty(yieldData.getBottomNum())) {
                    yieldData.setBottomNum("");
                }
                object.put("stage_num", yieldData.getIndex());
                object.put("cowId", yieldData.getCowid());
                object.put("bottle_number", yieldData.getBottomNum());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String js = jsonArray.toString();

        // The whole array travels as one JSON string under the key "param", next to token, date
        // and dateTime; two records give a value of the form "[{...},{...}]".
        param.put("param", js);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
                context);
        interfaceViaVolleys.jsonRequest(param, HttpUrl.http_saveDhINotMilk,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A "500" returnStatus shows the server-error toast and re-enables the
                            // button without running the error animation. A missing key makes
                            // getString throw, which lands in the catch below.
                            if (response.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(context,
                                        context.getString(R.string.web_500));
                                v.setClickable(true);
                                return;
                            }
                            JSONObject jsonObject = response
                                    .getJSONObject("content");
                            // success is compared as the string "true"; any other value shows the
                            // server's info text through the error animation.
                            if (jsonObject.getString("success").equals("true")) {
                                loadSuccessProgress(v, pici);
                            } else {
                                v.setClickable(true);
                                loadErrorProgress(v,
                                        jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is handled like a network failure, with the same
                            // generic text.
                            e.printStackTrace();
                            v.setClickable(true);
                            loadErrorProgress(
                                    v,
                                    DoneDHIAdapter.this.context
                                            .getString(R.string.web_fail));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors re-enable the button and show the generic failure
                        // text.
                        v.setClickable(true);
                        loadErrorProgress(v, DoneDHIAdapter.this.context
                                .getString(R.string.web_fail));
                    }
                });
    }

    private void loadSuccessProgress(final CircularProgressButton button,
                                     final String pici) {
        // Runs from 1 to 100 over one second with ease-in and ease-out; only the final frame,
        // value 100, writes the saved state.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(1, 100);
        progressAnimator.setDuration(1000L);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(
                            ValueAnimator valueAnimator) {
                        Integer value = (Integer) valueAnimator
                                .getAnimatedValue();
                        button.setProgress(value);
                        if (value == 100) {
                            // The database is updated from the animation's last frame, not from
                            // the network reply, so the database and mLists both change at the
                            // visual end of the progress.
                            mDb.updateDHISaveState(Integer.parseInt(pici));
                            // The batch is marked saved in the list too, so the rebind after
                            // completion takes the saved branch of getView.
                            for (BatchToBeCompletedItem item : mLists) {
                                if (pici.equals(item.getPici())) {
                                    item.setIsSava(1);
                                }
                            }
                        }

                    }
                });
        // Registered before the animator starts. The callback recolours the text, calls
        // notifyDataSetChanged so getView rebinds the row through its saved branch, and shows the
        // success toast.
        button.completeStateListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                button.setTextColor(context.getResources().getColor(
                        R.color.main_fill_color));
                notifyDataSetChanged();
                ToastUtil.showShortToast(context, "上传成功！");
            }
        });
        progressAnimator.start();
    }

    private void loadErrorProgress(final CircularProgressButton button,
                                   final String info) {

        // Stops at 99 rather than 100, so the success state is never reached. At 99 the progress
        // is set to -1 and, 800 ms later on mUIHandler, back to 0, the idle value getView uses for
        // unsaved rows.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(1, 99);
        progressAnimator.setDuration(1000L);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(
                            ValueAnimator valueAnimator) {
                        ToastUtil.showShortToast(context, info);
                        Integer value = (Integer) valueAnimator
                                .getAnimatedValue();

                        button.setProgress(value);
                        if (value == 99) {
                            button.setProgress(-1);
                            mUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.setProgress(0);
                                }
                            }, 800);
                        }
                    }
                });
        progressAnimator.start();
    }

    /**
     * Holds one row's views and the text colours the button had when inflated.
     */
    class ViewHolder {
        private TextView dhiDate;
        private TextView piciView;
        private TextView luDate;
        private CircularProgressButton button;
        private ColorStateList idleTextColors;
    }
}
