/*
 * Lists Description items by name in a RecyclerView as a single-choice list. currentPosition holds
 * the highlighted row, and only setCurrentPosition changes it, redrawing every row. A tap on a
 * row's layout passes its adapter position to this class's own ItemClickListener; the caller then
 * decides whether to call setCurrentPosition with it.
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
import com.velvanor.app.base.ObjectClass.Description;

import java.util.ArrayList;
import java.util.List;

public class AddMroTypeAdapter extends RecyclerView.Adapter<AddMroTypeAdapter.ViewHolder> {

    private Context context;
    /**
     * Overwritten by the constructor, so the rows are exactly the list passed in.
     */
    private List<Description> datas = new ArrayList<>();
    /**
     * -1 is outside every valid index, so no row starts highlighted.
     */
    private int currentPosition = -1;
    public ItemClickListener mItemClickListener;

    public AddMroTypeAdapter(Context context, List<Description> datas) {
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
        // Both branches reset the marker view, text color and check icon, so a recycled holder
        // never keeps a stale highlight.
        if (position == currentPosition) {
            holder.addMorTypeCheckedItemView.setVisibility(View.VISIBLE);
            holder.addMorTypeTimeView.setTextColor(context.getResources().getColor(R.color.main_fill_color));
            holder.addMorTypeCheckedItemIg.setVisibility(View.VISIBLE);
        } else {
            holder.addMorTypeCheckedItemView.setVisibility(View.GONE);
            holder.addMorTypeTimeView.setTextColor(context.getResources().getColor(R.color.fort_second_color));
            holder.addMorTypeCheckedItemIg.setVisibility(View.GONE);
        }
        // Each row's label is the item's getName().
        holder.addMorTypeTimeView.setText(datas.get(position).getName());

        holder.addMorTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the tap happens, so a row shifted by later inserts or removals reports
                // its current index; it may be RecyclerView.NO_POSITION (-1) during removal.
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
        TextView addMorTypeTimeView;
        View addMorTypeCheckedItemView;
        RelativeLayout addMorTypeLayout;
        ImageView addMorTypeCheckedItemIg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            //获取在Item定义的组件
            addMorTypeLayout =  itemView.findViewById(R.id.add_mor_type_layout);
            addMorTypeCheckedItemView = itemView.findViewById(R.id.add_mor_type_checked_item_view);
            addMorTypeTimeView = itemView.findViewById(R.id.add_mor_type_time_view);
            addMorTypeCheckedItemIg = itemView.findViewById(R.id.add_mor_type_checked_item_ig);
        }
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Rebinding all rows moves the highlight in one step; -1 clears it.
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        //如果有其它数据（比如id或json）也一并传过来，甚至整个item的数据传过来也可以
        void onItemClick(int position);
    }

}
