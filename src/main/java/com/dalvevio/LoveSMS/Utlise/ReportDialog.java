/*
 * Shows a dialog for reporting either a single message or the app itself, chosen by its one string
 * argument. That argument holds either the marker "APPREPORTE" or a message objectId, and it is
 * kept in objectType across recreation. ReportClickListener drives the Report button, validates
 * the text and calls sendReport, either directly or through ReportLogInCallback. sendReport saves
 * an APPReporte object with device info, or a Reporte object that points at the message.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.ParseObject;
import com.parse.ParseUser;

public final class ReportDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Either "APPREPORTE" for an app report, or the objectId of the reported MSGES message.
     */
    String objectType;
    /**
     * Package-private so ReportClickListener can read the typed description and flag errors on it.
     */
    EditText reportEdit;

    public static ReportDialog newInstance(String objectId) {
        ReportDialog f = new ReportDialog();
        Bundle args = new Bundle();
        args.putString("object", objectId);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("object", objectType);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            objectType = savedInstanceState.getString("object");
        }
        // App reports get their own hint; message reports keep the hint from the layout.
        if ("APPREPORTE".equals(objectType)) {
            reportEdit.setHint(R.string.AppReporte);
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            objectType = getArguments().getString("object");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.reporte, new LinearLayout(getActivity()), false);
        reportEdit = (EditText) dialogView.findViewById(R.id.reporte);
        // Cancel has no listener, so it just closes the dialog; the Report listener set here is
        // replaced after show.
        builder.setView(dialogView).setNegativeButton(android.R.string.cancel, null).setPositiveButton(R.string.reporte, this);
        AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new ReportClickListener(this, dialog));
        return dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Saves the report with saveEventually, so it is queued when offline; a period is appended to
     * the description before it is stored.
     */
    final void sendReport(String desc, ParseUser currntUser, String objectType) {
        if ("APPREPORTE".equals(objectType)) {
            ParseObject reporte = new ParseObject("APPReporte");
            reporte.put("user", currntUser);
            reporte.put("UserMsege", desc + ".");
            // The object that addDeviceInfo returns when given the new report is the one that gets
            // saved.
            DatabaseManager.getInstance().addDeviceInfo(reporte).saveEventually(new AppReportSaveCallback(this));
        } else {
            // Here objectType is a message id, turned into a MSGES pointer without fetching it.
            ParseObject message = ParseObject.createWithoutData("MSGES", objectType);
            ParseObject report = new ParseObject("Reporte");
            report.put("user", currntUser);
            report.put("SMS", message);
            report.put("Description", desc + ".");
            report.saveEventually(new MessageReportSaveCallback(this));
        }
    }
}
