/*
 * Fits Prescription objects into the radio grid of RadioGroupAdapter. The base list is null, so
 * the count, the item and the label come from the prescriptions list.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;

import com.velvanor.app.base.ObjectClass.Prescription;

import java.util.List;

/**
 * Single choice over prescriptions, showing each recipe name. -1 selects none.
 */
public class RadioPrescriptionAdapter extends RadioGroupAdapter {

	private List<Prescription> prescriptions;

	public RadioPrescriptionAdapter(Context context, List<Prescription> prescriptions) {
		super(context, null);
		this.prescriptions = prescriptions;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return prescriptions == null ? 0 : prescriptions.size();
	}

	@Override
	public Object getItem(int position) {
		return prescriptions.get(position);
	}

	@Override
	protected String getText(int position) {
		return prescriptions.get(position).getRecipeName();
	}
}
