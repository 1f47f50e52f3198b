/*
 * Shows one list of messages in a RecyclerView, and the position argument picks the list. It can
 * be a category read from the local SQLite database, favorites, an author, a text search, a single
 * post, or unaccepted messages fetched from Parse for rating. Position and title come from the
 * arguments on first creation and from saved state after that. Before recreation the adapter's
 * items are parked in DatabaseManager.items, and onViewCreated reuses them instead of querying
 * again; loadMessages clears that slot. A row tap goes through ItemClickHandler and
 * OpenFragmentTask to open MessagePagerFragment on the same items, and the Parse path finishes in
 * QueryCallback.
 */
package com.dalvevio.LoveSMS.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevio.LoveSMS.PagerAdapter.NewsListAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.Utlise.SpacingItemDecoration;
import com.dalvevio.LoveSMS.AppConstants;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * Fragment for display list of news
 */
public final class MessageListFragment extends Fragment {


    TextView categoryText;
    ProgressBar progressBar;
    public RecyclerView recyclerView;
    NewsListAdapter adapter;

    /**
     * Selects the list mode. Values below 900 are category ids, and larger ones are compared with
     * the AppConstants modes. MessagePagerFragment receives this value as its category id.
     */
    int position;
    private String title;

    /**
     * position picks which list loadMessages builds; title is shown as the header and, for some
     * positions, is also the query text.
     */
    public static MessageListFragment newInstance(int position, String title) {

        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        args.putInt("ARG_position", position);
        args.putString("ARG_Title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageListFragment() {
        // This default stays if onCreate finds saved state, because the arguments are then not
        // read there; onViewCreated then replaces it from the saved bundle.
        position = 1;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            position = getArguments().getInt("ARG_position");
            title = getArguments().getString("ARG_Title");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fr_sms_mseges, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("ARG_position");
            title = savedInstanceState.getString("ARG_Title");

        }
        categoryText = (TextView) view.findViewById(R.id.textViewCat);
        recyclerView = (RecyclerView) view.findViewById(R.id.SmsMseges);
        recyclerView.setHasFixedSize(true);
        recyclerView.setScrollbarFadingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 10 dp converted with the system display density, for example 20 px at density
        // 2.0.
        RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration((int) (Resources.getSystem().getDisplayMetrics().density * 10));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new NewsListAdapter(view.getContext());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        // Non-null when onSaveInstanceState or OpenFragmentTask parked a list there; reusing it
        // skips the database and network reads.
        ArrayList items = DatabaseManager.getInstance().items;

        if (items != null) {
            // Search results get the generic search heading instead of the query text.
            boolean isTitleVisible = position != AppConstants.modeSearch;
            updateTitle(isTitleVisible);
            adapter.setData(items, position);
        } else {
            loadMessages(title, position);

        }
        recyclerView.setAdapter(adapter);
        adapter.listener = new ItemClickHandler(this);
    }

