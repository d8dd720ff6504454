/*
 * Shows groups in the base radio grid, labelled by each map's groupName value instead of text.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Single choice over groups ({"groupName","id"}).
 */
public class HousingGroupSonAdapter extends RadioGroupAdapter {

	private List<Map<String, String>> groups;

	public HousingGroupSonAdapter(Context context, List<Map<String, String>> groups) {
		super(context, groups);
		this.groups = groups;
	}

	@Override
	protected String getText(int position) {
		return groups.get(position).get("groupName");
	}

	/**
	 * Goes through setCurrent_position, which also redraws the grid.
	 */
	public void setCurrentSelectedPosition(int position) {
		setCurrent_position(position);
	}
}
