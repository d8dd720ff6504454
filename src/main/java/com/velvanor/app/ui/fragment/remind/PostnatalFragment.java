/*
 * Lists postnatal-monitoring reminds through the parent's URL-based loader, which fills its lists
 * and calls back into initHttpChildData and initHttpAdapter. The bottom bar offers select-all and
 * one action button that opens PostnatalActivity with the selected cattle. Adapter callbacks feed
 * the parent's expand and selection handling. refresh enables the button only while something is
 * selected, and onResume reloads the view.
 */
package com.velvanor.app.ui.fragment.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.entry.PostnatalActivity;
import com.velvanor.app.ui.adapter.remind.RemindPostnatalAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 产后监控 -> Fragment
 */
public class PostnatalFragment extends RemindManyOptionFragment {

	/**
	 * Created once and reused on later view creation; it reads the parent's groupData and
	 * childData lists.
	 */
	private RemindPostnatalAdapter mAdapter = null;
	private Button mDoButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		super.initView(R.string.remind_no_data_14);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_postnatal, null);
        // Without the remind_chhl_write permission the bar is hidden but still built, so mDoButton
        // exists for refresh.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_chhl_write")){
    		son_view.setVisibility(View.GONE);
    		linearLayout.setVisibility(View.GONE);
    	}
        linearLayout.addView(son_view);
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        mDoButton = (Button) son_view.findViewById(R.id.fragment_go_work);
        mDoButton.setOnClickListener(this);

		if (mAdapter == null)
			mAdapter = new RemindPostnatalAdapter(getActivity(), groupData, childData);
        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int pos) {
				groupExpandedPosition(pos);

			}
		});
        // An item tap toggles that cow's selection and redraws the list.
        mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				selectItemPosition(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		expandableListView.setAdapter(mAdapter);
		refresh();
	}

	@Override
	protected void refresh() {
		// Empty selection disables the action and dims its label before the parent's refresh runs.
		if (selected_items.size() <= 0){
			mDoButton.setEnabled(false);
			mDoButton.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			mDoButton.setEnabled(true);
			mDoButton.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}
	
	@Override
	protected void initData() {
		initData(HttpUrl.queryChhlReminds);
	}

	@Override
    protected void initHttpChildData(JSONObject child) {
		// temperature and message are optional, and the other four fields are required. If one is
		// missing, the exception is logged and no map is added to childData for this row.
		Map<String, String> map = new HashMap<String, String>();
        try {
			map.put("lactationDays", child.getString("lactationDays")) ;
			map.put("temperature", child.optString("temperature")) ;
			map.put("afterbirth", child.getString("afterbirth")) ;
			map.put("ketone", child.getString("ketone")) ;
			map.put("message", child.optString("message")) ;
			map.put("bodyConditionScore", child.getString("bodyConditionScore")) ;
			childData.add(map);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }

	@Override
	protected void initHttpAdapter() {
		// Called by the parent after its lists are filled, so the adapter redraws with the new
		// rows.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the postnatal entry screen in remind mode with every selected cow; unlike the PG
		// flow, there is no remind-kind check here.
		case R.id.fragment_go_work:
			UMengCounts.onWorkEvent(getActivity(),
					"remind_postnatal");
			Intent insemination_intent = new Intent(getActivity(),
					PostnatalActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("remind_input", true);
			bundle.putParcelableArrayList("cattles", selected_items);
			insemination_intent.putExtras(bundle);
			startActivityForResult(insemination_intent, 106);
			break;
		case R.id.selected_all:
			selectAllItem();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadView();
	}
}
