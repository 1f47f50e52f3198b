/*
 * Click handler that LinearListView attaches to each enabled child view; it forwards the child's
 * fixed adapter position to the list's item click listener.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final LinearListView listView;
	int position;

	public ItemClickListener(final LinearListView listView, final int position) {
		this.listView = listView;
		this.position = position;
	}

	public final void onClick(final View view) {
		// Both fields are read at click time, so a listener set after the views were built is
		// still used, and if either field is null the click is ignored.
		if (listView.itemClickListener != null && listView.adapter != null) {
			final OnItemClickListener clickListener = listView.itemClickListener;
			listView.adapter.getItemId(position);
			clickListener.onItemClick(position);
		}
	}
}
