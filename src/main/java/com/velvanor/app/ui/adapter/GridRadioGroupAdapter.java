/*
 * Reuses the radio grid of RadioGroupAdapter for AbortionType objects. The base list is null, so
 * the count, the item and the label all come from the types list here.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;

import com.velvanor.app.base.ObjectClass.AbortionType;

import java.util.List;

/**
 * Single choice over abortion types, showing each type's name.
 */
public class GridRadioGroupAdapter extends RadioGroupAdapter {

	private List<AbortionType> types;

	public GridRadioGroupAdapter(Context context, List<AbortionType> types) {
		super(context, null);
		this.types = types;
	}

	@Override
	public int getCount() {
		// A null types list gives an empty grid.
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	protected String getText(int position) {
		return types.get(position).getTypevalue();
	}
}
