/*
 * Pages through PostListNews entries as fragments: ad entries become AdFragment pages, and the
 * others become MessageFragment pages told their one-based position, category and total count.
 * markAsRead clears an entry's new flag in memory and in the MESSAGES table, then clears the
 * category's new flag once no unread message remains in it.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.fragment.AdFragment;
import com.dalvevio.LoveSMS.fragment.MessageFragment;

import java.util.ArrayList;

public final class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private final int categoryId;
    public final ArrayList items;

    public NewsPagerAdapter(FragmentManager fragmentManager, ArrayList items, int categoryId) {
        super(fragmentManager);
        this.items = items;
        this.categoryId = categoryId;
    }

    @Override
    public final Fragment getItem(int i) {
        // Position is passed one-based, so page 0 shows as message 1 of items.size().
        return this.items == null ? null : "Adview".equals(((PostListNews) this.items.get(i)).message) ? new AdFragment() : MessageFragment.newInstance((PostListNews) this.items.get(i), i + 1, this.categoryId, this.items.size());
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        super.destroyItem(viewGroup, i, obj);
        // After the superclass saves state, message fragments are also removed from their manager
        // in a transaction; ad fragments are left alone.
        if (i <= this.items.size() && !(obj instanceof AdFragment)) {
            FragmentTransaction transaction = ((Fragment) obj).getFragmentManager().beginTransaction();
            transaction.remove((Fragment) obj);
            transaction.commit();
        }
    }

    public final void markAsRead(int i) {
        // Entries already read return at once, with no database access.
        if (((PostListNews) this.items.get(i)).isNew != 0) {
            ((PostListNews) this.items.get(i)).isNew = 0;
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String messgeID = ((PostListNews) this.items.get(i)).objectId;
            int categoryID = ((PostListNews) this.items.get(i)).categoryId;
            // Mark the message as read
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_NEW", 0);
            database.update("MESSAGES", contentValues, "objectId=?", new String[]{messgeID});
            try {//See are there more unread messages
                // LIMIT 2 is enough because only whether any unread row remains matters; zero rows
                // clears the category's flag.
                Cursor rawQuery = database.rawQuery("SELECT * FROM MESSAGES WHERE MSG_CAT=" + categoryID + " AND IS_NEW=1 LIMIT 2", null);
                if (rawQuery.getCount() == 0) {
                    database.execSQL("UPDATE MSG_CAT SET IS_NEW=0 WHERE _id=" + categoryID);
                }
                rawQuery.close();
            } catch (RuntimeException e) {
                // A query failure is reported but not rethrown, so the message stays marked read
                // even when the category flag is not updated.
                DatabaseManager.getInstance().reportError(e, "DatabaseUtils.isReadead");
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
