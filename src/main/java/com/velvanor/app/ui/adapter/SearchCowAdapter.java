/*
 * Binds a list of CowMessage records to rows of the cow_list_item layout, showing each cow's
 * number, type and group name. The constructor keeps the list it is given by reference and reads
 * it on every call, so later changes show once the view asks again. Positions double as item ids.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;

import java.util.List;

public class SearchCowAdapter extends BaseAdapter {
	private Context context;
	private List<CowMessage> listCowInfo = null;

	public SearchCowAdapter(Context context, List<CowMessage> listCowInfo) {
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
		// The row is inflated and its three text views looked up only when no reused view is
		// offered. A reused row brings its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cow_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCowNo = (TextView)convertView.findViewById(R.id.tvCowNo);
			viewHolder.tvCowType = (TextView)convertView.findViewById(R.id.tvCowType);
			viewHolder.tvCowDes = (TextView)convertView.findViewById(R.id.tvCowDes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvCowNo.setText(mCowInfo.getCowNo());
		viewHolder.tvCowType.setText(mCowInfo.getCowType());
		viewHolder.tvCowDes.setText(mCowInfo.getGroupName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvCowNo;
		TextView tvCowType;
		TextView tvCowDes;
	}
}
