/*
 * Shows a list of Description items by name in a RecyclerView, with at most one row highlighted.
 * The highlighted index lives in currentPosition and is changed only through setCurrentPosition,
 * which rebinds the whole list. Taps do not move the highlight themselves; they only pass the
 * row's current adapter position to the registered ItemClickListener, which the caller uses to
 * decide what to select.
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

public class AddMorNameAdapter extends RecyclerView.Adapter<AddMorNameAdapter.ViewHolder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so the size and contents are
     * whatever the caller passed in.
     */
    private List<Description> datas = new ArrayList<>();
    /**
     * -1 matches no row, so the list starts with nothing highlighted.
     */
    private int currentPosition = -1;
    public AddMorNameAdapter.ItemClickListener mItemClickListener;

    public AddMorNameAdapter(Context context, List<Description> datas) {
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
        // Every styled view is set in both branches, because recycled holders carry over the
        // highlight of their previous row.
        if (position == currentPosition) {
            holder.addMorNameCheckedItemView.setVisibility(View.VISIBLE);
            holder.addMorNameTimeView.setTextColor(context.getResources().getColor(R.color.main_fill_color));
            holder.addMorTypeCheckedItemIg.setVisibility(View.VISIBLE);
        } else {
            holder.addMorNameCheckedItemView.setVisibility(View.GONE);
            holder.addMorNameTimeView.setTextColor(context.getResources().getColor(R.color.fort_second_color));
            holder.addMorTypeCheckedItemIg.setVisibility(View.GONE);
        }
        // Each row's label is the item's getName().
        holder.addMorNameTimeView.setText(datas.get(position).getName());

        holder.addMorTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time so the reported index follows rows that moved after binding;
                // it is RecyclerView.NO_POSITION (-1) if the row is being removed.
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
        // A full rebind clears the old highlight and draws the new one; passing -1 clears all
        // highlights.
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        //如果有其它数据（比如id或json）也一并传过来，甚至整个item的数据传过来也可以
        void onItemClick(int position);
    }
}
