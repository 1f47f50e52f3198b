/*
 * Holds the rating dialog's settings, which AppRater reads while building the dialog. The
 * package-private constructor and fields leave only showNeutralButton settable from outside the
 * package. The defaults show a title and a neutral button, use no custom view, and make the dialog
 * non-cancelable.
 */
package com.dalvevio.LoveSMS.rate;

import android.view.View;

import com.dalvevio.LoveSMS.R;

public final class RateDialogOptions {
    RateDialogOptions() {
    }

    public boolean showNeutralButton = true;
    View customView;
    RateDialogAction listener;
    boolean showTitle = true;
    boolean cancelable = false;

    int titleRes = R.string.rate_dialog_title;
    int messageRes = R.string.rate_dialog_message;
    int positiveRes = R.string.rate_dialog_ok;
    int neutralRes = R.string.rate_dialog_cancel;
    int negativeRes = R.string.rate_dialog_no;

}
