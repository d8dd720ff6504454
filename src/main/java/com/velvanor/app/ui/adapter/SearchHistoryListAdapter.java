/*
 * Shows a list of plain strings, one per row of the cow_search_history_item layout, with each
 * string in the row's single text view. The list is held by reference, items are the strings
 * themselves, and positions serve as ids.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;

import java.util.List;

public class SearchHistoryListAdapter extends BaseAdapter {
	private Context context;
	private List<String> listCowInfo = null;

	public SearchHistoryListAdapter(Context context, List<String> listCowInfo) {
		this.context = context;
		this.listCowInfo = listCowInfo;
	}

	@Override
	public int getCount() {
		return listCowInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listCowInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String mCowInfo = listCowInfo.get(position);
		// A holder with the one text view is created with each new row and stored in its tag, so
		// reused rows skip the lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cow_search_history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCowNo = (TextView)convertView.findViewById(R.id.tvCowNo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvCowNo.setText(mCowInfo);
		return convertView;
	}

	static class ViewHolder {
		TextView tvCowNo;
	}
}
