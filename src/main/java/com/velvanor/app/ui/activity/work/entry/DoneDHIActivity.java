/*
 * Lists the DHI batches stored in the local database for the current user and opens
 * CheckDoneDHIActivity for the tapped batch. onCreate picks the database by the phone number read
 * from preferences. onResume rebuilds the list by reading each batch number from 1 to
 * getMaxPici(). checkServerDelete queries the server; when its content reports success false and
 * local upload data exists, it deletes the local DHI data before rebuilding the list.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.DoneDHIAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoneDHIActivity extends AmncActivity implements AdapterView.OnItemClickListener{

    private ListView mListView;
    private DoneDHIAdapter mAdapter;
    private AmncDataBase mDb;

    /**
     * Backs the adapter, so a tap position indexes this list directly.
     */
    private  ArrayList<BatchToBeCompletedItem> batchToBeCompletedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_dhi);
        // The database is chosen per user, keyed by the phone number that getUserId_2 reads, so
        // each account sees only its own batches.
        mDb = AmncDataBase.getDb(this, getUserId_2());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a batch deleted in CheckDoneDHIActivity leaves the list.
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
    }
    private void checkServerDelete(){

        final Map<String,String> map=new HashMap<String,String>();
        // The request token comes from preferences, not from a field, so it is read fresh on each
        // call.
        String token = PreferenceHelper.readString(this,"app_current_user_info","user_token");
        map.put("token",token);
        new  InterfaceViaVolleys(DoneDHIActivity.this).jsonRequest(map, HttpUrl.queryToMonthDHIPiciDelete, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")){
                        ToastUtil.showShortToast(DoneDHIActivity.this,"网络请求失败！");
                    }else{
                        JSONObject object=jsonObject.getJSONObject("content");
                        // Local DHI data is deleted only when the server reports success false and
                        // the database has upload data. In every non-500 case the list is then
                        // rebuilt.
                        if (!object.getBoolean("success")){
                            if (mDb.hasUploadData()){
                                mDb.deleteDHIData();
                            }
                        }
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(DoneDHIActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(DoneDHIActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }
    private void initData() {
        batchToBeCompletedItems.clear();
        int pici = mDb.getMaxPici();
        // Batch numbers run from 1 to getMaxPici(); a deleted batch leaves a gap, which is skipped.
        for (int i=0;i<pici;i++){
               BatchToBeCompletedItem item = mDb.getBatchToCompletedByPici(i+1);
               if (item != null) batchToBeCompletedItems.add(item);
        }
        // A new adapter is set on each reload, over the same list object that initData has just
        // refilled.
        mAdapter = new DoneDHIAdapter(this, batchToBeCompletedItems);
        mListView.setAdapter(mAdapter);
    }


    public void finish(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped batch's getPici, getLuruDate and getJinaiDate values are passed as the extras
        // getPici, getDate and getTime.
        Intent intent = new Intent(this,CheckDoneDHIActivity.class);
        intent.putExtra("getPici",batchToBeCompletedItems.get(position).getPici());
        intent.putExtra("getDate",batchToBeCompletedItems.get(position).getLuruDate());
        intent.putExtra("getTime",batchToBeCompletedItems.get(position).getJinaiDate());
        setResult(RESULT_OK,intent);
        startActivity(intent);
    }
    /**
     * Returns the phone number saved under "app_user", which onCreate uses as the user key for the
     * database.
     */
    private String getUserId_2() {

        return PreferenceHelper.readString(this, "app_user", "user_phone_num");
    }
}
