/*
 * Uses the same two-half row model as DHIAdapter, but binds to item_dhi_list_new, where each half
 * has a single add marker instead of three state panels. setListCattles replaces the data and
 * mType. getView resets one status per item according to mType, then writes the cow-number text,
 * the ping text and the two marker visibilities. Taps go through onClick to the Callback. The ping
 * section runs second and can overwrite text_num in milking mode.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.uitls.StringUtils;

import java.util.ArrayList;

public class DHIAdapterNew extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<MilkYieldData> milkYieldDatas = new ArrayList<>();
    private boolean is_milk_con = false;
    /**
     * A value of 1 resets the ping status of drawn items to Normal; any other value resets the
     * item status instead.
     */
    private int mType = 1;

    public DHIAdapterNew(Context context, ArrayList<MilkYieldData> milkYieldDatas, boolean is_milk_con, Callback callback) {
        this.context = context;
        this.milkYieldDatas = milkYieldDatas;
        this.is_milk_con = is_milk_con;
        this.mCallback = callback;
    }

    /**
     * Swaps the list reference and the mode, then requests a redraw.
     */
    public void setListCattles(ArrayList<MilkYieldData> milkYieldDataList, int type) {
        milkYieldDatas = milkYieldDataList;
        mType = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return milkYieldDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return milkYieldDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        // A new row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dhi_list_new, null);
        mViewHolder.text_num = view.findViewById(R.id.text_right_num);
        mViewHolder.index_normal = view.findViewById(R.id.index_right_normal);
        mViewHolder.add_item = view.findViewById(R.id.add_item_right);

        mViewHolder.text_num_ping = view.findViewById(R.id.text_right_ping);

        mViewHolder.niuLayout = view.findViewById(R.id.niuhao_layout);
        mViewHolder.pingLayout = view.findViewById(R.id.pinghao_layout);
        mViewHolder.add_item_ping = view.findViewById(R.id.add_item_ping);

        // The tags carry the row position, so the Callback can find the tapped row from the View
        // it receives.
        mViewHolder.pingLayout.setTag(position);
        mViewHolder.niuLayout.setTag(position);
        mViewHolder.niuLayout.setOnClickListener(this);
        mViewHolder.pingLayout.setOnClickListener(this);

        // The reset is stored on the MilkYieldData itself, so it stays in the caller's list after
        // the row is drawn.
        if (mType == 1) {
            milkYieldDatas.get(position).setPing_status(Statusing.Normal);
        } else {
            milkYieldDatas.get(position).setItem_status(Statusing.Normal);
        }
        MilkYieldData milkYieldData = milkYieldDatas.get(position);
        // The index is set once, before the status checks, so this layout's single index text
        // shows in every state.
        mViewHolder.index_normal.setText(milkYieldData.getIndex());
        if (milkYieldData.getItem_status() == Statusing.Normal) {
            if (!StringUtils.isEmpty(milkYieldData.getCowid())) {
                if (is_milk_con) {//挤奶位
                    // In milking mode, a cow id equal to this fixed string is greyed. Otherwise a
                    // non-empty daily yield is shown in place of the id.
                    if (milkYieldData.getCowid().equals("\u7a7a\u4f4d")){
                        mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                        mViewHolder.text_num.setText(milkYieldData.getCowid());
                    }else {
                        if (StringUtils.isEmpty(milkYieldData.getDailyProduced())) {
                            mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_7a9982));
                            mViewHolder.text_num.setText(milkYieldData.getCowid());
                        } else {
                            mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                            mViewHolder.text_num.setText(milkYieldData.getDailyProduced());
                        }
                    }
                } else {//等待位
                    mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                    mViewHolder.text_num.setText(milkYieldData.getCowid());
                    mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_313131));
                    mViewHolder.text_num_ping.setText(milkYieldData.getBottomNum());
                }
            } else {
                // With no cow id, both halves get grey placeholders; the ping section may still
                // replace the ping text.
                mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                mViewHolder.text_num.setText(context.getResources().getString(R.string.cow_num_waiting_adding));
                mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                mViewHolder.text_num_ping.setText(context.getResources().getString(R.string.ping_num_waiting_adding));
            }

            // Only the Adding status shows the add marker. Normal and Error both hide it, and the
            // Error branch writes no text.
            mViewHolder.add_item.setVisibility(View.GONE);
        } else if (milkYieldData.getItem_status() == Statusing.Adding) {
            mViewHolder.add_item.setVisibility(View.VISIBLE);
        } else if (milkYieldData.getItem_status() == Statusing.Error) {
            mViewHolder.add_item.setVisibility(View.GONE);
        }

        // In milking mode this section overwrites text_num. Example: cow id A12, no daily yield
        // and BottomNum B3 give a final text of B3 in c_7a9982. With a daily yield of 25, the
        // yield 25 is shown in c_313131 instead.
        if (milkYieldData.getPing_status() == Statusing.Normal) {
            if (!StringUtils.isEmpty(milkYieldData.getBottomNum())) {
                if (is_milk_con) {//挤奶位
                    if (milkYieldData.getCowid().equals("\u7a7a\u4f4d")){
                        mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                        mViewHolder.text_num.setText(milkYieldData.getBottomNum());
                    }else {
                        if (StringUtils.isEmpty(milkYieldData.getDailyProduced())) {
                            mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_7a9982));
                            mViewHolder.text_num.setText(milkYieldData.getBottomNum());
                        } else {
                            mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                            mViewHolder.text_num.setText(milkYieldData.getDailyProduced());
                        }
                    }
                } else {//等待位
                    // Waiting mode writes only the ping text here.
                    mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_313131));
                    mViewHolder.text_num_ping.setText(milkYieldData.getBottomNum());
                }
            } else {
                // An empty BottomNum gives the grey ping placeholder in either mode.
                mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                mViewHolder.text_num_ping.setText(context.getResources().getString(R.string.ping_num_waiting_adding));
            }
            // The ping marker follows the same rule as the cow half: it is visible only for
            // Adding.
            mViewHolder.add_item_ping.setVisibility(View.GONE);
        } else if (milkYieldData.getPing_status() == Statusing.Adding) {
            mViewHolder.add_item_ping.setVisibility(View.VISIBLE);
        } else if (milkYieldData.getPing_status() == Statusing.Error) {
            mViewHolder.add_item_ping.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        private RelativeLayout pingLayout;
        private RelativeLayout niuLayout;
        /**
         * add_item is a TextView in this layout and acts as the add marker whose visibility
         * follows the item status.
         */
        private TextView text_num, index_normal,add_item;

        private TextView text_num_ping;
        private TextView add_item_ping;
    }

    private Callback mCallback;

    /**
     * Host callback; the View passed in is the tapped half, tagged with its row position.
     */
    public interface Callback {
        public void click(View v);
    }

    @Override
    public void onClick(View v) {
        // Forwards directly, so a Callback must be given to the constructor before any row is
        // tapped.
        mCallback.click(v);
    }
}
