/*
 * Fills the work entry grid from WorkGridViewItem rows. Named items get their icon and label, and
 * unnamed items are left blank. Cells are inflated once and reused through a Holder in the view
 * tag.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.WorkGridViewItem;
import com.velvanor.app.base.uitls.StringUtils;

import java.util.List;

/**
 * 工作录入网格: icon and name of each entry. Blank padding items (no name) stay empty.
 */
public class WorkAdapter extends BaseAdapter {
	private List<WorkGridViewItem> data_list;
	private Context context;

	public WorkAdapter(Context context, List<WorkGridViewItem> data_list) {
		this.context = context;
		this.data_list = data_list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return data_list == null ? 0 : data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_work_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.work_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.work_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WorkGridViewItem item = data_list.get(position);
		// StringUtils.isEmpty on the name decides whether an item is a real entry or padding.
		if (!StringUtils.isEmpty(item.getName())) {
			holder.name.setText(item.getName());
			holder.iv.setImageResource(item.getImage_ID());
		} else {
			// Both views are cleared so that a reused cell which held an entry shows neither its
			// icon nor its name at a padding position.
			holder.name.setText("");
			holder.iv.setImageDrawable(null);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
	}
}
