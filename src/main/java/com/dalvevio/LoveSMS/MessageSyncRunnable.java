/*
 * Stores one page of fetched messages in the local SQLite tables, off the main thread. Inside one
 * transaction each message is inserted, or updated if it already exists, and categories that
 * gained new messages get IS_NEW=1; rows that throw are collected and reported. Afterwards it
 * saves the last processed update time in prefs, calls MyReceiver.resetSyncRunning, and then
 * either fetches the next page or reports the finished sync with the new-message count.
 */
package com.dalvevio.LoveSMS;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class MessageSyncRunnable implements Runnable {
    final MessagesFindCallback owner;
    final List messages;

    MessageSyncRunnable(MessagesFindCallback messagesFindCallback, List messages) {
        owner = messagesFindCallback;
        this.messages = messages;
    }

    @Override
    public void run() {
        // This is -1 for an empty page, which skips all database work but still runs the reset and
        // finish steps below.
        final int lastIndex = messages.size() - 1;
        List failedObjects = new ArrayList();
        if (lastIndex >= 0) {
            // Starts at the time the fetch was made from, so a page where every row fails keeps
            // the old stored time.
            long lastTime = owner.since;
            final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // beginTransactionNonExclusive needs API 11; older devices fall back to an exclusive
            // transaction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();

            }
            HashSet categoryIds = new HashSet();
            List stackTraces = new ArrayList();
            try {
                final SQLiteStatement insertStatement = db
                        .compileStatement("INSERT OR IGNORE INTO MESSAGES (MESSAGE, AUTHER,Stares,UsersRate,MSG_CAT,objectId ) values (?,?,?,?,?,?)");
                final SQLiteStatement updateStatement = db
                        .compileStatement(" UPDATE MESSAGES SET MESSAGE=? ,AUTHER=? , Stares=?,UsersRate=?,MSG_CAT=? WHERE objectId=?");
                // Each message has its own try, so one bad row is recorded and skipped without
                // stopping the loop.
                for (Object item : messages) {
                    try {
                        ParseObject message = (ParseObject) item;
                        MyReceiver.bindMessage(message, insertStatement);
                        // insert was ignored: the message exists already, so update it
                        if (insertStatement.executeInsert() == -1) {
                            MyReceiver.bindMessage(message, updateStatement);
                            updateStatement.executeInsert();
                            updateStatement.clearBindings();
                        } else {
                            categoryIds.add(message.getInt("MSG_CAT"));
                            owner.receiver.newMessageCount++;


                        }
                        insertStatement.clearBindings();
                        // Set only after a row succeeds, so the stored time is that of the last
                        // message written.
                        lastTime = message.getUpdatedAt().getTime();
                    } catch (Exception e) {
                        // Reported as a pointer by object id, paired by index with its stack trace
                        // in stackTraces.
                        failedObjects.add(ParseObject.createWithoutData("MSGES", ((ParseObject) item).getObjectId()));
                        stackTraces.add(Log.getStackTraceString(e));
                    }
                }
                updateStatement.close();


                insertStatement.close();
                if (failedObjects.size() > 0) {

                    DatabaseManager.getInstance().reportErrors(failedObjects, stackTraces);

                }

                // mark the categories that received new messages
                try {
                    SQLiteStatement markNewStatement = db.compileStatement("UPDATE " +
                            "MSG_CAT SET IS_NEW=1 WHERE _id=? ;");
                    Iterator catIterator = categoryIds.iterator();

                    while (catIterator.hasNext()) {
                        int category = (int) catIterator.next();
                        markNewStatement.bindLong(1, category);
                        markNewStatement.executeInsert();
                        markNewStatement.clearBindings();
                    }

                    markNewStatement.close();
                } catch (Exception e) {
                    DatabaseManager.getInstance().reportError(e, "Myresicer.setCatogrey");
                }
                // Reached even when some rows or the category update failed, so the rows that
                // succeeded are committed.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
            owner.receiver.prefs.edit().putLong("time", lastTime).apply();
        }
        MyReceiver.resetSyncRunning();
        // a full page was returned: fetch the next one
        if (messages.size() >= 90 && failedObjects.size() < 10) {

            // Example: a page of 90 or more messages with at most 9 failures fetches again from
            // the last message's update time; 89 messages, or 10 failures, ends the sync.
            owner.receiver.fetchNewMessages(((ParseObject) messages.get(lastIndex)).getUpdatedAt().getTime());
        } else {
            MyReceiver.onSyncFinished(owner.receiver, owner.receiver.newMessageCount);

        }


    }
}
