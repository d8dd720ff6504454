/*
 * Shows the batches still waiting to be completed, so the user can pick one or delete one.
 * onCreate hands batchToBeCompletedItems to a SwipeMenuListView adapter, then initData fetches the
 * list with the stored user token and fills it in when the response arrives. Tapping a row returns
 * that row's banci, milkAmountId, pici and milk_date to the caller with RESULT_OK and closes the
 * screen. Swiping a row shows a single delete item; it saves the row in the position field and
 * opens a confirm dialog, and that dialog's OK calls delete_milk. Both requests go through
 * InterfaceViaVolleys, and each of their failure paths shows a toast.
 */
package com.velvanor.app.ui.activity.work;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.BatchToBeCompletedAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchToBeCompletedActivity extends AmncActivity implements View.OnClickListener {
    private BatchToBeCompletedAdapter beCompletedAdapter;
    private SwipeMenuListView listView;
    /**
     * -1 means no row has been chosen yet. The swipe-menu handler sets it, and delete_milk reads
     * it as the index of the row to delete.
     */
    private int position = -1;
    /**
     * Holds the latest confirm dialog built by getDialog, so that onClick can cancel it.
     */
    private AlertDialog dialog = null;
    /**
     * The adapter gets this same list instance, so it is changed in place (clear, add, remove) and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<BatchToBeCompletedItem> batchToBeCompletedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_to_be_completed);
        listView = (SwipeMenuListView) findViewById(R.id.list_daiwancheng);
        beCompletedAdapter = new BatchToBeCompletedAdapter(this,batchToBeCompletedItems);
        listView.setAdapter(beCompletedAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("getBanci", batchToBeCompletedItems.get(position).getBanci());
                intent.putExtra("milkAmountId", batchToBeCompletedItems.get(position).getMilkAmountId());
                intent.putExtra("getPici", batchToBeCompletedItems.get(position).getPici());
                intent.putExtra("milk_date", batchToBeCompletedItems.get(position).getJinaiDate());
                // milk_date comes from getJinaiDate, and the other three extras come from the
                // getters of the same names.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The request is asynchronous, so the list shows empty until the response callback fills
        // it.
        initData();
        // The creator adds exactly one item to each row's menu, so the click handler below only
        // ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem delete_item = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                delete_item.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                // set item width
                delete_item.setWidth(UnitUtil.dip2px(BatchToBeCompletedActivity.this,90));
                // set item icon
                delete_item.setIcon(R.drawable.milk_delete_seletor);
                // add to menu
                menu.addMenuItem(delete_item);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // The row is saved in the field before the dialog opens, because delete_milk reads the
        // field rather than taking a parameter.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                BatchToBeCompletedActivity.this.position = position;
                switch (index) {
                    case 0:// delete
                        getDialog();
                        break;
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and replaces the reference in the field.
     */
    private void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除提示").setPositiveButton(
                R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // delete_milk only queues the request; the row disappears later, in its
                        // response callback, and only if the server reports success.
                        delete_milk();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.pickerview_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).setMessage("删除该批次的牛只?");
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 获取待完成批次数据
     */
    private void initData() {
        // The token is read from the "app_current_user_info" preferences under "user_token" and
        // sent as the only parameter.
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this,
                "app_current_user_info", "user_token");
        map.put("token", token);
        InterfaceViaVolleys InterfaceViaVolleys = new InterfaceViaVolleys(this);
        InterfaceViaVolleys.jsonRequest(map, HttpUrl.http_findUndonePici,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Only the status string "500" counts as a failure; any other status
                            // is treated as success and returnMessage is read as an array.
                            if (jsonObject.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(
                                        BatchToBeCompletedActivity.this, "网络请求失败！");
                            } else {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("returnMessage");
                                int len = jsonArray.length();
                                // An empty array leaves the current items and the adapter
                                // untouched; on the first load, for example, the list simply stays
                                // empty.
                                if (len!=0){
                                    // Clearing before adding keeps repeated loads from listing the
                                    // same batch twice.
                                    batchToBeCompletedItems.clear();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        BatchToBeCompletedItem batchToBeCompletedItem = new BatchToBeCompletedItem();
                                        // getString throws JSONException when a key is missing;
                                        // the catch below then prints the trace and shows the
                                        // network toast.
                                        batchToBeCompletedItem.setLuruDate(jsonObject1.getString("createdTime"));
                                        batchToBeCompletedItem.setJinaiDate(jsonObject1.getString("milkDate"));
                                        batchToBeCompletedItem.setPici(jsonObject1.getString("pici"));
                                        batchToBeCompletedItem.setBanci(jsonObject1.getString("banci"));
                                        batchToBeCompletedItem.setMilkAmountId(jsonObject1.getString("dpmaId"));
                                        batchToBeCompletedItems.add(batchToBeCompletedItem);
                                    }
                                    beCompletedAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(BatchToBeCompletedActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(BatchToBeCompletedActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * Handles the ok, cancel and back views by id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // OK deletes only after a row has been chosen through the swipe menu, that is,
                // once position is no longer -1.
                if (position != -1) {
                    delete_milk();
                    dialog.cancel();
                }
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.iv_back:
                // Back finishes with result code 404 instead of RESULT_OK and attaches no extras,
                // so the caller receives no row data.
                this.setResult(404);
                finish();
                break;
        }
    }

    /**
     * Sends the token plus the chosen row's dpmaId (from getMilkAmountId), banci and pici to the
     * delete endpoint, and removes the row locally only when the reply confirms it.
     */
    private void delete_milk() {
        // The item is fetched at call time and kept final for the callback; removing it later by
        // object means rows shifting in the meantime don't change which entry is removed.
        final BatchToBeCompletedItem batchToBeCompletedItem = batchToBeCompletedItems
                .get(position);
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this,
                "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("dpmaId", batchToBeCompletedItem.getMilkAmountId());
        map.put("banci", batchToBeCompletedItem.getBanci());
        map.put("pici", batchToBeCompletedItem.getPici());
        InterfaceViaVolleys InterfaceViaVolleys = new InterfaceViaVolleys(this);
        InterfaceViaVolleys.jsonRequest(map,
                HttpUrl.http_deletefindUndonePici,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("returnStatus").equals(
                                    "500")) {
                                ToastUtil.showShortToast(
                                        BatchToBeCompletedActivity.this, "网络请求失败！");
                            } else {
                                JSONObject jsonObject2 = jsonObject
                                        .getJSONObject("returnMessage");
                                // success is compared as the string "true"; any other value leaves
                                // the list unchanged and shows no message.
                                if (jsonObject2.getString("success").equals(
                                        "true")) {
                                    batchToBeCompletedItems.remove(batchToBeCompletedItem);
                                    beCompletedAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(BatchToBeCompletedActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(BatchToBeCompletedActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
    }
}
