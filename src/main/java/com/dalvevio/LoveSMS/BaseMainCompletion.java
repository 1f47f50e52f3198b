/*
 * Reacts to the end of database setup for BaseMainActivity. On success it starts the prepared
 * intent and closes the activity. On failure it swaps the progress bar for the text view and
 * reports the exception.
 */
package com.dalvevio.LoveSMS;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevio.LoveSMS.Utlise.ExceptionReporter;
import com.dalvevio.LoveSMS.database.DatabaseListener;

final class BaseMainCompletion implements DatabaseListener {
    final Intent intent;
    final BaseMainActivity activity;
    final ProgressBar progressBar;
    final TextView textView;

    BaseMainCompletion(BaseMainActivity activity, Intent intent, ProgressBar progressBar, TextView textView) {
        this.activity = activity;
        this.intent = intent;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public final void onResult(boolean success, Exception e) {
        if (success) {
            activity.startActivity(intent);
            // Finishing right after the start keeps the back button from returning to this loading
            // screen.
            activity.finish();
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            ExceptionReporter.reportException(e, "BaseMainActivity.oncompleate");
        }
    }
}
