/*
 * Lays out MilkYieldData items as alternating left and right cells, each in one of three states
 * taken from getItem_status: normal, adding or error. A normal cell shows a label plus the index.
 * Adding and error cells show only the index, each in its own sub-layout. Each of the three
 * branches makes exactly one sub-layout visible. The label is the bottom number when one exists,
 * otherwise the cow id, or a waiting-for-adding string when the cow id is empty, and its colour
 * tells these cases apart. setListCattles swaps in a new list and redraws.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.uitls.StringUtils;

import java.util.List;

public class MilkDhiAdapter extends BaseAdapter {
    private Context context;
    private List<MilkYieldData> milkYieldDataList = null;

    public MilkDhiAdapter(Context context, List<MilkYieldData> milkYieldDataList) {
        this.context = context;
        this.milkYieldDataList = milkYieldDataList;
    }

    @Override
    public int getCount() {
        return milkYieldDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return milkYieldDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a new row are built on every call, and neither convertView nor setTag
        // is used, since a recycled row could come from the other side's layout.
        ViewHolder holder = new ViewHolder();
        // Even positions take the left layout and odd ones the right: positions 0, 2 and 4 go
        // left, and 3 goes right. The two layouts use distinct ids, so each side needs its own
        // lookups.
        if (position % 2 == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.left_milk_item, null);
            holder.text_num = (TextView) convertView.findViewById(R.id.text_left_num);
            holder.index_normal = (TextView) convertView.findViewById(R.id.index_left_normal);
            holder.index_add = (TextView) convertView.findViewById(R.id.index_left_add);
            holder.index_error = (TextView) convertView.findViewById(R.id.index_left_error);
            holder.normal_item = (LinearLayout) convertView.findViewById(R.id.normal_item_left);
            holder.add_item = (LinearLayout) convertView.findViewById(R.id.add_item_left);
            holder.error_item = (LinearLayout) convertView.findViewById(R.id.error_item_left);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.right_milk_item, null);
            holder.text_num = (TextView) convertView.findViewById(R.id.text_right_num);
            holder.index_normal = (TextView) convertView.findViewById(R.id.index_right_normal);
            holder.index_add = (TextView) convertView.findViewById(R.id.index_right_add);
            holder.index_error = (TextView) convertView.findViewById(R.id.index_right_error);
            holder.normal_item = (LinearLayout) convertView.findViewById(R.id.normal_item_right);
            holder.add_item = (LinearLayout) convertView.findViewById(R.id.add_item_right);
            holder.error_item = (LinearLayout) convertView.findViewById(R.id.error_item_right);
        }

        MilkYieldData milkYieldData = milkYieldDataList.get(position);

        if (milkYieldData.getItem_status() == Statusing.Normal) {
            if (!StringUtils.isEmpty(milkYieldData.getCowid())) {
                // A cow id equal to this fixed literal is shown greyed as the id itself, and the
                // bottom number is not consulted.
                if(milkYieldData.getCowid().equals("空位")){
                    holder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                    holder.text_num.setText(milkYieldData.getCowid());
                }
                else {
                    // Example: cow id "A12" with bottom number "305" shows "305" in dark text.
                    // With an empty bottom number it shows "A12" greyed.
                    if(!TextUtils.isEmpty(milkYieldData.getBottomNum())){
                        holder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                        holder.text_num.setText(milkYieldData.getBottomNum());
                    }
                    else {
                        holder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                        holder.text_num.setText(milkYieldData.getCowid());
                    }
                }

            } else {
                holder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                holder.text_num.setText(context.getResources().getString(R.string.cow_num_waiting_adding));
            }
            holder.index_normal.setText(milkYieldData.getIndex());
            holder.normal_item.setVisibility(View.VISIBLE);
            holder.add_item.setVisibility(View.GONE);
            holder.error_item.setVisibility(View.GONE);
        } else if (milkYieldData.getItem_status() == Statusing.Adding) {
            holder.index_add.setText(milkYieldData.getIndex());
            holder.normal_item.setVisibility(View.GONE);
            holder.add_item.setVisibility(View.VISIBLE);
            holder.error_item.setVisibility(View.GONE);
        } else if (milkYieldData.getItem_status() == Statusing.Error) {
            holder.index_error.setText(milkYieldData.getIndex());
            holder.normal_item.setVisibility(View.GONE);
            holder.add_item.setVisibility(View.GONE);
            holder.error_item.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout normal_item;
        private LinearLayout add_item;
        private LinearLayout error_item;
        private TextView text_num;
        private TextView index_normal;
        private TextView index_add;
        private TextView index_error;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to it appear on
     * the next redraw.
     */
    public void setListCattles(List<MilkYieldData> milkYieldDataList) {
        this.milkYieldDataList = milkYieldDataList;
        notifyDataSetChanged();
    }
}
