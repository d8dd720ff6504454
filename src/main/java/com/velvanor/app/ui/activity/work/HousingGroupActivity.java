/*
 * Lets the user pick one group from a server-fetched list and returns its name and id to the
 * calling activity. onCreate wires the back, save and retry buttons and starts initGroup. The
 * group-list response fills mDatas, builds the adapter with the first row highlighted, and hides
 * or shows the no_connect layout through setNetStatus. Row taps update both the adapter highlight
 * and current_position, which the save button reads to build the result. A "500" status, a JSON
 * parse failure or a Volley error shows no_connect, whose button adds HousingGroupFatherFragment
 * into father_contanier.
 */
package com.velvanor.app.ui.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.HousingGroupSonAdapter;
import com.velvanor.app.ui.fragment.work.HousingGroupFatherFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousingGroupActivity extends BaseActivity {

    /**
     * Rows of the list, each map holding "groupName" and "id" strings; every initGroup response
     * appends to it and nothing clears it.
     */
    private ArrayList<Map<String,String>> mDatas = new ArrayList<Map<String, String>>();

    private HousingGroupSonAdapter mAdapter;

    private FragmentManager manager;

    private FragmentTransaction transaction;

    private ListView mListView;

    /**
     * Index into mDatas of the chosen row; it starts at 0 to match the adapter's initial highlight
     * and only row taps change it.
     */
    private int current_position;

    private RelativeLayout no_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_group);
        findViewById(R.id.group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(HousingGroupActivity.this);
            }
        });

        findViewById(R.id.save_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A result is returned only when at least one row has loaded; current_position is
                // then a valid index, since it is either 0 or a tapped list position.
                if(mDatas != null && mDatas.size() != 0){
                    Map<String, String> map = mDatas.get(current_position);
                    String name = map.get("groupName");
                    intent.putExtra("group_name",name);
                    intent.putExtra("group_id",map.get("id"));
                    // RESULT_OK with the group_name and group_id extras passes the chosen group
                    // back to the activity that started this one for a result.
                    setResult(RESULT_OK,intent);
                    AppManager.getAppManager().finishActivity(HousingGroupActivity.this);
                } else {
                    ToastUtil.showShortToast(HousingGroupActivity.this,"还没有创建牛组");

                }
            }
        });
        initGroup();
        no_connect=(RelativeLayout)findViewById(R.id.no_connect);
        manager = getSupportFragmentManager();
        findViewById(R.id.no_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap begins a new transaction because a committed one can't be reused, and
                // each tap adds another fragment instance under the tag "father_group".
                // commitAllowingStateLoss lets the add go through even after the activity state
                // has been saved.
                transaction = manager.beginTransaction();
                HousingGroupFatherFragment housingGroupFatherFragment = new HousingGroupFatherFragment();
                transaction.add(R.id.father_contanier,housingGroupFatherFragment, "father_group");
                transaction.commitAllowingStateLoss();

            }
        });
        mListView = (ListView) findViewById(R.id.group_list_view);
    }

    /**
     * Sends the token stored under "app_current_user_info"/"user_token" to the group list endpoint
     * and builds the list from the reply.
     */
    private void initGroup() {
        Map<String,String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token",token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_getGroupComBox, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any status other than "500" counts as success, and returnMessage is then
                    // parsed as a JSON array string; for example, [{"groupName":"A","id":"7"}]
                    // yields one row {groupName=A, id=7}.
                    String returnStatus = response.getString("returnStatus");
                    if(returnStatus.equals("500")){
                        //服务器未知错误
                        setNetStatus(false);
                    } else {
                        String str = response.getString("returnMessage");
                        JSONArray array = new JSONArray(str);
                        int length = array.length();
                        setNetStatus(true);
                        for(int i = 0; i < length; i++){
                            JSONObject object = array.getJSONObject(i);
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("groupName", object.getString("groupName"));
                            map.put("id",object.getString("id"));
                            if(i == 0){
                                String group_id2 = object.getString("id");
                            }
                            mDatas.add(map);
                        }
                        mAdapter = new HousingGroupSonAdapter(HousingGroupActivity.this, mDatas);
                        // Row 0 is preselected so the highlight agrees with current_position's
                        // default of 0.
                        mAdapter.setCurrentSelectedPosition(0);
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mAdapter.setCurrentSelectedPosition(position);
                                mAdapter.notifyDataSetChanged();
                                current_position = position;

                            }
                        });
                        mListView.setAdapter(mAdapter);
                    }
                }catch (JSONException e){
                    // A missing key or malformed array shows the error layout, and any rows added
                    // before the exception stay in mDatas.
                    setNetStatus(false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setNetStatus(false);

            }
        });
    }
    /**
     * Shows the error layout when is_net is false and hides it when true.
     */
    public void setNetStatus(boolean is_net){
        if(is_net){
            no_connect.setVisibility(View.GONE);
        }else{
            no_connect.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onBackPressed() {
        // Back finishes through AppManager, the same path the back button uses, instead of the
        // default back handling.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics are paired per screen: onResume here, with the matching onPause call below.
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPause(this);
    }
}
