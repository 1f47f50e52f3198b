/*
 * Reads and updates a local SQLite store of message categories, messages and user ratings, and
 * turns query rows into MessageItem and PostListNews objects. Category lists and message pages go
 * through shared converters. These walk the cursor from its first row, close it when done, and
 * report runtime errors while still returning the rows already read. A message page is keyed by a
 * message's objectId, whose _id fixes where the next page of up to 38 rows begins, and ad
 * placeholder items are added to the list during conversion. The RATE table is created on demand
 * when a rating lookup or insert throws.
 */
package com.dalvevio.LoveSMS.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;

import com.dalvevio.LoveSMS.PagerAdapter.MessageItem;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.Utlise.ExceptionReporter;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.ParseObject;

import java.util.ArrayList;

public final class SmsDbUtils {

	/**
	 * Returns every MSG_CAT row as a MessageItem; cursorToCategories closes the cursor, and any
	 * exception, including a failed query, yields an empty list instead of null.
	 */
	public static ArrayList getCategories(SQLiteDatabase db) {
		ArrayList main;
		try {
			Cursor cursorcatgroy = db.rawQuery("SELECT * FROM MSG_CAT ", null);
			cursorcatgroy.moveToFirst();
	
			main = cursorToCategories(cursorcatgroy);
		} catch (Exception e) {
			ExceptionReporter.reportException(e, "DatabaseUtils:SmsCatogrey");
			main = new ArrayList();
		}
		return main;
	}

	/**
	 * Looks up one category by its ParseId; when no row matches, reading from the empty cursor
	 * throws, which is reported and makes the result null, so callers must check for null.
	 */
	public static MessageItem getCategoryById(SQLiteDatabase db, String ParseId) {
		MessageItem objectcat = new MessageItem();
		Cursor cursorcatgroy = null;
		try {
			cursorcatgroy = db.rawQuery(
					"SELECT * FROM MSG_CAT  WHERE ParseId=?",
					new String[] { ParseId });
			cursorcatgroy.moveToFirst();
			// Column order assumed: 0 is id, 1 is IS_NEW (the status), 2 is name.
			objectcat.title = cursorcatgroy.getString(2);
			objectcat.status = cursorcatgroy.getInt(1);
			objectcat.id = cursorcatgroy.getInt(0);
		} catch (Exception e) {
			ExceptionReporter.reportException(e, "DatabaseUtils:Catogreyid");
			objectcat = null;
		} finally {
			if (cursorcatgroy != null) {
				cursorcatgroy.close();
			}
		}
		return objectcat;
	}

	/**
	 * Builds Parse object references of class "CAT" that carry only each stored ParseId and fetch
	 * no data; a failure gives null rather than an empty list, so null means failure and an empty
	 * list means no categories.
	 */
	public static ArrayList getCategoryParseIds(SQLiteDatabase db) {
		Cursor cursor;
		ArrayList main = null;
		try {
			cursor = db.rawQuery("SELECT ParseId FROM MSG_CAT ", null);
			cursor.moveToFirst();

			main = new ArrayList();
			while (!cursor.isAfterLast()) {

				ParseObject object = ParseObject.createWithoutData("CAT",
						cursor.getString(0));
				main.add(object);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			main = null;
		}
		return main;
	}

	private static ArrayList cursorToCategories(Cursor cursor) {
		ArrayList main = new ArrayList();
		try {

			// Moving to the first row again makes the result independent of where the caller left
			// the cursor.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageItem lastcat = new MessageItem();
				lastcat.title = cursor.getString(2);
				lastcat.status = cursor.getInt(1);
				lastcat.id = cursor.getInt(0);
				main.add(lastcat);
				cursor.moveToNext();
			}
		} catch (RuntimeException e) {

			DatabaseManager.getInstance().reportError(e,
					"DatabaseUtils.cursorCatToList");
			// Categories read before the error are kept and returned.
			return main;
		} finally {
			cursor.close();
		}
		return main;
	}

	// Loads a page of messages of the category, starting after the given object
	public static ArrayList getMessages(SQLiteDatabase db, long catid,String ParseId) {

		// startId stays 0 when the object is unknown, and 0 selects the first page below.
		Cursor cursor = db.query("MESSAGES", new String[] { "_id" },
				"objectId=?", new String[] { ParseId }, null, null,
				null);

		int startId = 0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			startId = cursor.getInt(0);
		}

		cursor.close();
		try {

			// The AND always needs a following condition; on the first page _id!=0 supplies one
			// that every row with a nonzero _id meets.
			String sql = "Select _id , FAV, IS_NEW, MSG_CAT ,MESSAGE ,AUTHER,objectId,Stares,UsersRate FROM MESSAGES where MSG_CAT="
					+ catid + " AND ";
			// With a known object, the query starts at its own _id and OFFSET 1 skips that row.
			// For startId=120 this gives up to 38 rows, from 119 downward.
			if (startId == 0) {
				sql += " _id!=0";
			} else {
				sql += " _id<=" + startId;
			}
			// Newest first: the page runs by descending _id.
			sql += " ORDER BY _id DESC LIMIT 38 ";
			if (startId != 0) {
				sql += "OFFSET 1";
			}

			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();

		} catch (RuntimeException e) {

			DatabaseManager.getInstance().reportError(e,
					"DatabaseUtils.SmsMseges");
		}

