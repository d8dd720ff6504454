/*
 * Shows a single-choice list of groups in a RecyclerView, one row per map in datas, labelled from
 * its "groupName" entry. currentPosition marks the highlighted row and changes only through
 * setCurrentPosition, which rebinds the whole list. A tap only reports the row's adapter position
 * to the listener, which is typed as AddMorNameAdapter.ItemClickListener; moving the highlight is
 * left to the caller.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;

import java.util.List;
import java.util.Map;

public class AddNewGroupAdapter extends RecyclerView.Adapter<AddNewGroupAdapter.ViewHolder> {

    private Context context;
    private List<Map<String, String>> datas = null;
    /**
     * -1 matches no row, so no group is highlighted at first.
     */
    private int currentPosition = -1;
    public AddMorNameAdapter.ItemClickListener mItemClickListener;

    public AddNewGroupAdapter(Context context, List<Map<String, String>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_mor_type, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Both branches set all three styled views, because recycled holders keep the look of the
        // last row they displayed.
        if (position == currentPosition) {
            holder.addMorNameCheckedItemView.setVisibility(View.VISIBLE);
            holder.addMorNameTimeView.setTextColor(context.getResources().getColor(R.color.main_fill_color));
            holder.addMorTypeCheckedItemIg.setVisibility(View.VISIBLE);
        } else {
            holder.addMorNameCheckedItemView.setVisibility(View.GONE);
            holder.addMorNameTimeView.setTextColor(context.getResources().getColor(R.color.fort_second_color));
            holder.addMorTypeCheckedItemIg.setVisibility(View.GONE);
        }
        // The label comes from each map's "groupName" key.
        holder.addMorNameTimeView.setText(datas.get(position).get("groupName"));
        holder.addMorTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at tap time so moved rows report their current index; the value is
                // RecyclerView.NO_POSITION (-1) for a row being removed.
                int position = holder.getAdapterPosition();
                mItemClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView addMorNameTimeView;
        View addMorNameCheckedItemView;
        RelativeLayout addMorTypeLayout;
        ImageView addMorTypeCheckedItemIg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            addMorNameCheckedItemView = itemView.findViewById(R.id.add_mor_type_checked_item_view);
            addMorNameTimeView = itemView.findViewById(R.id.add_mor_type_time_view);
            addMorTypeCheckedItemIg = itemView.findViewById(R.id.add_mor_type_checked_item_ig);
            addMorTypeLayout = (RelativeLayout) itemView.findViewById(R.id.add_mor_type_layout);
        }
    }

    public void setItemClickListener(AddMorNameAdapter.ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Rebinding every row drops the previous highlight and shows the new one; -1 clears it.
        notifyDataSetChanged();
    }
    public interface ItemClickListener {
        //如果有其它数据（比如id或json）也一并传过来，甚至整个item的数据传过来也可以
        void onItemClick(int position);
    }
}
