/*
 * Supplies a ListView with one row per BatchToBeCompletedItem and shows four of its values
 * (getJinaiDate, getBanci, getPici, getLuruDate) in the milk_yield_record_item layout. The list
 * given to the constructor is read directly on each getCount and getView call, so changes to it
 * appear on the next refresh. Rows are inflated only when the list view has none to recycle. A
 * recycled row carries its ViewHolder in its tag, which skips the view lookups.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;

import java.util.List;

public class MilkYieldRecordListAdapter extends BaseAdapter {

	private List<BatchToBeCompletedItem> batchToBeCompletedItemList = null;
	private Context context;
	
	 public MilkYieldRecordListAdapter(Context context,List<BatchToBeCompletedItem> batchToBeCompletedItemList)
	 {
		 this.context = context;
		 this.batchToBeCompletedItemList = batchToBeCompletedItemList;
	 }
	
	public int getCount() {
		return batchToBeCompletedItemList.size();
	}

	public Object getItem(int position) {
		return batchToBeCompletedItemList.get(position);
	}

	/**
	 * Ids are simply positions, so they stay tied to slots, not to batches.
	 */
	public long getItemId(int position) {   return position;  }


	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.milk_yield_record_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.milk_date = (TextView) convertView
					.findViewById(R.id.milk_date);
			viewHolder.banci1 = (TextView) convertView
					.findViewById(R.id.banci1);
			viewHolder.pici1 = (TextView) convertView
					.findViewById(R.id.pici1);
			viewHolder.lu_date = (TextView) convertView
					.findViewById(R.id.lu_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every bound field is overwritten here, so a recycled row keeps nothing from the batch it
		// showed before.
		BatchToBeCompletedItem batchToBeCompletedItem = batchToBeCompletedItemList.get(position);
		viewHolder.milk_date.setText(batchToBeCompletedItem.getJinaiDate());
		viewHolder.banci1.setText(batchToBeCompletedItem.getBanci());
		viewHolder.pici1.setText(batchToBeCompletedItem.getPici());
		viewHolder.lu_date.setText(batchToBeCompletedItem.getLuruDate());
		return convertView;
	}
	
	static class ViewHolder {
		private TextView milk_date;
		private TextView banci1;
		private TextView pici1;
		private TextView lu_date;
	}
}
