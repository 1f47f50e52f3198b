/*
 * Click handler that does nothing, for places that need a listener, such as a snackbar action.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	public final void onClick(View view) {
	}
}
