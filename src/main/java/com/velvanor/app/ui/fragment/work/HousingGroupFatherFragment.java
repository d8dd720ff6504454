/*
 * Shows the list of herds fetched from the server and, whenever one is chosen, swaps in a
 * HousingGroupSonFragment for that herd inside son_contanier. onCreate prepares the fragment
 * manager and the row list. onCreateView inflates the layout once and starts the request. The
 * Volley callback fills data_list, installs the adapter and click listener, and opens the first
 * herd's son fragment. Clicks then move the highlight and replace the son fragment through
 * changeSonGroup, and each request outcome is reported to the hosting HousingGroupActivity through
 * setNetStatus, so the fragment must be hosted by that activity.
 */
package com.velvanor.app.ui.fragment.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.adapter.HousingGroupFatherAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousingGroupFatherFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Rows of the herd list, each a map with "name" and "id"; positions here match adapter
     * positions, so onItemClick and changeSonGroup index into it directly.
     */
    private ArrayList<Map<String, String>> data_list = null;
    private HousingGroupFatherAdapter housingGroupFatherAdapter;
    private FragmentManager manager;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for changeSonGroup, which replaces the son fragment through this manager.
        manager = getFragmentManager();
        data_list = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The view is inflated and loaded only on the first call; later calls reuse it, so the
        // request isn't repeated and the rows aren't added twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_housing_group_father, container, false);
            initData();
        }

        // A reused view may still be attached to the container from an earlier pass; it is
        // detached here because a view can have only one parent when the framework adds it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();

        // The saved user token is the only request parameter.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        new InterfaceViaVolleys(getContext()).jsonRequest(
                map,
                HttpUrl.http_getHeat,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String current_id = null;
                        try {
                            String status = jsonObject.getString("returnStatus");
                            // A returnStatus of "500" is treated as a failure; any other status
                            // goes on to parse the list.
                            if (status.equals("500")) {
                                ((HousingGroupActivity) getActivity()).setNetStatus(false);
                                return;
                            }
                            String returnMessage = jsonObject.getString("returnMessage");
                            // returnMessage holds the herd array as a JSON string, so it is parsed
                            // a second time.
                            JSONArray jsonArray = new JSONArray(returnMessage);
                            int len = jsonArray.length();
                            ((HousingGroupActivity) getActivity()).setNetStatus(true);
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject_son = jsonArray.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("name", jsonObject_son.getString("name"));
                                map.put("id", jsonObject_son.getString("id"));
                                // Only the first herd's id is kept; it serves as a flag that the
                                // array was not empty.
                                if (i == 0) {
                                    current_id = jsonObject_son.getString("id");
                                }
                                data_list.add(map);
                            }

                            housingGroupFatherAdapter = new HousingGroupFatherAdapter(getActivity(), data_list);

                            // Row 0 starts highlighted to match the son fragment opened below.
                            housingGroupFatherAdapter.setCurrentSelectedPosition(0);


                            ListView listView = (ListView) view.findViewById(R.id.group_list);

                            listView.setAdapter(housingGroupFatherAdapter);
                            listView.setOnItemClickListener(HousingGroupFatherFragment.this);

                            // With an empty array current_id stays null and no son fragment is
                            // opened; with three herds, row 0 is highlighted and its groups are
                            // loaded.
                            if (current_id != null) {
                                changeSonGroup(0);
                            }

                        } catch (JSONException e) {
                            ((HousingGroupActivity) getActivity()).setNetStatus(false);
                            // A missing key or malformed array ends here after
                            // setNetStatus(false); rows added before the failure stay in
                            // data_list, but no adapter is installed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ((HousingGroupActivity) getActivity()).setNetStatus(false);
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter only tracks the highlighted position; notifyDataSetChanged redraws the rows
        // so the highlight moves.
        housingGroupFatherAdapter.setCurrentSelectedPosition(position);
        housingGroupFatherAdapter.notifyDataSetChanged();
        changeSonGroup(position);

    }

    private void changeSonGroup(int position) {
        FragmentTransaction transaction = manager.beginTransaction();
        // A fresh son fragment is built for every selection, so its onCreateView and request run
        // again with the new herd's name and id.
        HousingGroupSonFragment sonFragment = new HousingGroupSonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", data_list.get(position).get("name"));
        bundle.putString("id", data_list.get(position).get("id"));
        sonFragment.setArguments(bundle);
        // replace removes the son fragment already in the container before adding this one;
        // commitAllowingStateLoss lets the commit proceed even after the activity has saved its
        // state, though the change is lost if that state is restored.
        transaction.replace(R.id.son_contanier, sonFragment, "son");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root view, so touches aren't passed to views
        // lying beneath this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same name.
        UMengCounts.onPageStart("HousingGroupFatherFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd("HousingGroupFatherFragment");
    }
}