		// cursorToMessages closes the page cursor, and false skips filling the category field.
		return cursorToMessages( cursor, false);
	}

	/**
	 * Converts each row, in the nine-column order of the query in getMessages, into a PostListNews
	 * and closes the cursor; any caller must pass a cursor with those columns in that order.
	 */
	public static ArrayList cursorToMessages(
			Cursor cursor, boolean fav_catogrey) {
		ArrayList main = new ArrayList();
		// counter is one more than the number of messages added so far, and it decides where ad
		// placeholders go.
		int counter = 1;
		try {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				PostListNews lastnews = new PostListNews(Parcel.obtain());
				lastnews.message = cursor.getString(4);
				lastnews.favorite = cursor.getInt(1);
				lastnews.isNew = cursor.getInt(2);
				lastnews.categoryId = cursor.getInt(3);
				lastnews.author = cursor.getString(5);
				lastnews.objectId = cursor.getString(6);

				lastnews.stars = cursor.getInt(7);
				lastnews.usersRate = cursor.getInt(8);
				// With fav_catogrey set, category takes column 3 as a string, the same MSG_CAT
				// value that is stored in categoryId.
				if (fav_catogrey)
					lastnews.category = cursor.getString(3);
				main.add(lastnews);
				counter++;

				// counter is tested after the increment: it is 6 after the 5th message, 26 after
				// the 25th and 52 after the 51st, so placeholders follow messages 5, 25, 51, 77
				// and so on.
				if (counter == 6 || counter%26==0) {
					// App Monitization
					if (!DatabaseManager.getInstance().getAdController()
							.destroyed) {
						// A placeholder is marked by the text "Adview", is never new, and reuses
						// the objectId of the message just before it.
						PostListNews adPlaceholder = new PostListNews(
								Parcel.obtain());
						adPlaceholder.message = "Adview";
						adPlaceholder.isNew = 0;
						adPlaceholder.objectId = cursor.getString(6);
						main.add(adPlaceholder);

					}
				}
				cursor.moveToNext();
			}
		} catch (RuntimeException e) {
			DatabaseManager.getInstance().reportError(e,
					"DatabaseUtils.cursorToList");
			// An error partway through returns the messages and placeholders converted so far.
			return main;
		} finally {
			cursor.close();
		}

		return main;
	}

	/**
	 * Sets FAV on every MESSAGES row with that objectId; when no row matches, the table is left
	 * unchanged.
	 */
	public static void setFavorite(SQLiteDatabase db, String objectid,
			int favorite) {

		ContentValues values = new ContentValues();

		values.put("FAV", favorite);
		db.update("MESSAGES", values, "objectId=?",
				new String[] { objectid });
	}

	/**
	 * Counts rows with the objectId in MESSAGES, or in RATE when isRate is set, and reports
	 * whether there is at least one.
	 */
	public static boolean isObjectExist(SQLiteDatabase db, String objectId,
			boolean isRate) {
		long count = 0;

		try {
			String sql = "SELECT COUNT(*)  FROM MESSAGES   WHERE objectId=? ";
			if (isRate) {
				sql = "SELECT COUNT(*)  FROM RATE   WHERE ObjectId=? ";
			}
			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindString(1, objectId);

			count = statement.simpleQueryForLong();
			statement.clearBindings();
			statement.close();
		} catch (Exception e) {

			// On any failure, for example when RATE doesn't exist yet, the table is created with a
			// unique ObjectId, and the method returns false because count is still 0.
			String sql = "CREATE TABLE IF NOT EXISTS RATE (_id Integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "ObjectId Integer" + " ," + "CONSTRAINT RatesUnique"
					+ " UNIQUE (ObjectId))";
			db.execSQL(sql);
			DatabaseManager.getInstance().reportError(e,
					"DatabaseUtils.IsobjectExist");

		}

		return count != 0;
	}

	/**
	 * Records that an object was rated and returns the new row id; the result is -1 when insert
	 * reports failure, such as a duplicate ObjectId under the unique constraint, and also when it
	 * throws.
	 */
	public static long insertUserRating(SQLiteDatabase db, String objectId) {

		long id = -1;
		try {
			ContentValues newvalues = new ContentValues();
			newvalues.put("ObjectId", objectId);

			id = db.insert("RATE", null, newvalues);
		} catch (Exception e) {
			DatabaseManager.getInstance().reportError(e,
					"DatabaseUtils.UserRating");
			// The table is created after a failure so that a later insert can succeed, but this
			// call still returns -1.
			String sql = "CREATE TABLE IF NOT EXISTS RATE (_id Integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "ObjectId Integer" + " ," + "CONSTRAINT RatesUnique"
					+ " UNIQUE (ObjectId))";
			db.execSQL(sql);

		}
		return id;
	}
}
