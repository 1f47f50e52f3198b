/*
 * An activity that logs the user into Facebook through Parse, asks them to like the Facebook page
 * and can then open a share dialog. onCreate picks the path from the current Parse user. A user
 * already linked to Facebook goes straight to sharing or the like step, and an anonymous user is
 * logged out first. Any other user is linked to Facebook, and with no user at all a Facebook login
 * starts. Chained callbacks carry the share flag and message forward. One CallbackManager, fed
 * from onActivityResult, serves both the share and like dialogs.
 */
package com.dalvevio.LoveSMS;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class ParseFacebookHelper extends AppCompatActivity {
    /**
     * This manager only sees dialog results because onActivityResult forwards them to it.
     */
    private CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Set only when the activity starts in share mode, and appended to the post link in
     * buildShareContent.
     */
    String objectId ;

    /**
     * Inserts the objectId of each rating's SMS pointer into RATE, and INSERT OR IGNORE skips ids
     * already present. The statement is closed in finally even if an insert fails. Because this
     * marks the transaction successful, the caller must already have begun a transaction on this
     * database.
     */
    static void insertRatedIds(SQLiteDatabase database, List list) {
        SQLiteStatement statement = database.compileStatement("INSERT OR IGNORE INTO RATE (ObjectId) values (?)");
        try {
            for (ParseObject rate : (List<ParseObject>) list) {
                statement.bindString(1, rate.getParseObject("SMS").getObjectId());
                statement.executeInsert();
                statement.clearBindings();
            }
        } finally {
            statement.close();
        }
        database.setTransactionSuccessful();
    }

    /**
     * Fetches up to 1000 RATEING rows owned by the user and hands them to RatesSyncCallback.
     */
    static void fetchUserRatings(ParseFacebookHelper helper, ParseUser user) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("RATEING");
        query.whereEqualTo("user", user);
        query.setLimit(1000);
        query.findInBackground(new RatesSyncCallback(helper));
    }

    /**
     * Sets RESULT_OK with the nickname in the nikName extra, which the caller receives when this
     * activity finishes.
     */
    static void setNickNameResult(ParseFacebookHelper helper, String nickName) {
        Intent intent = new Intent();
        intent.putExtra("nikName", nickName);
        helper.setResult(RESULT_OK, intent);
    }

    /**
     * Saving eventually queues the userslinked record, so it persists once a connection exists.
     */
    static void linkUsers(ParseObject existingUser, ParseUser user) {
        ParseObject link = new ParseObject("userslinked");
        link.put("user1", existingUser);
        link.put("user2", user);
        link.saveEventually();
    }

    static void sendEvent(String category, String action, String label) {
        AnalyticsSampleApp.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = new CallbackManagerImpl();
        setContentView(R.layout.parsefacebookhelper);
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new ShareResultCallback(this));
        Intent intent = getIntent();
        // Share mode requires the share extra, and shareContent and ObjectId are read only in that
        // mode.
        Boolean startAsSharing = intent.getBooleanExtra("share", false);
        String shareMessage = null;
        if (startAsSharing) {
            shareMessage = intent.getStringExtra("shareContent");
            objectId = intent.getStringExtra("ObjectId") ;
        }
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            if (ParseFacebookUtils.isLinked(currentUser)) {
                // A null message falls back to the like dialog even when share mode was requested.
                if (startAsSharing && shareMessage != null) {
                    shareDialog.show(buildShareContent(shareMessage));
                } else {
                    requestPageLike(startAsSharing, null);
                }
            } else if (ParseAnonymousUtils.isLinked(currentUser)) {
                ParseUser.logOutInBackground(new LogOutDoneCallback(this, startAsSharing, shareMessage));
            }
            else {
                ArrayList<String> permissions = new ArrayList<String>();
                permissions.add("public_profile");
                permissions.add("email");
                // Links the existing non-anonymous user to Facebook with the same two permissions,
                // and LinkSaveCallback continues the flow.
                ParseFacebookUtils.linkWithReadPermissionsInBackground(
                        ParseUser.getCurrentUser(),
                        this,
                        permissions,
                        new LinkSaveCallback(this, permissions, startAsSharing, shareMessage));
            }
        } else {
            loginWithFacebook(startAsSharing, shareMessage);
        }
    }

    final ShareContent buildShareContent(String shareMessage) {
        final ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(getString(R.string.postlink)+objectId));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentDescription(shareMessage);
        builder.setImageUrl(Uri.parse(getString(R.string.domain)+"images/header.jpg"));
        return builder.build();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 15 (ICE_CREAM_SANDWICH_MR1), no result is forwarded at all. Request code 334
        // also goes to ParseFacebookUtils, and every result reaches the CallbackManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (requestCode == 334) {
                ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
            }
            callbackManager.onActivityResult(
                    requestCode,
                    resultCode,
                    data);
        }
    }

    final void loginWithFacebook(Boolean startAsSharing, String shareMessage) {
        // No login is started on API levels below ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("public_profile");
            permissions.add("email");
            ParseFacebookUtils.logInWithReadPermissionsInBackground(
                    this,
                    permissions,
                    new FacebookLoginCallback(this, startAsSharing, shareMessage));
        }
    }

    final void requestPageLike(Boolean startAsSharing, String shareMessage) {
        final LikeDialog likeDialog = new LikeDialog(this);
        // PageLikeCallback receives the like outcome together with the share flag and message.
        likeDialog.registerCallback(callbackManager, new PageLikeCallback(this, startAsSharing, shareMessage));
        LikeContent.Builder likeBuilder = new LikeContent.Builder();
        likeBuilder.setObjectId(getString(R.string.facebook_page_id));
        likeBuilder.setObjectType("page");
        likeDialog.show(likeBuilder.build());
    }

    /**
     * Shows the share dialog only when sharing was requested with a non-null message; otherwise
     * the activity finishes.
     */
    static void shareOrFinish(ParseFacebookHelper helper, Boolean startAsSharing, String shareMessage) {
        if (startAsSharing && shareMessage != null) {
            helper.shareDialog.show(helper.buildShareContent(shareMessage));
        } else {
            helper.finish();
        }
    }
}
