/*
 * Shows a stored DHI batch as a read-only list: one row per MilkYieldData, with three text columns
 * and no listeners. Rows are inflated once and reused through a ViewHolder in the view tag, and
 * each bind overwrites all three fields.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.MilkYieldData;

import java.util.List;

/**
 * Read-only rows of one stored DHI batch: stall, cow number and bottle number.
 */
public class CheckDoneDHIAdapter extends BaseAdapter {
    private Context context;
    private List<MilkYieldData> datas;

    public CheckDoneDHIAdapter(Context context, List<MilkYieldData> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Null data is treated as an empty batch and gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the row's root are not applied
            // and the list gives the row its default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_done_dhi, null);
            holder = new ViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.dhi_index);
            holder.cowId = (TextView) convertView.findViewById(R.id.dhi_cow_id);
            holder.bottle = (TextView) convertView.findViewById(R.id.dhi_bottle_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MilkYieldData data = datas.get(position);
        // Each value goes straight to setText in layout order: index, cow id, then the bottle
        // number from getBottomNum.
        holder.index.setText(data.getIndex());
        holder.cowId.setText(data.getCowid());
        holder.bottle.setText(data.getBottomNum());
        return convertView;
    }

    static class ViewHolder {
        private TextView index;
        private TextView cowId;
        private TextView bottle;
    }
}
