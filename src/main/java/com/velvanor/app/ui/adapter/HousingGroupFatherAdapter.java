/*
 * Feeds a list view with one row per map in the supplied list, showing the map's "name" entry and
 * marking one row as selected. getView reuses row views through a Holder kept in the view tag. On
 * every bind it restyles the row as selected or normal by comparing the position with
 * current_selected_position. That index is the only mutable state, and changing it through the
 * setter affects only rows bound afterwards.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;

import java.util.List;
import java.util.Map;

public class HousingGroupFatherAdapter extends BaseAdapter{
    private Context context;
    private List<Map<String,String>> data_list = null;

    /**
     * Index of the highlighted row. It starts at 0, so the first row shows as selected until the
     * setter runs. No range check is made, so a value outside 0..count-1 leaves every row
     * unselected.
     */
    private int current_selected_position = 0;

    public HousingGroupFatherAdapter(Context context, List<Map<String,String>> data_list) {
        this.context = context;
        this.data_list = data_list;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view asks for no rows.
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
            convertView = View.inflate(context,R.layout.housing_group_father_item, null);
            holder.item_content = (RelativeLayout) convertView.findViewById(R.id.item_content);
            holder.niuliebiao  = (TextView) convertView.findViewById(R.id.niuliebiao);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        holder.item_text.setText(data_list.get(position).get("name"));
        // Both branches set all four widgets, so a recycled row that was highlighted before is
        // fully reset to the normal look.
        if (position==current_selected_position){
            holder.item_content.setBackgroundColor(context.getResources().getColor(R.color.main_color));
            holder.niuliebiao.setBackgroundResource(R.color.c_fdb604);
            holder.item_text.setTextColor(context.getResources().getColor(R.color.c_fdb604));
            holder.image2.setImageResource(R.mipmap.liebiao_shousuo_sel);

        }else {
            holder.item_content.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.niuliebiao.setBackgroundResource(R.color.transparent);
            holder.item_text.setTextColor(context.getResources().getColor(R.color.c_313131));
            holder.image2.setImageResource(R.mipmap.liebiao_shousuo_nor);
        }

        return convertView;
    }



    public int getCurrentSelectedPosition() {
        return current_selected_position;
    }

    /**
     * Only stores the index. The caller must trigger a redraw, such as notifyDataSetChanged, for
     * the new highlight to appear.
     */
    public void setCurrentSelectedPosition(int current_selected_position) {
        this.current_selected_position = current_selected_position;
    }

    class Holder {
        private RelativeLayout item_content;
        private TextView niuliebiao;
        private TextView item_text;
        private ImageView image2;

    }
}
