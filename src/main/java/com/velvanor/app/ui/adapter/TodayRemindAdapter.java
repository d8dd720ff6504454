/*
 * Binds today's reminder items to grid cells that show a name, a cow count and the percent value
 * followed by a percent sign. Cells are inflated once and reused through a ViewHolder in the view
 * tag, and every bind rewrites all three texts.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.TodayRemindGridViewItem;

import java.util.List;

/**
 * Today's reminders grid: name, number of cows and percent of all reminders.
 */
public class TodayRemindAdapter extends BaseAdapter {
    private Context context;
    private List<TodayRemindGridViewItem> list;

    public TodayRemindAdapter(Context context, List<TodayRemindGridViewItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false keeps the cell's layout parameters and leaves adding the view to
            // the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_today_remind, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.today_remind_name_tv);
            holder.number = (TextView) convertView.findViewById(R.id.today_remind_num_tv);
            holder.percent = (TextView) convertView.findViewById(R.id.today_remind_percent_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TodayRemindGridViewItem item = list.get(position);
        holder.name.setText(item.getName());
        // String.valueOf hands setText a string; if getNumber returns an int, passing it directly
        // would pick the overload that reads a string resource id.
        holder.number.setText(String.valueOf(item.getNumber()));
        // The percent is shown as given with % appended, so a value of 25 appears as 25%; no
        // rounding happens here.
        holder.percent.setText(item.getPercent() + "%");
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView number;
        TextView percent;
    }
}
