/*
 * Validates and sends a report when the report dialog's Report button is tapped, in place of the
 * default click, so invalid input keeps the dialog open. With no network it only shows a long
 * snackbar. With a network it requires a description, then sends it either directly or after an
 * anonymous login.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.dalvevio.LoveSMS.R;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

final class ReportClickListener implements View.OnClickListener {
    final ReportDialog fragment;
    final AlertDialog dialog;

    ReportClickListener(ReportDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            // The trimmed text must have at least 5 characters; "  hi  " fails with a red inline
            // error and the dialog stays open.
            if (fragment.reportEdit.getText().toString().trim().length() < 5) {
                fragment.reportEdit.setError(Html.fromHtml("<font color='red'>" + fragment.getString(R.string.misReporteDis) + "</font>"));
            } else {
                String desc = fragment.reportEdit.getText().toString() + ".";
                ParseUser currntUser = ParseUser.getCurrentUser();
                if (currntUser == null) {
                    ParseAnonymousUtils.logIn(new ReportLogInCallback(fragment, desc));
                } else {
                    fragment.sendReport(desc, currntUser, fragment.objectType);
                }
                // The dialog closes as soon as the send or the login starts, without waiting for
                // its result.
                dialog.dismiss();
            }
        } else {
            SnackbarHelper.showSnackbar(R.string.net_is_not_availble, fragment.getActivity(), Snackbar.LENGTH_LONG, fragment.getActivity().findViewById(R.id.drawer_layout));
        }
    }
}
