/*
 * Supplies ReportSonGridViewItem entries to an AdapterView, each shown in the statistics_item_view
 * layout as a name and an image resource id. A null or empty list reports a count of zero, so no
 * rows are requested.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.uitls.StringUtils;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
	private List<ReportSonGridViewItem> data_list = null;
	private Context context;

	public StatisticsAdapter(Context context,
			List<ReportSonGridViewItem> data_list) {
		this.context = context;
		this.data_list = data_list;
	}

	@Override
	public int getCount() {
		return (data_list != null && data_list.size() != 0) ? data_list.size()
				: 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The holder with the image and name views is built once per inflated row and read back
		// from the tag on reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.statistics_item_view,
					null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.statistics_imageview);
			holder.name = (TextView) convertView
					.findViewById(R.id.statistics_text);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		ReportSonGridViewItem rs;
		rs = data_list.get(position);
		// Text and image are set only when the name is non-empty. Otherwise the row stays as the
		// inflated or reused view already shows it.
		if (!StringUtils.isEmpty(rs.getName())) {
			holder.name.setText(rs.getName());
			holder.iv.setImageResource(rs.getImage_id());
		}
		return convertView;

	}

	class Holder {
		private ImageView iv;
		private TextView name;
	}

}
