/*
 * Finishes the Parse query that MessageListFragment starts in rating mode. If the fragment still
 * has an activity, it hides the progress bar and unlocks rotation. It then turns the results into
 * list items with ad placeholders mixed in, or reports the error with a snackbar.
 */
package com.dalvevio.LoveSMS.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.Utlise.ParseErrorHandler;
import com.dalvevio.LoveSMS.Utlise.SnackbarHelper;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

final class QueryCallback implements FindCallback<ParseObject> {
    final MessageListFragment fragment;

    QueryCallback(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List<ParseObject> list, ParseException e) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            if (fragment.progressBar != null)
                fragment.progressBar.setVisibility(View.GONE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (e == null) {
            // Results are applied only to an adapter that is still empty, so a list that is
            // already filled is left alone.
            if (fragment.adapter != null && fragment.adapter.getItemCount() == 0) {
                ArrayList<PostListNews> itemModels = new ArrayList<>();
                // Runs one ahead of the messages added: after the k-th message it holds k+1.
                int cont = 1;
                for (ParseObject object : list) {
                    PostListNews item = new PostListNews(Parcel.obtain());
                    item.message = object.getString("MESSAGE");
                    item.favorite = 0;
                    item.isNew = 0;
                    item.categoryId = object.getInt("MSG_CAT");
                    // Missing fields get defaults: author "U", zero stars and users, and an empty
                    // category name.
                    item.author = object.has("userShare") ? object.getParseObject("userShare").getString("nikName") : "U";

                    item.stars = object.has("stares") ? object.getInt("stares") : 0;
                    item.usersRate = object.has("users") ? object.getInt("users") : 0;
                    item.category = object.has("CATOGREY") ? object.getParseObject("CATOGREY").getString("CAT") : "";
                    item.objectId = object.getObjectId();

                    itemModels.add(item);
                    cont++;
                    // While ads are not destroyed, a placeholder follows the 5th message and every
                    // message whose count plus one is a multiple of 26, that is the 25th, 51st,
                    // 77th and so on.
                    if (!DatabaseManager.getInstance().getAdController().destroyed && (cont == 6 || cont % 26 == 0)) {
                        item = new PostListNews(Parcel.obtain());
                        // The "Adview" message marks the row as an ad slot, and the row reuses the
                        // preceding message's objectId.
                        item.message = "Adview";
                        item.isNew = 0;
                        item.objectId = object.getObjectId();
                        itemModels.add(item);
                    }
                }

                fragment.adapter.setData(itemModels, fragment.position);

            }

        } else {
            // The error goes to ParseErrorHandler first; the snackbar appears only if the fragment
            // still has an activity.
            ParseErrorHandler.handleParseError(e);
            if (activity != null)
                SnackbarHelper.showSnackbar(R.string.net_is_not_availble, activity, Snackbar.LENGTH_LONG, fragment.getActivity().findViewById(R.id.drawer_layout));
        }
    }
}
