/*
 * Shows a dialog where a user rates a message with stars, picks a category from the local MSG_CAT
 * table and adds a note; admins also get buttons to accept or delete the message. The message id,
 * text, category id and author arrive as fragment arguments and are restored from the saved state
 * when the fragment is recreated. Send (once a star is set), Accept and Delete all lead to
 * performAction, which reads the selected category row and the widgets, then saves a rating,
 * accepts the message or deletes it. The category cursor stays open while the dialog is shown and
 * is closed in onDismiss, along with a closeDatabase call.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

public final class RatingDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private String author;
    /**
     * Rows of MSG_CAT (_id, NAME, ParseId) behind the spinner; performAction moves it to the
     * selected spinner position, so it must stay open until onDismiss.
     */
    private Cursor categoryCursor;
    /**
     * Category id passed in; onCreateDialog preselects the spinner row whose _id matches it.
     */
    private int catId;
    private Spinner categorySpinner;
    private String objectId;
    /**
     * Package-private so RatingClickListener can check the chosen rating before submitting.
     */
    RatingBar ratingBar;

    /**
     * Must be set before a rating is sent, since the RATE branch calls it without a null check.
     */
    public RatingChangeListener ratingListener;
    /**
     * Message text, read from the arguments only for an admin user; it is put in the details box
     * so the admin can edit it before accepting.
     */
    private String smsText;
    private EditText detailsEdit;

    /**
     * Builds the same RATEING object as saveRating, but without a user, and pins it locally under
     * the "Rating" label instead of saving it; RatingLogInCallback uses it when the anonymous
     * login fails.
     */
    static void pinRatingLocally(int stares, ParseObject messageObject, int catId, String descreption) {
        buildRating(stares, messageObject, catId, descreption).pinInBackground("Rating");
    }

    /**
     * The argument keys ("object", "SMS", "catID", "Auther") must match the keys read in onCreate
     * and written in onSaveInstanceState.
     */
    public static RatingDialog newInstance(String objectId, String sms, int catid, String author) {
        RatingDialog f = new RatingDialog();
        Bundle args = new Bundle();
        args.putString("object", objectId);
        args.putString("SMS", sms);
        args.putInt("catID", catid);
        args.putString("Auther", author);
        f.setArguments(args);

        return f;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // All four values are saved because onCreate reads the arguments only on a fresh start;
        // onActivityCreated reads them back from this bundle.
        savedInstanceState.putString("object", this.objectId);
        savedInstanceState.putString("SMS", this.smsText);
        savedInstanceState.putInt("catID", this.catId);
        savedInstanceState.putString("Auther", this.author);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden, so the keyboard does not open over the rating bar.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // After recreation onCreate leaves these fields unset, so they are restored here from the
        // saved bundle.
        if (savedInstanceState != null) {
            objectId = savedInstanceState.getString("object");
            smsText = savedInstanceState.getString("SMS");
            catId = savedInstanceState.getInt("catID");
            author = savedInstanceState.getString("Auther");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on a first creation; a recreated fragment uses the saved state
        // instead.
        if (savedInstanceState == null) {
            objectId = getArguments().getString("object");
            catId = getArguments().getInt("catID");
            author = getArguments().getString("Auther");
            ParseUser user = ParseUser.getCurrentUser();
            // Only an admin gets the message text, which onCreateDialog puts in the details box.
            if (user != null && user.getBoolean("Admin")) {
                smsText = getArguments().getString("SMS");
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the root view
        // layout params without attaching it anywhere.
        View dialogView = inflater.inflate(R.layout.rating_dialog, new LinearLayout(getActivity()), false);
        ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        detailsEdit = (EditText) dialogView.findViewById(R.id.details);

        // Every category row is loaded; column 0 is _id and column 2 is ParseId, the indexes that
        // performAction reads.
        categoryCursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT _id,NAME,ParseId FROM MSG_CAT ", null);
        SimpleCursorAdapter catAdapter = new SimpleCursorAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, categoryCursor, new String[]{"NAME"}, new int[]{R.id.text1}, 0);
        categorySpinner = (Spinner) dialogView.findViewById(R.id.spinnerrate);
        categorySpinner.setAdapter(catAdapter);
        // A linear search for the row whose _id equals catId; if none matches, position stays 0
        // and the first category is selected. Example: rows with _id 3, 7 and 9 and a catId of 7
        // give position 1.
        int position = 0;
        categoryCursor.moveToFirst();
        while (!categoryCursor.isAfterLast()) {
            if (catId == categoryCursor.getInt(0)) {
                position = categoryCursor.getPosition();
                break;
            }
            categoryCursor.moveToNext();
        }
        categorySpinner.setSelection(position);
        builder.setView(dialogView);
        // The click listener for this button is replaced after show, so Send is handled by
        // RatingClickListener.
        builder.setPositiveButton(R.string.send, this);

        // With no user, or a user without the Admin flag, the negative button is Cancel; an admin
        // gets Accept as the negative button and Delete as the neutral one, with the message text
        // prefilled.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            builder.setNegativeButton(android.R.string.cancel, this);
        } else if (currentUser.getBoolean("Admin")) {
            detailsEdit.setText(smsText);
            builder.setNegativeButton(R.string.acceptSMS, this).setNeutralButton(R.string.delete, this);
        } else {
            builder.setNegativeButton(android.R.string.cancel, this);
        }

        AlertDialog dialog = builder.create();
        // The dialog is shown first so that getButton returns the button; setting its click
        // listener directly stops AlertDialog from closing on Send, so an empty rating can be
        // rejected.
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new RatingClickListener(this, dialog));

        return dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The neutral Delete button is added only for admins, so no role check is needed here.
            case DialogInterface.BUTTON_NEUTRAL:
                performAction(ActionType.DELETE, getActivity());
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                ParseUser user = ParseUser.getCurrentUser();
                // For non-admins, Cancel shares BUTTON_NEGATIVE with Accept, so the Admin flag is
                // checked again here.
                if (user != null && user.getBoolean("Admin")) {
                    performAction(ActionType.ACCEPT, getActivity());
                    return;
                }
                return;
            case DialogInterface.BUTTON_POSITIVE:
                performAction(ActionType.RATE, getActivity());
                return;
            default:
                return;
        }
    }

    /**
     * Reads the selected category row, the details text and the star count, then branches on the
     * action. The rating is truncated to whole stars, so 3.5 becomes 3. The message is a MSGES
     * reference built from objectId without fetching it.
     */
    final void performAction(int action, Activity activity) {
        // Spinner positions match cursor rows because the spinner's adapter is backed by this same
        // cursor.
        categoryCursor.moveToPosition(categorySpinner.getSelectedItemPosition());
        int catID = categoryCursor.getInt(0);
        String catParse = categoryCursor.getString(2);
        ParseObject smsMessage = ParseObject.createWithoutData("MSGES", objectId);
        String desc = detailsEdit.getText().toString();
        int stars = (int) ratingBar.getRating();
        if (action == ActionType.RATE) {
            /*
             * Save rate : 1- Save it to Parse . 2- Count it in the local
             * database . 3- Notify the listener
             */
            ParseUser currntUser = ParseUser.getCurrentUser();
            if (currntUser == null) {
                // With no user, an anonymous login runs first and RatingLogInCallback saves the
                // rating when it completes; the local count below does not wait for the login.
                ParseAnonymousUtils.logIn(new RatingLogInCallback(this, stars, smsMessage, catID, desc));
            } else {
                saveRating(currntUser, stars, smsMessage, catID, desc);
            }
            String objectId = smsMessage.getObjectId();
            SQLiteDatabase DB = DatabaseManager.getInstance().getDatabase();
            long result = SmsDbUtils.insertUserRating(DB, objectId);
            // The MESSAGES row is updated only when insertUserRating returns something other than
            // -1. Example: a 4-star rating adds 4 to stares and 1 to UsersRate.
            if (result != -1) {
                DB.execSQL("UPDATE MESSAGES SET stares = stares +" + stars + ", UsersRate=UsersRate+1 WHERE objectId=?", new Object[]{objectId});
            }
            DatabaseManager.getInstance().closeDatabase();
            // The listener receives the truncated star count, not the raw value of the bar.
            ratingListener.onRatingChanged(stars);
        } else if (action == ActionType.ACCEPT) {
            //Accept : mark the message as accepted and save the admin's changes to it.
            smsMessage.put("Accepted", true);
            // The admin's edited text replaces MESSAGE, and the category is stored both as the
            // local id and as a CAT pointer built from the ParseId column.
            smsMessage.put("MESSAGE", desc);
            smsMessage.put("MSG_CAT", catID);
            smsMessage.put("CATOGREY", ParseObject.createWithoutData("CAT", catParse));
            smsMessage.put("AcceptedAdmin", ParseUser.getCurrentUser());
            // saveEventually queues the save when offline; AcceptSaveCallback reports the result
            // and triggers the cloud share.
            smsMessage.saveEventually(new AcceptSaveCallback(this, activity, smsMessage));
        } else if (action == ActionType.DELETE) {
            SQLiteDatabase DataBase = DatabaseManager.getInstance().getDatabase();
            // The server delete runs only when isObjectExist reports the message absent from the
            // local database; otherwise nothing is deleted and no snackbar appears.
            if (!SmsDbUtils.isObjectExist(DataBase, smsMessage.getObjectId(), false)) {
                smsMessage.deleteInBackground(new MessageDeleteCallback(this, activity));
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Adds the user as "user" and saves with saveEventually; errors go to ParseErrorHandler
     * through RatingSaveCallback. It is called directly for a logged-in user, or from
     * RatingLogInCallback after an anonymous login.
     */
    final void saveRating(ParseUser currntUser, int stars, ParseObject smsMessage, int catID, String desc) {
        ParseObject rating = buildRating(stars, smsMessage, catID, desc);
        rating.put("user", currntUser);
        rating.saveEventually(new RatingSaveCallback(this));
    }

    /**
     * Shared by saveRating and pinRatingLocally; a period is appended to the note, so "love it" is
     * stored as "love it.".
     */
    static ParseObject buildRating(int stares, ParseObject messageObject, int catId, String descreption) {
        ParseObject rating = new ParseObject("RATEING");
        rating.put("SMS", messageObject);
        rating.put("rate", stares);
        rating.put("MSG_CAT", catId);
        rating.put("Description", descreption + ".");
        return rating;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes the category cursor opened in onCreateDialog and releases the database handle
        // taken for it.
        categoryCursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }
}