    /**
     * Positions below 900 are read as a category; the rest are matched against the AppConstants
     * list modes, and a value matching none leaves the adapter as it was. Every local branch
     * closes the database after reading.
     */
    public void loadMessages(final String title, final int position) {

        // Hidden up front; only the rating branch shows it again, and QueryCallback hides it.
        progressBar.setVisibility(View.GONE);
        this.position = position;
        this.title = title;
        // Drops any parked list so that a list from an earlier mode is not reused.
        DatabaseManager.getInstance().items = null;

        if (this.position < 900) {
            updateTitle(true);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            adapter.setData(SmsDbUtils.getMessages(database, this.position, "saldkfjlsddfggcg"), this.position);
            DatabaseManager.getInstance().closeDatabase();

        } else if (AppConstants.modeFavorites == this.position) {
            updateTitle(true);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            // Reads only rows flagged FAV=1; SmsDbUtils turns the cursor into list items.
            Cursor cr = database.rawQuery("SELECT _id,FAV,IS_NEW, (SELECT NAME FROM MSG_CAT WHERE MSG_CAT = MSG_CAT._id )" +
                    "AS MsgCat,MESSAGE" +
                    "  ,AUTHER,objectId,Stares,UsersRate FROM MESSAGES WHERE FAV=1", null);
            adapter.setData(SmsDbUtils.cursorToMessages(cr, true), this.position);
            DatabaseManager.getInstance().closeDatabase();
        } else if (AppConstants.modeAuthor == this.position) {
            updateTitle(true);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            // The title becomes a LIKE pattern with spaces turned into wildcards, so "Ann Lee"
            // becomes "%Ann%Lee%" and matches any author containing both parts in that order.
            Cursor cr = database.rawQuery("SELECT _id,FAV,IS_NEW, (SELECT NAME FROM MSG_CAT WHERE MSG_CAT = MSG_CAT._id )" +
                    "AS MsgCat,MESSAGE" +
                    "  ,AUTHER,objectId,Stares,UsersRate FROM MESSAGES WHERE AUTHER  like  REPLACE(?,' ','%')"
                    , new String[]{"%" + title + "%"});
            adapter.setData(SmsDbUtils.cursorToMessages(cr, true), this.position);
            DatabaseManager.getInstance().closeDatabase();


        } else if (AppConstants.modeSearch == this.position) {
            updateTitle(false);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String textSearch = title;

            // The query text is bound three times. The first two bindings wrap every exact
            // occurrence in a blue font tag, returned as text2. The third filters with LIKE after
            // spaces become wildcards, so "good night" matches "%good%night%". At most 1000 rows
            // come back.
            Cursor cr = database.rawQuery("SELECT _id,FAV,IS_NEW,"
                    + "(SELECT NAME FROM MSG_CAT WHERE MSG_CAT = MSG_CAT._id )AS MsgCat,REPLACE(MESSAGE,?,'<font color=#0000EE>' || ? || '</font>')AS text2 " +
                    ",AUTHER,objectId,Stares,UsersRate "
                    + "FROM MESSAGES WHERE MESSAGE like REPLACE('%' || ? || '%',' ','%') LIMIT 1000"
                    , new String[]{textSearch, textSearch, textSearch});
            adapter.setData(SmsDbUtils.cursorToMessages(cr, true), this.position);
            DatabaseManager.getInstance().closeDatabase();


        } else if (AppConstants.modeRatingCenter == this.position) {
            updateTitle(true);
            // Starts empty because QueryCallback fills the adapter only while it still has no
            // items.
            adapter.setData(new ArrayList<PostListNews>(), this.position);
            progressBar.setVisibility(View.VISIBLE);
            // Rotation stays locked while the query runs; QueryCallback sets it back to
            // unspecified.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            // Asks Parse for up to 300 messages not yet accepted. They are sorted newest first,
            // then by users, then by stares, and come with the category and sharing-user objects
            // included.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("MSGES");
            query.whereEqualTo("Accepted", false);
            query.setLimit(300);
            query.orderByDescending("createdAt");
            query.addDescendingOrder("users");
            query.addDescendingOrder("stares");

            query.selectKeys(AppConstants.messageColumnsWithCategory);
            query.include("CATOGREY");
            query.include("userShare");
            ArrayList<ParseObject> catList = SmsDbUtils.getCategoryParseIds(DatabaseManager.getInstance().getDatabase());
            DatabaseManager.getInstance().closeDatabase();
            // Without local category ids the query is not narrowed by category.
            if (catList != null) {
                query.whereContainedIn("CATOGREY", catList);
            }

            query.findInBackground(new QueryCallback(this));
        } else if (AppConstants.modePost == this.position) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            // The title is used as the objectId of the single message to show.
            Cursor cr = database.rawQuery("SELECT _id,FAV,IS_NEW,"
                    + "(SELECT NAME FROM MSG_CAT WHERE MSG_CAT = MSG_CAT._id )AS MsgCat"
                    + "," + "MESSAGE" + "," + "AUTHER,objectId,Stares,UsersRate "
                    + " FROM MESSAGES  WHERE objectId=?", new String[]{String.valueOf(title)});
            cr.moveToFirst();
            adapter.setData(SmsDbUtils.cursorToMessages(cr, true), this.position);
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ARG_position", position);
        outState.putString("ARG_Title", title);
        if (adapter != null) {
            // Parks the shown items in the shared DatabaseManager slot so the recreated view can
            // show them without reloading.
            DatabaseManager.getInstance().items = adapter.items;
        }
    }

    /**
     * Sets the header to the title, or to the search heading when visibleTitle is false.
     */
    private void updateTitle(boolean visibleTitle) {


        if (visibleTitle) {
            categoryText.setText(title);
        } else {

            categoryText.setText(getActivity().getText(R.string.title_activity_searchable));

        }
    }

    @Override
    public void onPause() {
        // Ads are paused and resumed only while the ad controller is not marked destroyed.
        if (!DatabaseManager.getInstance().getAdController().destroyed) {
            DatabaseManager.getInstance().getAdController().pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row from the adapter's current items.
        adapter.notifyDataSetChanged();
        if (!DatabaseManager.getInstance().getAdController().destroyed) {
            // The ad controller resumes 300 ms after this fragment resumes, through
            // ResumeSyncTask.
            new Handler().postDelayed(new ResumeSyncTask(this), 300);
        }
    }


}
