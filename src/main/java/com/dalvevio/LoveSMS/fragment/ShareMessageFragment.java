/*
 * Lets the user write a message, pick a category and submit it through Parse, or share a fixed
 * text. onActivityCreated opens the local database, fills the spinner from the MSG_CAT cursor
 * after a prompt entry, and finds its views through the activity; onDestroyView closes both the
 * cursor and the database. onClick validates the form in a fixed order and then sends the message
 * as the current user, or logs in anonymously first with a MessageRecord.
 */
package com.dalvevio.LoveSMS.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.Utlise.MessageRecord;
import com.dalvevio.LoveSMS.Utlise.NetworkUtils;
import com.dalvevio.LoveSMS.Utlise.SendMessageLoginCallback;
import com.dalvevio.LoveSMS.Utlise.SnackbarHelper;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public final class ShareMessageFragment extends Fragment implements View.OnClickListener {
    /**
     * The spinner item at position p maps to cursor row p - 1 because of the prompt entry.
     */
    private Cursor categoryCursor;
    /**
     * Initial text for the message field, taken from the arguments; null when no string was
     * passed.
     */
    private String extraMessage;
    private Spinner categorySpinner;
    private EditText messageEdit;

    public static Fragment newInstance(String extraMessage) {
        ShareMessageFragment f = new ShareMessageFragment();
        Bundle arg = new Bundle();
        arg.putString("ExtraMsg", extraMessage);
        f.setArguments(arg);
        return f;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraMessage = getArguments().getString("ExtraMsg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.share_us_mesage, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity, so the fragment's layout must already be
        // attached when this runs.
        super.onActivityCreated(savedInstanceState);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The cursor stays open while the view lives and is closed in onDestroyView. Its
        // columns are 0 = _id, 1 = NAME and 2 = ParseId.
        categoryCursor = database.rawQuery("SELECT _id,"
                + "NAME,ParseId FROM MSG_CAT ", null);
        List<String> spinnerArrayCat = new ArrayList<>();
        // Position 0 is this prompt, not a category; onClick treats it as no selection.
        spinnerArrayCat.add(getString(R.string.selectGroub));
        // With an empty table isAfterLast is true at once and the spinner holds only the prompt.
        categoryCursor.moveToFirst();
        while (!categoryCursor.isAfterLast()) {
            spinnerArrayCat.add(categoryCursor.getString(1));
            categoryCursor.moveToNext();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.simple_spinner_dropdown_item,
                spinnerArrayCat);
        categorySpinner = (Spinner) getActivity().findViewById(R.id.spinner2);
        categorySpinner.setAdapter(adapter);
        messageEdit = (EditText) getActivity().findViewById(R.id.editText1);
        messageEdit.setText(extraMessage);
        Button sendButton = (Button) getActivity().findViewById(R.id.button1);
        sendButton.setOnClickListener(this);
        Button shareButton = (Button) getActivity().findViewById(
                R.id.shareRateMessage);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Checks run in order: network, more than 10 characters after trimming (10 is
                    // rejected, 11 accepted), a category chosen, then no "http" or ".com" in the
                    // text; the first failure shows its error and stops.
                    if (messageEdit.getText().toString().trim().length() > 10) {
                        if (categorySpinner.getSelectedItemPosition() > 0) {
                            if (messageEdit.getText().toString().contains("http")
                                    || messageEdit.getText().toString().contains(".com")) {
                                String messag = getString(R.string.containURl);
                                SnackbarHelper.showSnackbar(R.string.containURl, getActivity(), Snackbar.LENGTH_LONG, getActivity().findViewById(R.id.drawer_layout));
                                messageEdit.setError(Html.fromHtml("<font color='red'>"
                                        + messag + "</font>"));
                                break;
                            }
                            // E.g. spinner position 3 reads cursor row 2, whose ParseId (column 2)
                            // and _id (column 0) go with the message.
                            categoryCursor.moveToPosition(categorySpinner
                                    .getSelectedItemPosition() - 1);
                            ParseUser user = ParseUser.getCurrentUser();
                            // With no current user an anonymous login runs first, and
                            // SendMessageLoginCallback receives the record to send.
                            if (user == null) {
                                MessageRecord record = new MessageRecord(categoryCursor.getString(2),
                                        categoryCursor.getInt(0), messageEdit.getText().toString());
                                ParseAnonymousUtils.logIn(new SendMessageLoginCallback(record));
                            } else {
                                // The refresh runs in the background, so the disabled check below
                                // reads the user data already held locally.
                                user.fetchInBackground();
                                String categoryParseId = categoryCursor.getString(2);
                                int categoryRowId = categoryCursor.getInt(0);
                                String content = messageEdit.getText().toString();
                                if (!user.getBoolean("disabled")) {
                                    MessageRecord.sendMessage(user, categoryParseId, categoryRowId, content);
                                } else {
                                    // For a disabled user the break skips the thanks snackbar and
                                    // the clearing of the field.
                                    SnackbarHelper.showSnackbar(R.string.disabled, getActivity(), Snackbar.LENGTH_LONG, getActivity().findViewById(R.id.drawer_layout));
                                    break;
                                }
                            }
                            // The thanks message and the cleared field follow a send, including a
                            // pending anonymous login.
                            SnackbarHelper.showSnackbar(R.string.thanks, getActivity(), Snackbar.LENGTH_LONG, getActivity().findViewById(R.id.drawer_layout));
                            messageEdit.setText("");
                        } else {
                            // The error is set on the text1 view of the spinner's selected item,
                            // which here is the prompt entry.
                            String lablGroup = getString(R.string.selectGroub);
                            ((TextView) categorySpinner.getSelectedView()
                                    .findViewById(R.id.text1))
                                    .setError(Html.fromHtml("<font color='red'>"
                                            + lablGroup + "</font>"));
                            SnackbarHelper.showSnackbar(R.string.selectGroub, getActivity(), Snackbar.LENGTH_LONG, getActivity().findViewById(R.id.drawer_layout));
                        }
                    } else {
                        String message = getString(R.string.write_words);
                        messageEdit.setError(Html.fromHtml("<font color='red'>"
                                + message + "</font>"));
                        SnackbarHelper.showSnackbar(R.string.write_words, getActivity(), Snackbar.LENGTH_LONG, getActivity().findViewById(R.id.drawer_layout));
                    }
                } else {
                    SnackbarHelper.showSnackbar(R.string.net_is_not_availble, getActivity(), Snackbar.LENGTH_LONG, getActivity().findViewById(R.id.drawer_layout));
                }
                break;
            case R.id.shareRateMessage:
                // Shares a fixed string resource as plain text, without a chooser and independent
                // of the form.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.Autto_accept_Shared_Message));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor is closed before the database it came from is released, pairing with the
        // getDatabase call in onActivityCreated.
        categoryCursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }
}
