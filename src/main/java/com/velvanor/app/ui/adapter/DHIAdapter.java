/*
 * Renders each MilkYieldData as a row with two halves, a cow-number side and a ping side. Each
 * half is shown as normal, adding or error, taken from the item's Statusing values. setListCattles
 * swaps the data and sets mType, which decides which half's status is forced back to Normal
 * whenever a row is drawn. Taps on either half are tagged with the row position and passed through
 * onClick to the Callback given to the constructor. The ping section runs after the cow section,
 * so in milking mode it can overwrite the main number text.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.uitls.StringUtils;

import java.util.ArrayList;

public class DHIAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<MilkYieldData> milkYieldDatas = new ArrayList<>();
    /**
     * True selects milking-position mode and false selects waiting-position mode; the mode changes
     * which texts are written and in which colours.
     */
    private boolean is_milk_con = false;
    /**
     * A value of 1 forces the ping status of each drawn item to Normal; any other value forces the
     * item status to Normal instead.
     */
    private int mType = 1;

    public DHIAdapter(Context context, ArrayList<MilkYieldData> milkYieldDatas, boolean is_milk_con, Callback callback) {
        this.context = context;
        this.milkYieldDatas = milkYieldDatas;
        this.is_milk_con = is_milk_con;
        this.mCallback = callback;
    }

    /**
     * Replaces the backing list by reference and redraws. type becomes mType, so the next getView
     * calls reset the matching status on the new items.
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
        // convertView is ignored and a new row is inflated on every call, so each holder starts
        // from the layout's defaults and no state carries over from another row.
        ViewHolder mViewHolder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_dhi_list, null);
        mViewHolder.text_num = view.findViewById(R.id.text_right_num);
        mViewHolder.index_normal = view.findViewById(R.id.index_right_normal);
        mViewHolder.index_add = view.findViewById(R.id.index_right_add);
        mViewHolder.index_error = view.findViewById(R.id.index_right_error);
        mViewHolder.normal_item = view.findViewById(R.id.normal_item_right);
        mViewHolder.add_item = view.findViewById(R.id.add_item_right);
        mViewHolder.error_item = view.findViewById(R.id.error_item_right);

        mViewHolder.text_num_ping = view.findViewById(R.id.text_right_ping);
        mViewHolder.normal_item_ping = view.findViewById(R.id.normal_item_ping);
        mViewHolder.add_item_ping = view.findViewById(R.id.add_item_ping);
        mViewHolder.error_item_ping = view.findViewById(R.id.error_item_ping);

        mViewHolder.niuLayout = view.findViewById(R.id.niuhao_layout);
        mViewHolder.pingLayout = view.findViewById(R.id.pinghao_layout);

        // The position tag lets the Callback tell which row was tapped by reading getTag on the
        // clicked view; both halves share this adapter as their listener.
        mViewHolder.pingLayout.setTag(position);
        mViewHolder.niuLayout.setTag(position);
        mViewHolder.niuLayout.setOnClickListener(this);
        mViewHolder.pingLayout.setOnClickListener(this);

        // This writes into the data object itself, not only the view. With mType 1, an item whose
        // ping status was Adding or Error comes back as Normal after it is drawn once.
        if (mType == 1) {
            milkYieldDatas.get(position).setPing_status(Statusing.Normal);
        } else {
            milkYieldDatas.get(position).setItem_status(Statusing.Normal);
        }
        MilkYieldData milkYieldData = milkYieldDatas.get(position);
        if (milkYieldData.getItem_status() == Statusing.Normal) {
            if (!StringUtils.isEmpty(milkYieldData.getCowid())) {
                if (is_milk_con) {//挤奶位
                    // In milking mode, a cow id equal to this fixed string is shown greyed.
                    // Otherwise the daily yield replaces the cow id whenever a yield is present.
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
                    // Waiting mode shows the cow id and the BottomNum side by side in the dark
                    // colour.
                    mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_313131));
                    mViewHolder.text_num.setText(milkYieldData.getCowid());
                    mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_313131));
                    mViewHolder.text_num_ping.setText(milkYieldData.getBottomNum());
                }
            } else {
                // With no cow id, both halves show the placeholder strings in grey; the ping
                // section below can still replace the ping text.
                mViewHolder.text_num.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                mViewHolder.text_num.setText(context.getResources().getString(R.string.cow_num_waiting_adding));
                mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                mViewHolder.text_num_ping.setText(context.getResources().getString(R.string.ping_num_waiting_adding));
            }
            mViewHolder.index_normal.setText(milkYieldData.getIndex());

            // Exactly one of the three cow panels is left visible, and the Adding and Error
            // branches follow the same pattern.
            mViewHolder.normal_item.setVisibility(View.VISIBLE);
            mViewHolder.add_item.setVisibility(View.GONE);
            mViewHolder.error_item.setVisibility(View.GONE);
        } else if (milkYieldData.getItem_status() == Statusing.Adding) {
            mViewHolder.index_add.setText(milkYieldData.getIndex());

            mViewHolder.normal_item.setVisibility(View.GONE);
            mViewHolder.add_item.setVisibility(View.VISIBLE);
            mViewHolder.error_item.setVisibility(View.GONE);
        } else if (milkYieldData.getItem_status() == Statusing.Error) {
            mViewHolder.index_error.setText(milkYieldData.getIndex());

            mViewHolder.normal_item.setVisibility(View.GONE);
            mViewHolder.add_item.setVisibility(View.GONE);
            mViewHolder.error_item.setVisibility(View.VISIBLE);
        }

        // This section runs second and writes text_num in milking mode, so its value wins.
        // Example: in milking mode with cow id A12, an empty daily yield, BottomNum B3 and both
        // statuses Normal, the cow section sets text_num to A12, then this section sets it to B3
        // in the c_7a9982 colour.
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
                    // In waiting mode only the ping text is updated here; text_num keeps what the
                    // cow section wrote.
                    mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_313131));
                    mViewHolder.text_num_ping.setText(milkYieldData.getBottomNum());
                }
            } else {
                // An empty BottomNum shows the grey placeholder on the ping side only, in either
                // mode.
                mViewHolder.text_num_ping.setTextColor(context.getResources().getColor(R.color.c_b5bcb7));
                mViewHolder.text_num_ping.setText(context.getResources().getString(R.string.ping_num_waiting_adding));
            }
            mViewHolder.normal_item_ping.setVisibility(View.VISIBLE);
            mViewHolder.add_item_ping.setVisibility(View.GONE);
            mViewHolder.error_item_ping.setVisibility(View.GONE);
        } else if (milkYieldData.getPing_status() == Statusing.Adding) {
            mViewHolder.normal_item_ping.setVisibility(View.GONE);
            mViewHolder.add_item_ping.setVisibility(View.VISIBLE);
            mViewHolder.error_item_ping.setVisibility(View.GONE);
        } else if (milkYieldData.getPing_status() == Statusing.Error) {
            mViewHolder.normal_item_ping.setVisibility(View.GONE);
            mViewHolder.add_item_ping.setVisibility(View.GONE);
            mViewHolder.error_item_ping.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        private RelativeLayout pingLayout;
        private RelativeLayout niuLayout;
        private TextView text_num, index_normal, index_add, index_error;
        private LinearLayout normal_item, add_item, error_item;

        private TextView text_num_ping;
        private LinearLayout normal_item_ping, add_item_ping, error_item_ping;
    }

    /**
     * Receives every tap on either half of every row. onClick forwards to it directly, so the
     * constructor must be given a callback before any row is tapped.
     */
    private Callback mCallback;

    /**
     * Single-method interface for the host; the View passed in is the tapped half, carrying its
     * row position as its tag.
     */
    public interface Callback {
        public void click(View v);
    }

    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }
}
