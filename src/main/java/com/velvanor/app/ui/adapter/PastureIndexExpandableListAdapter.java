/*
 * Drives a two-level list of pasture indices: each group row shows a name, a value and a ranking
 * badge, and its single child row shows reference, target and completion values. Groups and
 * children are paired by index, so groupData and childData must be the same size. The constructor
 * and notifyDataSetChanged both fall back to new empty lists when the sizes differ. Tapping a
 * group reports its position to a registered listener and toggles the one open position, which
 * swaps the arrow and hides that group's value on redraw.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.PastureIndexItem;
import com.velvanor.app.base.ObjectClass.PastureIndexSonItem;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.ArrayList;
import java.util.List;

public class PastureIndexExpandableListAdapter extends BaseExpandableListAdapter {
	private List<PastureIndexSonItem> childData;
    private List<PastureIndexItem> groupData;
    /**
     * Fetched once in the constructor from the context's system service and reused for every row
     * inflation.
     */
    private LayoutInflater inflater; 
    /**
     * Group currently drawn as open, or -1 for none; it changes only on a group click while a
     * listener is registered.
     */
    private int current_expandable_position = -1;
    private CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener = null;
    
    public PastureIndexExpandableListAdapter(Context context,
           List<PastureIndexItem> groupData,List<PastureIndexSonItem> childData) {  
        // A size mismatch would break the index pairing, so the caller's lists are kept only when
        // their sizes agree; otherwise nothing is shown.
        if(childData.size() == groupData.size())
        {
	    	this.childData = childData;
	        this.groupData = groupData;
        }
        else
        {
        	this.childData = new ArrayList<PastureIndexSonItem>();
	        this.groupData = new ArrayList<PastureIndexItem>();
        }
 
        // Cache the LayoutInflate to avoid asking for a new one each time.   
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }  
    
    @Override
    public void notifyDataSetChanged()
    {
        // The caller's lists are held by reference and may have drifted apart in size since
        // construction. In that case both are replaced with new empty lists, so later changes to
        // the caller's lists no longer reach this adapter.
        if(childData.size() != groupData.size())
        {
	    	this.childData = new ArrayList<PastureIndexSonItem>();
	        this.groupData = new ArrayList<PastureIndexItem>();
        }
        
        super.notifyDataSetChanged();
    }
    
    /**
     * Each group's only child is the child item at the same index; childPosition is not used.
     */
    public Object getChild(int groupPosition, int childPosition) {  
        return childData.get(groupPosition);  
    }  
  
    public long getChildId(int groupPosition, int childPosition) {  
        return groupPosition;
    }  
  
    public int getChildrenCount(int groupPosition) {  
        return 1;  
    }  
  
    public Object getGroup(int groupPosition) {  
        return groupData.get(groupPosition);  
    }  
  
    public int getGroupCount() {  
        return groupData.size();  
    }  
  
    public long getGroupId(int groupPosition) {  
        return groupPosition;
    }  
  
    /**
     * Ids are positions, and false tells the list not to rely on them across data changes.
     */
    public boolean hasStableIds() {  
        return false;  
    }  
  
    // return true if the child views are selectable  
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        return true;  
    }  
    
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,  
            ViewGroup parent) {  
    	
    	PastureIndexExpandableList holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.pasture_index_father, null);
			holder = new PastureIndexExpandableList();
			
			holder.click_item = (RelativeLayout)convertView.findViewById(R.id.click_item);
			holder.ranking = (TextView)convertView.findViewById(R.id.ranking);
			holder.p_name = (TextView)convertView.findViewById(R.id.p_name);
			holder.p_value = (TextView)convertView.findViewById(R.id.p_value);
			holder.jt_down = (ImageView)convertView.findViewById(R.id.jt_down);
			holder.line = (TextView)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (PastureIndexExpandableList)convertView.getTag();
		}
		
		PastureIndexItem pastureIndexItem = groupData.get(groupPosition);
		holder.p_name.setText(pastureIndexItem.getName());
		holder.p_value.setText(pastureIndexItem.getValue());
		// set group click listener
		holder.click_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on each bind, so a recycled row reports the group it is
				// showing now; without a registered listener a click changes nothing.
				if (cattle_expandable_ListDeleteEventListener != null) {
					cattle_expandable_ListDeleteEventListener.onCattleListDelete(groupPosition);
					if (current_expandable_position == groupPosition) {
						current_expandable_position = -1;
					} else {
						current_expandable_position = groupPosition;
					}
				}
			}
		});
		
		// Text and background are cleared first because a recycled row may still carry the
		// previous group's badge: a row that showed the no1 image and is rebound to ranking "7"
		// would otherwise show both.
		holder.ranking.setText("");
		holder.ranking.setBackgroundResource(0);
		// Ranks "1" to "3" get an image badge with no text; any other ranking string is shown as
		// plain text.
		if(pastureIndexItem.getRanking().equals("1"))
		{
			holder.ranking.setBackgroundResource(R.mipmap.no1);
		}
		else if(pastureIndexItem.getRanking().equals("2"))
		{
			holder.ranking.setBackgroundResource(R.mipmap.no2);
		}
		else if(pastureIndexItem.getRanking().equals("3"))
		{
			holder.ranking.setBackgroundResource(R.mipmap.no3);
		}
		else 
		{
			holder.ranking.setText(pastureIndexItem.getRanking());
		}
		
		// The open group shows the up arrow and hides its value; every other group shows the down
		// arrow and the value.
		if (current_expandable_position == groupPosition) {
			holder.jt_down.setImageResource(R.mipmap.jt_up);
			holder.p_value.setVisibility(View.GONE);
		} else {
			holder.jt_down.setImageResource(R.mipmap.jt_down);
			holder.p_value.setVisibility(View.VISIBLE);
		}

        return convertView;  
    }  
    
    public void setCattle_expandable_ListDeleteEventListener(
			CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener) {
		this.cattle_expandable_ListDeleteEventListener = cattle_expandable_ListDeleteEventListener;
	}
  
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,  
            View convertView, ViewGroup parent) {  
    	
    	PastureIndexSonExpandableList holder;
		if(convertView == null){
			holder = new PastureIndexSonExpandableList();
			
			convertView = inflater.inflate(R.layout.pasture_index_son, null);
			holder.industry_reference_value = (TextView)convertView.findViewById(R.id.industry_reference_value);
			holder.target_value = (TextView)convertView.findViewById(R.id.target_value);
			holder.completion_value = (TextView)convertView.findViewById(R.id.completion_value);
			
			convertView.setTag(holder);
		}else{
			holder = (PastureIndexSonExpandableList)convertView.getTag();
		}
		
		// The child for group i is childData[i], the same pairing getChild uses.
		PastureIndexSonItem pastureIndexItem = childData.get(groupPosition);
		holder.industry_reference_value.setText(pastureIndexItem.getIndustry_reference_value());
		holder.target_value.setText(pastureIndexItem.getTarget_value());
		holder.completion_value.setText(pastureIndexItem.getCompletion_value());
  
        return convertView;  
    }  
  
    class PastureIndexSonExpandableList { 
        public TextView industry_reference_value;    
        
        public TextView target_value;
        
        public TextView completion_value;
    }
    
    class PastureIndexExpandableList { 
    	public RelativeLayout click_item;  
        public TextView ranking;    
        
        public TextView p_name;
        
        public TextView p_value;
        
        public ImageView jt_down;
        
        public TextView line;
    } 
}
