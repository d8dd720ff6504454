/*
 * Supplies a ListView with one row per MilkYieldLookItem and copies three getters of each item
 * into the milk_yield_look_item layout. The constructor keeps the caller's list itself, and
 * getCount and getView read it on every call, so the rows follow that list's contents whenever the
 * view refreshes. getView inflates a row only when no recycled view is handed in; otherwise it
 * reuses the ViewHolder saved in that view's tag.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.MilkYieldLookItem;

import java.util.List;

public class MilkYieldLookListAdapter extends BaseAdapter {

	private List<MilkYieldLookItem> milkYieldLookItems = null;
	private Context context;
	
	 public MilkYieldLookListAdapter(Context context,List<MilkYieldLookItem> milkYieldLookItem)
	 {
		 this.context = context;
		 this.milkYieldLookItems = milkYieldLookItem;
	 }
	
	public int getCount() {
		return milkYieldLookItems.size();
	}

	public Object getItem(int position) {
		return milkYieldLookItems.get(position);
	}

	/**
	 * Ids are positions, so an id names a slot rather than an item and changes when items move.
	 */
	public long getItemId(int position) {   return position;  }


	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.milk_yield_look_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.milk_w = (TextView) convertView
					.findViewById(R.id.milk_w);
			viewHolder.cownum = (TextView) convertView
					.findViewById(R.id.cownum);
			viewHolder.nailiang = (TextView) convertView
					.findViewById(R.id.nailiang);
			// The holder rides in the tag so that a recycled row can skip the three findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MilkYieldLookItem milkYieldLookItem = milkYieldLookItems.get(position);
		viewHolder.milk_w.setText(milkYieldLookItem.getNai_wei());
		viewHolder.cownum.setText(milkYieldLookItem.getCattle_num());
		viewHolder.nailiang.setText(milkYieldLookItem.getNai_ling());
		return convertView;
	}
	
	static class ViewHolder {
		private TextView milk_w;
		private TextView cownum;
		private TextView nailiang;
	}
}
