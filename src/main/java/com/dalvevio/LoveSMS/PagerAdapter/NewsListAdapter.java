/*
 * Feeds a RecyclerView with PostListNews entries, drawing each as a news card or, when its message
 * is "Adview", as a banner row. setData sets the list and a mode; search mode renders HTML and
 * shows the category, and rating-center mode darkens cards whose state is 0. Looking up the type
 * of position size minus 15 posts a fetch of the next database page after the last item's objectId
 * and appends it. The loading flag allows one fetch at a time and ends paging after a short page.
 * Taps go through NewsViewHolder to listener.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.LoveSMS.AppConstants;
import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;

import java.util.ArrayList;

public final class NewsListAdapter extends RecyclerView.Adapter {
    private final int darkColor;
    /**
     * Null until setData runs; getItemCount reports 0 then, so nothing is bound before data
     * arrives.
     */
    public ArrayList items;
    private final int lightColor;
    public OnNewsClickListener listener;
    /**
     * True while a fetch is pending, or after a short page ended paging; setData clears it.
     */
    boolean loading;
    /**
     * Values of 900 or more turn paging off.
     */
    int mode = 0;
    private final Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        if (getItemViewType(i) != 1) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) baseViewHolder;
            // In modeSearch mode the text is parsed as HTML and the subtitle shown; otherwise
            // plain text and the subtitle is GONE.
            if (this.mode != AppConstants.modeSearch) {
                newsViewHolder.titleView.setText(((PostListNews) this.items.get(i)).message);
                newsViewHolder.descriptionView.setVisibility(View.GONE);
            } else {
                newsViewHolder.titleView.setText(Html.fromHtml(((PostListNews) this.items.get(i)).message), TextView.BufferType.SPANNABLE);
                newsViewHolder.descriptionView.setText(((PostListNews) this.items.get(i)).category);
                newsViewHolder.descriptionView.setVisibility(View.VISIBLE);
            }
            if (((PostListNews) this.items.get(i)).isNew != 1) {
                newsViewHolder.newBadge.setVisibility(View.GONE);
            } else {
                newsViewHolder.newBadge.setVisibility(View.VISIBLE);
            }
            // Dark only in modeRatingCenter mode for state 0; every other case sets the light
            // color, so a recycled card never keeps a stale one.
            if (this.mode == AppConstants.modeRatingCenter && ((PostListNews) this.items.get(i)).state == 0) {
                newsViewHolder.cardView.setCardBackgroundColor(this.darkColor);
                return;
            } else {
                newsViewHolder.cardView.setCardBackgroundColor(this.lightColor);
                return;
            }
        }
        AdViewHolder adViewHolder = (AdViewHolder) baseViewHolder;
        // When the ad controller has been destroyed, the ad row is left empty.
        if (!DatabaseManager.getInstance().getAdController().destroyed) {
            // An ad is attached and loaded only into an empty container, so rebinding a holder
            // that still shows the banner doesn't load another.
            if (adViewHolder.container.getChildCount() == 0) {
                DatabaseManager.getInstance().getAdController().showBanner(adViewHolder.container);
                if (DatabaseManager.getInstance().getAdController().provider.mediumLoaded) {
                    // Converts 260 dp to pixels when the provider reports mediumLoaded; for
                    // example, a density of 2.0 gives a container 520 px tall.
                    adViewHolder.container.getLayoutParams().height = (int) (260.0f * Resources.getSystem().getDisplayMetrics().density);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder baseViewHolder = null;
        // View types match getItemViewType: 0 for news and 1 for ads; any other type returns null.
        switch (i) {
            case 0:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_list_item_2, viewGroup, false);
                baseViewHolder= new NewsViewHolder(this, inflate);
                break;
            case 1:
                // Each ad row gets a holder of its own; the one banner moves to the row bound last.
                LinearLayout linearLayout = new LinearLayout(this.context);
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER);
                baseViewHolder = new AdViewHolder(this, linearLayout);
                break;
        }
        return baseViewHolder;
    }

    public NewsListAdapter(Context context) {
        this.context = context;
        this.darkColor = ContextCompat.getColor(context, R.color.darkbackground);
        this.lightColor = ContextCompat.getColor(context, R.color.background);
    }

    @Override
    public final int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Reaching position 35 of a 50-item list starts a fetch, provided mode is under 900 and
        // loading is false.
        if (i == this.items.size() - 15 && this.mode < 900 && !this.loading) {
            // Set before posting, so repeated type lookups for the same position don't queue more
            // fetches.
            this.loading = true;
            // Posting defers the fetch to a later message on this thread's looper, so the list
            // isn't changed in the middle of the layout pass that asked for the type.
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    // Skips the fetch if items was set to null between posting and running.
                    if (NewsListAdapter.this.items != null) {
                        ArrayList messages = SmsDbUtils.getMessages(DatabaseManager.getInstance().getDatabase(), NewsListAdapter.this.mode, ((PostListNews) NewsListAdapter.this.items.get(NewsListAdapter.this.items.size() - 1)).objectId);
                        if (messages.size() > 0) {
                            // Insertion starts at the old count; for example, 50 items plus 30
                            // fetched notifies the range 50 to 79.
                            int insertStart = getItemCount();
                            NewsListAdapter.this.items.addAll(messages);
                            notifyItemRangeInserted(insertStart, messages.size());
                        }
                        // A page under 30 means the end, so loading stays true and stops further
                        // fetches; 30 or more re-enables paging.
                        NewsListAdapter.this.loading = messages.size() < 30;
                        DatabaseManager.getInstance().closeDatabase();
                    }
                }
            });
        }
        return "Adview".equals(((PostListNews) this.items.get(i)).message) ? 1 : 0;
    }

    /**
     * Replaces the list and mode together and re-enables paging, then redraws every row.
     */
    public final void setData(ArrayList items, int mode) {
        this.items = items;
        this.mode = mode;
        this.loading = false;
        notifyDataSetChanged();
    }
}
