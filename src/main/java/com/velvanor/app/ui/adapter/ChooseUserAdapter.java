/*
 * Lists staff members in a RecyclerView, showing each one's nickname and avatar, and reports taps
 * by position to an ItemClickListener. A member whose has flag is set gets a check mark and an
 * accent-colored name; all others keep the layout's original text colors. markCurrent sets that
 * flag ahead of binding. The constructor initializes the shared image cache and takes its loader
 * for the avatar images.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.Staff;
import com.velvanor.app.plugins.volley.ImageCacheManager;
import com.velvanor.app.ui.view.SelfCircleImageView;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//选择成员的时候用的适配器
public class ChooseUserAdapter extends RecyclerView.Adapter<ChooseUserAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, kept by reference.
     */
    private ArrayList<Staff> list = new ArrayList<>();

    private Context context;
    private ImageLoader imageLoader;
    public ItemClickListener mItemClickListener;

    public ChooseUserAdapter(ArrayList<Staff> list, Context context) {
        this.list = list;
        this.context = context;
        // Each adapter construction calls init on the shared cache before taking its loader.
        ImageCacheManager.getInstance().init(context, 30 * 1024 * 1024);
        imageLoader = ImageCacheManager.getInstance().getImageLoader();
    }

    /**
     * Marks the first staff member whose NAME (what a pick writes into the field) or nickname (the
     * user's own prefilled name) equals the field's text. An empty text marks no one.
     */
    public static void markCurrent(List<Staff> list, String nowName) {
        // Only the first match is flagged, and flags already set on other members are not cleared.
        if (!TextUtils.isEmpty(nowName)) {
            for (Staff s : list) {
                if (nowName.equals(s.getNAME()) || nowName.equals(s.getNicheng())) {
                    s.setHas(true);
                    break;
                }
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_user_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The row shows the nickname, while markCurrent also accepts a match on NAME.
        holder.nameTv.setText(list.get(position).getNicheng());

        String urlHeader = list.get(position).getPortrait();
        // Placeholder and error images are set again on every bind, because holders are reused
        // across rows.
        holder.circleImageView.setErrorImageResId(R.mipmap.tx);
        holder.circleImageView.setDefaultImageResId(R.mipmap.tx);
        holder.circleImageView.setImageUrl(urlHeader, imageLoader);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and a listener must already be set when
                // the row is tapped.
                mItemClickListener.onItemClick(position);
            }
        });

        // Both branches are needed because a recycled holder may still carry another row's check
        // mark and color.
        if (list.get(position).isHas()) {
            holder.checkedImageView.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.main_fill_color));
        } else {
            holder.checkedImageView.setVisibility(View.GONE);
            holder.nameTv.setTextColor(holder.defaultNameColors);
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private ImageView checkedImageView;
        private SelfCircleImageView circleImageView;
        private ConstraintLayout layout;
        private android.content.res.ColorStateList defaultNameColors;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
            checkedImageView = (ImageView) itemView.findViewById(R.id.item_user_checked);
            circleImageView = (SelfCircleImageView) itemView.findViewById(R.id.item_user_tx_ig);
            layout = (ConstraintLayout) itemView.findViewById(R.id.item_layout);
            // Saves the layout's own name colors so unflagged rows can return to them after
            // showing a flagged one.
            defaultNameColors = nameTv.getTextColors();
        }

    }
}
