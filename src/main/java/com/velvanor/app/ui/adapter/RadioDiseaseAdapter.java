package com.velvanor.app.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Single choice over the dictionary grids of the disease and medication pickers ({"text","code"}).
 */
public class RadioDiseaseAdapter extends RadioGroupAdapter {

	public RadioDiseaseAdapter(Context context, List<Map<String, String>> data_list) {
		super(context, data_list);
	}
}
