/*
 * Shows CowMessage records as rows with the cow number and a type label from string resources, and
 * filters them by cow number through Filterable. The first filter run copies the current list into
 * data, and each later run filters that copy, so the full set stays available while publishResults
 * swaps listCowInfo for each result. getCount, getItem and getView all read listCowInfo. They show
 * the constructor's list until a filter publishes, and the last published result after that.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.constant.CowType;

import java.util.ArrayList;
import java.util.List;

public class SearchCowViewAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<CowMessage> listCowInfo = null;
	private MyFilter myFilter = new MyFilter();
	private ArrayList<CowMessage> data;

	/**
	 * Returns the list currently shown, which after any filter has published is the filtered list
	 * rather than the constructor's.
	 */
	public List<CowMessage> getNewList() {
		return listCowInfo;
	}

	public SearchCowViewAdapter(Context context, List<CowMessage> listCowInfo) {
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
		CowMessage mCowInfo = listCowInfo.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_seach_cow_view, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCowNo = (TextView) convertView.findViewById(R.id.item_seach_cow_num);
			viewHolder.tvCowType = (TextView) convertView.findViewById(R.id.item_seach_cow_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvCowNo.setText(mCowInfo.getCowNo());
		// Cow type codes map to string resources. A code not listed here clears the type text.
		switch (mCowInfo.getCowType()) {
			case CowType.MILK_COW:
				viewHolder.tvCowType.setText(R.string.cattle_milk);
				break;
			case CowType.DRY_COW:
				viewHolder.tvCowType.setText(R.string.dry_cow);
				break;
			case CowType.REPLACEMENT_COW:
				viewHolder.tvCowType.setText(R.string.replacement_cattle);
				break;
			case CowType.BULL:
				viewHolder.tvCowType.setText(R.string.bull);
				break;
			default:
				viewHolder.tvCowType.setText("");
				break;
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvCowNo;
		TextView tvCowType;
	}

	@Override
	public Filter getFilter() {
		if(myFilter==null){
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	/**
	 * A single static lock, shared by every instance, guards creating data and copying from it.
	 */
	private static final Object mLock = new Object();

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Runs off the UI thread, as Android's Filter does, and matches case-insensitively on
			// the cow number only. A value matches if the whole number, or any of its
			// space-separated words, starts with the prefix. For number "A 102" and prefix "10",
			// "a 102" fails the whole check but the word "102" matches.
			FilterResults results = new FilterResults();

			if (data == null) {
				synchronized (mLock) {
					data = new ArrayList<CowMessage>(listCowInfo);
				}
			}
			// A null or empty prefix yields a fresh copy of the whole snapshot, which restores
			// every row.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<CowMessage> list = new ArrayList<CowMessage>(data);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<CowMessage> values;
				synchronized (mLock) {
					values = new ArrayList<CowMessage>(data);
				}

				final int count = values.size();
				final java.util.ArrayList<CowMessage> newValues = new java.util.ArrayList<CowMessage>();

				for (int i = 0; i < count; i++) {
					final CowMessage value = values.get(i);
					final String valueText = value.getCowNo().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						for (String word : words) {
							if (word.startsWith(prefixString)) {
								newValues.add(value);
								// Stops at the first matching word so a value is added only once.
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// Runs on the UI thread, and the result list replaces listCowInfo outright. An empty
			// result invalidates the data set instead of reporting a change.
			listCowInfo = (List<CowMessage>) results.values;
			if (results.count > 0) {
				SearchCowViewAdapter.this.notifyDataSetChanged();
			} else {
				SearchCowViewAdapter.this.notifyDataSetInvalidated();
			}
		}
	}
}
