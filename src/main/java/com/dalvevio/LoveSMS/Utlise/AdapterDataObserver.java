/*
 * Passes adapter change and invalidation notices to LinearListView, which rebuilds all of its
 * child views in both cases.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {

	final LinearListView listView;

	AdapterDataObserver(LinearListView linearListView) {
		this.listView = linearListView;
	}

	public final void onChanged() {
		listView.refreshChildViews();
	}

	public final void onInvalidated() {
		listView.refreshChildViews();
	}
}
