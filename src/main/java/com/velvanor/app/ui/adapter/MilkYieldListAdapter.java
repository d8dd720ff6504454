/*
 * Backs a two-column grid of MilkYieldData cells. Even positions use a left cell layout and odd
 * positions a right one, and each item's status picks which of three sub-layouts (normal, adding
 * or error) is visible. Only normal cells carry a label beside the index. The is_milk_con flag,
 * fixed at construction, changes that label: when set, the cell prefers the daily produced value
 * and falls back to the cow id; when clear, it always shows the cow id. An empty cow id always
 * shows a waiting-for-adding string.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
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

public class MilkYieldListAdapter extends BaseAdapter {
    private Context context;
    private List<MilkYieldData> milkYieldDataList = null;

    /**
     * The flag is only read in getView and has no setter, so a different mode needs a new adapter.
     */
    public MilkYieldListAdapter(Context context, List<MilkYieldData> milkYieldDataList ,boolean  is_milk_con) {
        this.context = context;
        this.milkYieldDataList = milkYieldDataList;
         this.is_milk_con = is_milk_con;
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
        // Rows are never reused. Each call builds a new holder and inflates afresh, because
        // position parity chooses between two layouts with different ids.
        ViewHolder holder = new ViewHolder();
        // Example: position 5 gives 5 % 2 == 1, so the right layout and its right-side ids are
        // used.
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

                // With the flag set there are three outcomes: the fixed literal cow id shown
                // greyed, the cow id in a muted colour when there is no daily produced value, or
                // the daily produced value in dark text.
                if(is_milk_con){
                    if(milkYieldData.getCowid().equals("空位")){
                        holder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                        holder.text_num.setText(milkYieldData.getCowid());
                    }
                    else {
                        // Example: cow id "A12" with daily produced "28.5" shows "28.5". With an
                        // empty value it shows "A12" in the muted colour.
                        if(StringUtils.isEmpty(milkYieldData.getDailyProduced())){
                            holder.text_num.setTextColor(context.getResources().getColor(R.color.c_7a9982));
                            holder.text_num.setText(milkYieldData.getCowid());
                        }
                        else {
                            holder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                            holder.text_num.setText(milkYieldData.getDailyProduced());
                        }
                    }

                }
                else {
                    // With the flag clear, the cow id is shown in dark text even when it equals
                    // the literal that is greyed in the other mode.
                    holder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                    holder.text_num.setText(milkYieldData.getCowid());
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
     * Swaps the backing list reference and asks the list view to rebind, keeping the mode flag.
     */
    public void setListCattles(List<MilkYieldData> milkYieldDataList) {
        this.milkYieldDataList = milkYieldDataList;
        notifyDataSetChanged();
    }



    /**
     * Field initializers run before the constructor body wherever they are declared, so getView
     * sees the constructor's value, not this false.
     */
    private boolean is_milk_con = false;
}
