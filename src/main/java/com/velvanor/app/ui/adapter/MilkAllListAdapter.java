/*
 * Shows one row per Milk record with its milking date, milk yield and number of cows in milk. Row
 * views are reused through a ViewHolder stored in the view tag. setList_milks swaps the backing
 * list as a whole and tells the list view to redraw.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.Milk;

import java.util.List;

public class MilkAllListAdapter extends BaseAdapter {
    private Context context;
    private List<Milk> list_milks = null;

    public MilkAllListAdapter(Context context, List<Milk> list_cattles) {
        this.context = context;
        this.list_milks = list_cattles;
    }

    @Override
    public int getCount() {
        // Throws if the list given to the constructor or setter is null.
        return list_milks.size();
    }

    @Override
    public Object getItem(int position) {
        return list_milks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.work_milk_all_record_item, null);
            holder = new ViewHolder();
            holder.milk_item_date = (TextView) convertView.findViewById(R.id.milk_item_date);
            holder.milk_item_milk_num = (TextView) convertView.findViewById(R.id.milk_item_milk_num);
            holder.milk_item_cow_num = (TextView) convertView.findViewById(R.id.milk_item_cow_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Milk milk = list_milks.get(position);
        // All three fields are rewritten on each bind, so a recycled row never shows another
        // record's values.
        holder.milk_item_date.setText(milk.getMilkingDateStr());
        holder.milk_item_milk_num.setText(milk.getMilkYield());
        holder.milk_item_cow_num.setText(milk.getCowInMilkNumber());
        return convertView;
    }


    static class ViewHolder {
        private TextView milk_item_date;
        private TextView milk_item_milk_num;
        private TextView milk_item_cow_num;
    }

    /**
     * Replaces the reference rather than copying the list. notifyDataSetChanged then makes the
     * list view call getCount and getView again against the new list.
     */
    public void setList_milks(List<Milk> list_cattle) {
        list_milks = list_cattle;
        notifyDataSetChanged();
    }
}
