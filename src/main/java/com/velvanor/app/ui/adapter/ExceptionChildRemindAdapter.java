/*
 * Reuses the group side of OestrusRemindAdapter and replaces the child side so that every group
 * has exactly one child row. That row is built from the map at the group's index in childData and
 * shows its "cowType", "groupName" and "gynecology" values.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.RemindType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExceptionChildRemindAdapter extends OestrusRemindAdapter {

    private Context context;
    private List<Map<String,String>> childData;

    public ExceptionChildRemindAdapter(Context mContext, ArrayList<RemindType> mGroupDatas, List<Map<String,String>> childData) {
        super(mContext, mGroupDatas);
        this.context=mContext;
        this.childData=childData;
    }

    /**
     * Assigns neither context nor childData, both of which the child methods below read; only the
     * three-argument constructor sets them.
     */
    public ExceptionChildRemindAdapter(Context mContext, ArrayList<RemindType> mGroupDatas) {
        super(mContext, mGroupDatas);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has a single child, so childPosition is always 0 and is ignored when the data
        // is looked up.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexed by group, so childData needs at least as many entries as there are groups, or
        // get throws IndexOutOfBoundsException.
        return childData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder mChildViewHolder=null;
        if (convertView==null){
            mChildViewHolder=new ChildViewHolder();
            convertView=View.inflate(context, R.layout.item_exception_remind_child,null);
            mChildViewHolder.cowTyoe=(TextView)convertView.findViewById(R.id.list_cow_type_tv);
            mChildViewHolder.cowGroup =(TextView)convertView.findViewById(R.id.list_cow_group_tv);
            mChildViewHolder.reproStatus =(TextView)convertView.findViewById(R.id.list_reproductive_status_tv);
            convertView.setTag(mChildViewHolder);
        }else{
            mChildViewHolder=(ChildViewHolder) convertView.getTag();
        }
        mChildViewHolder.cowTyoe.setText(childData.get(groupPosition).get("cowType"));
        mChildViewHolder.cowGroup.setText(childData.get(groupPosition).get("groupName"));
        mChildViewHolder.reproStatus.setText(childData.get(groupPosition).get("gynecology"));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class ChildViewHolder{
        public TextView cowTyoe;
        public TextView cowGroup;
        public TextView reproStatus;
    }


}
