/*
 * Writes the ids of the user's fetched ratings into the local RATE table through
 * ParseFacebookHelper.insertRatedIds inside one transaction, then releases the database through
 * DatabaseManager.closeDatabase; a query error does nothing.
 */
package com.dalvevio.LoveSMS;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class RatesSyncCallback implements FindCallback<ParseObject> {
    final ParseFacebookHelper helper;

    RatesSyncCallback(ParseFacebookHelper helper) {
        this.helper = helper;
    }

    @Override
    public void done(final List<ParseObject> ratings, ParseException e) {
        if (e == null) {
            final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // Non-exclusive transactions need API 11; older devices use an exclusive one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();

            }

            try {
                ParseFacebookHelper.insertRatedIds(db, ratings);
            } catch (Exception e1) {
                // the RATE table may not exist yet: create it and retry
                db.execSQL("CREATE TABLE IF NOT EXISTS RATE " +
                        "(_id Integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "ObjectId Integer ," +
                        "CONSTRAINT RatesUnique UNIQUE (ObjectId))");
                // If this retry fails too, the exception leaves done once finally has ended the
                // transaction.
                ParseFacebookHelper.insertRatedIds(db, ratings);
            } finally {
                db.endTransaction();

            }


            DatabaseManager.getInstance().closeDatabase();
        }

    }
}
