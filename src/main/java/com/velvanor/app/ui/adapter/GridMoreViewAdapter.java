/*
 * Fills the "more" grid on the cow detail page from a list of MoreViewItem, each giving an icon
 * resource and a label. Cells are inflated once and reused through a ViewHolder stored as the view
 * tag.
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
import com.velvanor.app.base.ObjectClass.MoreViewItem;

import java.util.List;

/**
 * The "more" grid of the cow detail page: icon and label of each entry.
 */
public class GridMoreViewAdapter extends BaseAdapter {
    private Context context;
    private List<MoreViewItem> list;

    public GridMoreViewAdapter(Context context, List<MoreViewItem> list) {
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
            // Inflated against the grid with attachToRoot false. The cell keeps its own layout
            // parameters, and the grid adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_more_view, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.grid_more_view_iv);
            holder.text = (TextView) convertView.findViewById(R.id.grid_more_view_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getImv supplies a drawable resource id. It is set on every bind so that a reused cell
        // drops its previous icon.
        holder.icon.setImageResource(list.get(position).getImv());
        holder.text.setText(list.get(position).getText());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
