/*
 * Sends the pending report under the anonymous user once the login succeeds; if the login fails,
 * nothing is sent.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

final class ReportLogInCallback implements LogInCallback {
    final ReportDialog fragment;
    final String description;

    ReportLogInCallback(ReportDialog fragment, String description) {
        this.fragment = fragment;
        this.description = description;
    }

    @Override
    public final void done(ParseUser user, ParseException e) {
        if (e == null) {
            fragment.sendReport(description, user, fragment.objectType);
        }
    }
}
