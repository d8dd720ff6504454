/*
 * Binds groups and their cows to a two-level expandable list. Groups come from a list indexed by
 * position. Cows come from a nested map whose outer key is the group position and whose inner key
 * is the child position, both as decimal strings. Group rows show an arrow that follows the
 * expanded state, the group name and a capacity text built by Group.formattNCapacity. Cow rows
 * show an optional checkbox, a photo loaded through Fresco and five text fields from CowMessage.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Group;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Group> mGroupDatas=new ArrayList<Group>();
    private List<List<CowMessage>> mCowDatas=new ArrayList<List<CowMessage>>();
    /**
     * The lookup for group 2, child 0 is mCowDatasMap.get("2").get("0"). Every group position
     * needs an entry, and each inner map needs keys "0" up to its size minus one, because
     * getChildrenCount takes the size while getChild and getChildView look children up by those
     * keys.
     */
    private HashMap<String,HashMap<String,CowMessage>> mCowDatasMap=new HashMap<String, HashMap<String, CowMessage>>();

    public GroupExpandableAdapter(Context mContext, List<Group> mGroupDatas,
                                  HashMap<String,HashMap<String,CowMessage>> mCowDatas){
        this.context=mContext;
        this.mGroupDatas=mGroupDatas;
        // The map is held by reference, so changes the caller makes later appear once the list is
        // notified.
        this.mCowDatasMap=mCowDatas;
    }
    @Override
    public int getGroupCount() {
        return mGroupDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without an entry makes get return null, and size() then throws
        // NullPointerException.
        return mCowDatasMap.get(String.valueOf(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCowDatasMap.get(String.valueOf(groupPosition)).get(String.valueOf(childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder=null;
        if (view==null){
            view= View.inflate(context, R.layout.item_group_father,null);
            groupViewHolder=new GroupViewHolder();
            groupViewHolder.groupExpandedIv=(ImageView)view.findViewById(R.id.item_group_expand_iv);
            groupViewHolder.groupNameTv=(TextView)view.findViewById(R.id.item_group_name_tv);
            groupViewHolder.groupCapacityTv=(TextView)view.findViewById(R.id.item_group_capacity_tv);
            view.setTag(groupViewHolder);
        }else{
            groupViewHolder=(GroupViewHolder) view.getTag();
        }
        // Set on every bind, because a recycled header keeps the icon of the group it last showed.
        if (isExpanded){
            groupViewHolder.groupExpandedIv.setImageResource(R.mipmap.nshij_jt_nor);
        }else {
            groupViewHolder.groupExpandedIv.setImageResource(R.mipmap.nz_jt);
        }
        groupViewHolder.groupNameTv.setText(mGroupDatas.get(groupPosition).getGroupName());
        // The group's own cattle count and capacity are passed back into its formattNCapacity to
        // build the text.
        groupViewHolder.groupCapacityTv.setText(mGroupDatas.get(groupPosition).formattNCapacity(mGroupDatas.get(groupPosition).getCattleNumbers(),mGroupDatas.get(groupPosition).getGroupCapacity()));


        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
      final ChildViewHoler mChildViewHoler;
        if (view==null){
            mChildViewHoler=new ChildViewHoler();
            view=View.inflate(context,R.layout.item_group_child,null);
            mChildViewHoler.isChecked =(CheckBox) view.findViewById(R.id.is_checked);
            mChildViewHoler.cowAvatarIv=(SimpleDraweeView)view.findViewById(R.id.item_cow_avatar_iv);
            mChildViewHoler.cowNumTv=(TextView)view.findViewById(R.id.item_cow_num_tv);
            mChildViewHoler.cowEarUmTv=(TextView)view.findViewById(R.id.item_cow_ear_um_tv);
            mChildViewHoler.cowTypeTv=(TextView)view.findViewById(R.id.item_cow_type_tv);
            mChildViewHoler.cowLactationnumTv=(TextView)view.findViewById(R.id.item_cow_lactationnum_tv);
            mChildViewHoler.cowGynecologyTv=(TextView)view.findViewById(R.id.item_cow_gynecology_tv);
            view.setTag(mChildViewHoler);
        }else{
            mChildViewHoler=(ChildViewHoler)view.getTag();
        }
        // Read from the same string-keyed map as getChild, so the bound row and getChild refer to
        // the same CowMessage.
        CowMessage cowMessage =mCowDatasMap.get(String.valueOf(groupPosition)).get(String.valueOf(childPosition));
        // Visibility and checked state are both set on every bind, so a recycled row never keeps
        // the previous cow's checkbox.
        if (cowMessage.isShowCheckBox()){
            mChildViewHoler.isChecked.setVisibility(View.VISIBLE);
        }else {
            mChildViewHoler.isChecked.setVisibility(View.GONE);
        }
        mChildViewHoler.isChecked.setChecked(cowMessage.isChecked());

        Uri uri;
        // When getDefaultPhoto() is true, the bundled default cow picture is loaded instead of the
        // cow's photo URL.
        if (!cowMessage.getDefaultPhoto()){
            uri=Uri.parse(cowMessage.getCattlePhoto());
        }else{
            uri=Uri.parse("res:// /" + R.mipmap.default_cow);
        }
        // The same URI serves as both the low-resolution and the full request. Passing the view's
        // old controller lets Fresco reuse it when the row is recycled.
        DraweeController draweeController=Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(uri))
                .setImageRequest(ImageRequest.fromUri(uri))
                .setOldController(mChildViewHoler.cowAvatarIv.getController())
                .build();
        mChildViewHoler.cowAvatarIv.setController(draweeController);
        mChildViewHoler.cowNumTv.setText(cowMessage.getCowNo());
        mChildViewHoler.cowEarUmTv.setText(cowMessage.getEarNum());
        mChildViewHoler.cowTypeTv.setText(cowMessage.getCowType());
        mChildViewHoler.cowLactationnumTv.setText(cowMessage.getLactationnum());
        mChildViewHoler.cowGynecologyTv.setText(cowMessage.getGynecology());
        return view;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of one group header, cached on the row through setTag.
     */
    class GroupViewHolder{
        ImageView groupExpandedIv;
        TextView groupNameTv;
        TextView groupCapacityTv;

    }

    /**
     * Views of one cow row, cached on the row through setTag.
     */
    class ChildViewHoler{
        CheckBox isChecked;
        TextView cowNumTv;
        TextView cowEarUmTv;
        TextView cowTypeTv;
        TextView cowLactationnumTv;
        TextView cowGynecologyTv;
        SimpleDraweeView cowAvatarIv;
    }
    /**
     * Holds the listener passed to setOnShowItemClickListener; each call replaces the previous
     * one.
     */
    private OnShowItemClickListener onShowItemClickListener;

    public void setOnShowItemClickListener(
            OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    /**
     * Callback type that takes one CowMessage.
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(CowMessage indexbean);
    }
}
