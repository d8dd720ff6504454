/*
 * Shows a list of InseminationItem rows, each with three text fields and a radio-style image that
 * marks the single chosen row. Row views are reused through a ViewHolder kept in the view tag.
 * current_position, set from outside, decides which row shows the selected image. Every bind sets
 * the image for both cases, so recycled rows never keep a stale mark.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.InseminationItem;

import java.util.List;

public class InseminationListAdapter extends BaseAdapter {
    private Context context;
    private List<InseminationItem> list_inseminations = null;

    public InseminationListAdapter(Context context, List<InseminationItem> list_inseminations) {
        this.context = context;
        this.list_inseminations = list_inseminations;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly and must not be null.
        return list_inseminations.size();
    }

    @Override
    public Object getItem(int position) {
        return list_inseminations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.insemination_list_item, null);
            holder = new ViewHolder();
            holder.insemination_num = (TextView) convertView.findViewById(R.id.insemination_num);
            holder.insemination_type = (TextView) convertView.findViewById(R.id.insemination_type);
            holder.insemination_surplus = (TextView) convertView.findViewById(R.id.insemination_surplus);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InseminationItem inseminationItem = list_inseminations.get(position);

        holder.insemination_num.setText(inseminationItem.getInsemination_num());
        holder.insemination_type.setText(inseminationItem.getInsemination_type());
        holder.insemination_surplus.setText(inseminationItem.getInsemination_surplus());

        // Example: with current_position 2, only the row at position 2 gets radio_sel and every
        // other row gets radio_nor.
        if (current_position == position) {
            holder.image.setImageResource(R.mipmap.radio_sel);
        } else {
            holder.image.setImageResource(R.mipmap.radio_nor);
        }

        return convertView;
    }
    static class ViewHolder {
        private TextView insemination_num;
        private TextView insemination_type;
        private TextView insemination_surplus;
        private ImageView image;
    }


    /**
     * Defaults to 0, so the first row appears chosen before any call to setCurrentPosition.
     */
    private int current_position = 0;
    /**
     * Only stores the index. Rows show it once the list view rebinds them, for example after
     * notifyDataSetChanged.
     */
    public void setCurrentPosition(int current_position) {
        this.current_position = current_position;
    }

}
