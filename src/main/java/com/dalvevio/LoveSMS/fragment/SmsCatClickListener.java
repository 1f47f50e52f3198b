/*
 * Handles taps in the category list. It logs an analytics event labelled with the tapped title
 * and, 300 ms later, runs ShowFragmentRunnable to open that category's messages.
 */
package com.dalvevio.LoveSMS.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.dalvevio.LoveSMS.AnalyticsSampleApp;
import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.PagerAdapter.MessageListAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.OnMessageClickListener;

final class SmsCatClickListener
  implements OnMessageClickListener
{
	final SmsCatFragment fragment;
	final MessageListAdapter adapter;

	SmsCatClickListener(SmsCatFragment fragment, MessageListAdapter adapter)
	{
		this.fragment = fragment;
		this.adapter = adapter;
	}
    
    @Override
    public final void onItemClick(View view, int position)
    {
      // Clears the items held by DatabaseManager before the new list opens.
      DatabaseManager.getInstance().items = null;
      // The title read from the row's text1 view serves both as the analytics label and as the
      // title of the next screen.
      String title = ((TextView)view.findViewById(R.id.text1)).getText().toString();
      AnalyticsSampleApp.getTracker().send(new HitBuilders.EventBuilder().setCategory("MainFragment").setAction("click").setLabel(title).build());
      // The Handler posts to the calling thread's looper, so the runnable runs on that same thread
      // once the 300 ms delay has passed.
      new Handler().postDelayed(new ShowFragmentRunnable(this, position, title), 300L);
    }
}
