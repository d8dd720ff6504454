/*
 * Shows one record fetched from the server for a given cans number and date. onCreateView inflates
 * the layout, restores the two lookup fields from saved state if they were not set, and then calls
 * initData. initData sends the lookup values and the stored user token, and its response listener
 * fills the text and warning views of that same inflated view. The two fields are the only state;
 * the setter, the request and onSaveInstanceState all share them, so they must be set before the
 * view is created.
 */
package com.velvanor.app.ui.fragment.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no factory or arguments bundle; the lookup values come only through setCansNumberAndDate or
 * the saved instance state.
 */
public class CansNumberFragment extends Fragment{
    /**
     * Null until the setter runs or a saved state supplies them; sent to the server exactly as
     * held, with no trimming or format check.
     */
    private String cansNumber;
    private String date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cans_number,container,false);
        // Restores only when both fields are still null. Values given through the setter on this
        // instance therefore win over any saved copy, and on a first creation (null bundle)
        // nothing is read.
        if (cansNumber == null && date == null && savedInstanceState != null) {
            cansNumber = savedInstanceState.getString("cansNumber");
            date = savedInstanceState.getString("date");
        }
        initData(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass call comes first, then the two keys are added to the same bundle that
        // onCreateView reads back under identical names; putString accepts a null value, which
        // comes back as null.
        super.onSaveInstanceState(outState);
        outState.putString("cansNumber", cansNumber);
        outState.putString("date", date);
    }

    private void initData(final View view) {
        Map<String,String> map = new HashMap<>();
        // The token is read from shared preferences on every view creation, so a token changed
        // since the last visit is picked up on the next one.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token",token);
        // If setCansNumberAndDate was never called, both values go into the request as null. The
        // fields are kept in the saved instance state, so they are restored after the
        // fragment is recreated.
        map.put("date",date);
        map.put("cansNumber",cansNumber);

        // The endpoint is the shared base address joined with a fixed path. The two listeners
        // capture the inflated view, so the results go into this view even if the fragment builds
        // a new one meanwhile.
        new InterfaceViaVolleys(getActivity()).jsonRequest(map,HttpUrl.http_url+"appMain/findByDateMilkCansNumber", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only the exact string "500" counts as failure; any other status, including
                    // other error codes, falls through to parsing. A missing returnStatus key
                    // throws JSONException and ends in the catch below.
                    String status = jsonObject.getString("returnStatus");
                    if(status.equals("500")){
                        ToastUtil.showShortToast(getActivity(),"网络请求失败！");
                    }else{
                        // All displayed values sit in the nested returnMessage object. If it is
                        // absent, getJSONObject throws before any view is touched.
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        // This local TextView shadows the date field inside the listener, so the
                        // field keeps the requested date while the view shows the date the server
                        // sent back.
                        TextView date = (TextView) view.findViewById(R.id.date);
                        date.setText(object.getString("date"));
                        TextView kehuhao = (TextView) view.findViewById(R.id.kehuhao);
                        // optString yields an empty string for a missing key, so these views
                        // simply go blank. The getString and getBoolean reads, such as the date
                        // above, throw instead.
                        kehuhao.setText(object.optString("purchase_number"));
                        TextView user_name = (TextView) view.findViewById(R.id.user_name);
                        user_name.setText(object.optString("milkProducerName"));
                        TextView guanhao = (TextView)view.findViewById(R.id.guanhao);
                        guanhao.setText(object.getString("milk_cans_number"));
                        TextView shishoudunshu = (TextView) view.findViewById(R.id.shishoudunshu);
                        shishoudunshu.setText(object.getString("milk_collection_tonnage"));
                        TextView zhifang1 = (TextView)view.findViewById(R.id.zhifang1);
                        zhifang1.setText(object.getString("fat"));
                        ImageView zf_yujing = (ImageView)view.findViewById(R.id.zf_yujing);
                        // Each warning icon follows its boolean flag: true shows it, false sets
                        // GONE so it takes no space. A missing flag, or one that is not a boolean
                        // or the text "true" or "false", throws.
                        zf_yujing.setVisibility(object.getBoolean("fat_warning") == true ? View.VISIBLE:View.GONE);
                        TextView danbai1 = (TextView)view.findViewById(R.id.danbai1);
                        danbai1.setText(object.getString("protein"));
                        ImageView db_yujing = (ImageView)view.findViewById(R.id.db_yujing);
                        db_yujing.setVisibility(object.getBoolean("protein_warning") == true ? View.VISIBLE:View.GONE);
                        TextView bingdian1 = (TextView) view.findViewById(R.id.bingdian1);
                        bingdian1.setText(object.getString("freezing_point"));
                        ImageView bd_yujing = (ImageView)view.findViewById(R.id.bd_yujing);
                        bd_yujing.setVisibility(object.getBoolean("freezing_point_warning") == true ? View.VISIBLE:View.GONE);
                        TextView junluozongshu1 = (TextView) view.findViewById(R.id.junluozongshu1);
                        junluozongshu1.setText(object.getString("total_number_of_colonies"));
                        ImageView jlzs_yujing = (ImageView) view.findViewById(R.id.jlzs_yujing);
                        jlzs_yujing.setVisibility(object.getBoolean("total_number_of_colonies_warning") == true ? View.VISIBLE:View.GONE);
                        TextView danwei_txb1 = (TextView) view.findViewById(R.id.danwei_txb1);
                        danwei_txb1.setText(object.getString("somaticCellsTha"));
                        ImageView txb_yujing = (ImageView) view.findViewById(R.id.txb_yujing);
                        txb_yujing.setVisibility(object.getBoolean("somaticCellsTha_warning") == true ? View.VISIBLE:View.GONE);
                        TextView ganguan = (TextView) view.findViewById(R.id.ganguan);
                        ganguan.setText(object.optString("the_sensory"));
                        TextView ruchangwendu = (TextView) view.findViewById(R.id.ruchangwendu);
                        ruchangwendu.setText(object.optString("the_entrance_temperature"));
                        TextView bizhong = (TextView) view.findViewById(R.id.bizhong);
                        bizhong.setText(object.optString("the_proportion_of"));
                        TextView didingsuandu = (TextView) view.findViewById(R.id.didingsuandu);
                        didingsuandu.setText(object.optString("titratable_acidity"));
                        TextView fajiaozhuangtai = (TextView) view.findViewById(R.id.fajiaozhuangtai);
                        fajiaozhuangtai.setText(object.optString("theFermentationCondition"));
                        TextView fajiaosuandu3h = (TextView) view.findViewById(R.id.fajiaosuandu3h);
                        fajiaosuandu3h.setText(object.optString("theFermentationAcidityThree"));
                        TextView fajiaosuandu35h = (TextView) view.findViewById(R.id.fajiaosuandu35h);
                        fajiaosuandu35h.setText(object.optString("theFermentationAcidityThreePointFive"));
                        TextView quanzhiruguti = (TextView) view.findViewById(R.id.quanzhiruguti);
                        quanzhiruguti.setText(object.optString("complete_fat_milk_solids"));
                        TextView feizhiruguti = (TextView) view.findViewById(R.id.feizhiruguti);
                        feizhiruguti.setText(object.optString("non_fat_milk_solids"));
                        TextView rutang = (TextView) view.findViewById(R.id.rutang);
                        rutang.setText(object.optString("lactose"));
                        TextView sanjuqingan = (TextView) view.findViewById(R.id.sanjuqingan);
                        sanjuqingan.setText(object.optString("melamine"));
                        TextView jianxingwuzhi = (TextView) view.findViewById(R.id.jianxingwuzhi);
                        jianxingwuzhi.setText(object.optString("alkaline_substances"));
                        TextView YDX = (TextView) view.findViewById(R.id.YDX);
                        YDX.setText(object.optString("YDX"));
                        TextView shuangyangshui = (TextView) view.findViewById(R.id.shuangyangshui);
                        shuangyangshui.setText(object.optString("hydrogen_peroxide"));
                        TextView jiujing75 = (TextView) view.findViewById(R.id.jiujing75);
                        jiujing75.setText(object.optString("alcoholSeventyFive"));
                        TextView jiujing78 = (TextView) view.findViewById(R.id.jiujing78);
                        jiujing78.setText(object.optString("alcoholSeventyEight"));
                        TextView chuliyijian = (TextView) view.findViewById(R.id.chuliyijian);
                        chuliyijian.setText(object.optString("processingOpinion"));
                        TextView shougouchejian = (TextView) view.findViewById(R.id.shougouchejian);
                        shougouchejian.setText(object.optString("acquisitionOfTheWorkshop"));
                        TextView beizhu = (TextView) view.findViewById(R.id.beizhu);
                        beizhu.setText(object.optString("comment"));
                        TextView fenchang = (TextView) view.findViewById(R.id.fenchang);
                        fenchang.setText(object.optString("branch"));
                        TextView naizhanjibie = (TextView) view.findViewById(R.id.naizhanjibie);
                        naizhanjibie.setText(object.optString("milkStationLevel"));
                        TextView xunchayuan = (TextView) view.findViewById(R.id.xunchayuan);
                        xunchayuan.setText(object.optString("theInspector"));
                    }
                } catch (JSONException e) {
                    // Views already filled before the failing key keep their new text, and the
                    // rest keep their old content, so the screen can show a mix of old and new
                    // values next to the toast.
                    e.printStackTrace();
                    ToastUtil.showShortToast(getActivity(),"网络请求失败,请检查网络！");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures (no connection, timeout, error HTTP status) land here, not in
                // the listener above; the view is left unchanged.
                ToastUtil.showShortToast(getActivity(),"网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Values are held in memory and in the saved instance state. They must be set on each new
     * instance before it is attached.
     */
    public void setCansNumberAndDate(String cansNumber, String date) {
        this.cansNumber = cansNumber;
        this.date = date;
    }
}
