/*
 * Base adapter for an expandable list of cows. Each group row shows one CowMessage: its number,
 * type, group name, the getFzzt value and a checkbox image. Subclasses supply the child rows and
 * read cows back through getGroupData. Two optional CattleListDeleteEventListener callbacks
 * receive the group position when the checkbox area or the row body is tapped; this class never
 * changes the checked flag or the list itself. Group ids come from object identity and are
 * declared stable, so the list's expanded state follows row objects rather than positions.
 */
package com.velvanor.app.ui.adapter.remind;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.List;

public abstract class RemindExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Stored by reference from the constructor. A caller that changes the list must then call
     * notifyDataSetChanged, so counts and bound views agree.
     */
    private List<CowMessage> groupData;

    /**
     * Obtained once from the constructor's context and reused for every group row this adapter
     * creates.
     */
    private LayoutInflater inflater;

    public RemindExpandableListAdapter(Context context,
                                 List<CowMessage> groupData) {
        this.groupData = groupData;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Lets subclasses map a child row's group position back to its cow, for example when opening
     * the cow's detail screen.
     */
    protected List<CowMessage> getGroupData() {
        return groupData;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position outside 0 to size-1 makes List.get throw IndexOutOfBoundsException.
        return groupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // An empty list yields zero groups, so the list requests no group or child views.
        return groupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Keyed by the row object, not its position. A reload brings new objects, so the list
        // drops the expanded group instead of opening whichever cow now sits at that position.
        // A position past the end (rows cleared before the list is told) keeps the position.
        if (groupPosition >= groupData.size()) {
            return groupPosition;
        }
        // For example, after a reload the object at position 3 is a new instance, so its id
        // differs from before even if it carries the same cow number.
        return System.identityHashCode(groupData.get(groupPosition));
    }

    @Override
    public boolean hasStableIds() {
        // Tells ExpandableListView that the ids from getGroupId identify rows across data changes;
        // the list uses them to keep expanded groups after notifyDataSetChanged.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup viewGroup) {
        RemindGroupHolder groupView;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached in a holder stored as the tag. A recycled row reuses that holder, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.remind_list_father_item, null);
            groupView = new RemindGroupHolder();
            groupView.click_item = (ConstraintLayout) convertView.findViewById(R.id.click_item);
            groupView.checked_lister = (RelativeLayout) convertView.findViewById(R.id.checked_lister);
            groupView.is_checked = (ImageButton) convertView.findViewById(R.id.is_checked);
            groupView.cattle_num = (TextView) convertView.findViewById(R.id.cattle_num);
            groupView.cattle_type = (TextView) convertView.findViewById(R.id.cattle_type);
            groupView.cattle_group = (TextView) convertView.findViewById(R.id.cattle_group);
            groupView.cattle_fanzhizhuangtai = (TextView) convertView.findViewById(R.id.cattle_fanzhizhuangtai);
            groupView.show_down = (ImageView) convertView.findViewById(R.id.show_down);

            convertView.setTag(groupView);
        } else {
            groupView = (RemindGroupHolder) convertView.getTag();
        }

        // 获取分组原数据--父view
        try{
            // Each field reads groupData by position again. If a read throws, fields not yet
            // written keep the recycled row's old text.
            groupView.cattle_num.setText(groupData.get(groupPosition).getCowNo());
            groupView.cattle_type.setText(groupData.get(groupPosition).getCowType());
            groupView.cattle_group.setText(groupData.get(groupPosition).getGroupName());
            groupView.cattle_fanzhizhuangtai.setText(groupData.get(groupPosition).getFzzt());
            // Only the exact string "true" shows the checked box. A null flag shows the unchecked
            // box.
            if("true".equals(groupData.get(groupPosition).getIs_check())){
                groupView.is_checked.setImageResource(R.mipmap.checkbox_sel);
            }else{
                groupView.is_checked.setImageResource(R.mipmap.checkbox_nor);
            }
        }catch (Exception ex) {
            // Asks the list to rebind every visible row instead of letting the error leave
            // getGroupView.
            notifyDataSetChanged();
        }

        // The listener is set again on every bind because a recycled view may now show another
        // group. The captured final groupPosition makes the callback report the position of this
        // bind; for example, a row rebound from group 2 to group 5 reports 5.
        groupView.checked_lister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the click happens, not when the row is bound, so a
                // listener set after rows are drawn still receives clicks from those rows.
                if(cattle_selecet_ListDeleteEventListener!=null){
                    cattle_selecet_ListDeleteEventListener.onCattleListDelete(groupPosition);
                }
            }
        });

        groupView.click_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cattle_expandable_ListDeleteEventListener!=null){
                    cattle_expandable_ListDeleteEventListener.onCattleListDelete(groupPosition);
                }
            }
        });
        // The arrow follows the list's own expanded state, so it cannot point at another cow
        // after a reload.
        if(isExpanded){
            groupView.show_down.setImageResource(R.mipmap.nshij_jt_nor);
        }else{
            groupView.show_down.setImageResource(R.mipmap.nshij_xia_nor);
        }
        return convertView;
    }

    /**
     * Receives the group position when the checked_lister area is tapped; null means taps there do
     * nothing.
     */
    private CattleListDeleteEventListener cattle_selecet_ListDeleteEventListener = null;

    public void setCattleListDeleteEventListener(CattleListDeleteEventListener lattle_selecet_listDeleteEventListener) {
        cattle_selecet_ListDeleteEventListener = lattle_selecet_listDeleteEventListener;
    }

    /**
     * Receives the group position when the click_item area is tapped. This class's code does not
     * expand or collapse the group in response.
     */
    private CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener = null;

    public void setCattle_expandable_ListDeleteEventListener(CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener) {
        this.cattle_expandable_ListDeleteEventListener = cattle_expandable_ListDeleteEventListener;
    }

    /**
     * Holds one row's views so that rebinding a recycled row skips the lookups; it is kept in the
     * row view's tag.
     */
    class RemindGroupHolder {
        public ConstraintLayout click_item;
        public RelativeLayout checked_lister;
        public ImageButton is_checked;
        public TextView cattle_num;
        public TextView cattle_type;
        public TextView cattle_group;
        public TextView cattle_fanzhizhuangtai;

        public ImageView show_down;
    }

}
