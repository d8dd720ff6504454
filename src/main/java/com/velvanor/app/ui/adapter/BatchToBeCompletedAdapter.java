package com.velvanor.app.ui.adapter;

import android.content.Context;

import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;

import java.util.ArrayList;

/**
 * Unfinished milk-yield batches: milking date, shift, batch and entry date, in the same row as
 * the yield record list.
 */
public class BatchToBeCompletedAdapter extends MilkYieldRecordListAdapter {

	public BatchToBeCompletedAdapter(Context context, ArrayList<BatchToBeCompletedItem> items) {
		super(context, items);
	}
}
