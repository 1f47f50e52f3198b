/*
 * Receives the adapter position of a clicked LinearListView child.
 */
package com.dalvevio.LoveSMS.Utlise;

public interface OnItemClickListener {

	void onItemClick(int position);
}
