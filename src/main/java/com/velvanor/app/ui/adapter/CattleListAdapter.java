/*
 * Adapts a list of CowMessage rows to a list view, showing cow number, type and group in each row.
 * The is_delete flag given at construction shows or hides the delete icon. A tap on that icon
 * passes the row position to the listener set through setCattleListDeleteEventListener. The
 * adapter never removes a row itself: the listener's owner changes the list, can swap it in with
 * setListCattles, and then refreshes the view.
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
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.List;

/**
 * Cows added on a work entry screen: number, type and group. With is_delete the row has a delete
 * icon that reports its position to the listener.
 */
public class CattleListAdapter extends BaseAdapter {

    private Context context;
    private List<CowMessage> list_cattles;
    private boolean is_delete;
    /**
     * Null until set; taps on the delete icon are ignored while it is null.
     */
    private CattleListDeleteEventListener cattleListDeleteEventListener = null;

    public CattleListAdapter(Context c, List<CowMessage> list, boolean is_delete) {
        context = c;
        list_cattles = list;
        this.is_delete = is_delete;
    }

    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return list_cattles == null ? 0 : list_cattles.size();
    }

    public Object getItem(int position) {
        return list_cattles.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Row views are inflated once and then reused through the ViewHolder tag. Every field
            // below must therefore be set on each call, not only when the row is inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cattle_list, null);
            holder = new ViewHolder();
            holder.cattle_num = (TextView) convertView.findViewById(R.id.cattle_num);
            holder.cattle_type = (TextView) convertView.findViewById(R.id.cattle_type);
            holder.cattle_group = (TextView) convertView.findViewById(R.id.cattle_group);
            holder.delete_cattle = (ImageView) convertView.findViewById(R.id.delete_cattle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CowMessage cowMessage = list_cattles.get(position);
        holder.cattle_num.setText(cowMessage.getCowNo());
        holder.cattle_type.setText(cowMessage.getCowType());
        holder.cattle_group.setText(cowMessage.getGroupName());
        // Set on each bind because a recycled row keeps the visibility it had for the row it
        // showed last.
        holder.delete_cattle.setVisibility(is_delete ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on each bind, so a recycled row reports its current
        // position rather than the one it was first built for.
        holder.delete_cattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cattleListDeleteEventListener != null) {
                    cattleListDeleteEventListener.onCattleListDelete(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView cattle_num;
        private TextView cattle_type;
        private TextView cattle_group;
        private ImageView delete_cattle;
    }

    public void setCattleListDeleteEventListener(CattleListDeleteEventListener cattleListDeleteEventListener) {
        this.cattleListDeleteEventListener = cattleListDeleteEventListener;
    }

    /**
     * The caller calls notifyDataSetChanged afterwards.
     */
    public void setListCattles(List<CowMessage> list_cattles) {
        // Replaces only the list reference; getView reads from the new list after the next
        // refresh.
        this.list_cattles = list_cattles;
    }
}
