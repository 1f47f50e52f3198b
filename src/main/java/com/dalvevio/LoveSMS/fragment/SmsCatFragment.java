/*
 * Shows the list of SMS categories. onAttach keeps the host activity for later fragment
 * transactions. onViewCreated reads the categories from the shared database into a
 * MessageListAdapter on a vertical RecyclerView, then attaches a SmsCatClickListener that opens
 * the messages of the tapped category.
 */
package com.dalvevio.LoveSMS.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.dalvevio.LoveSMS.PagerAdapter.MessageListAdapter;
import com.dalvevio.LoveSMS.Utlise.SpacingItemDecoration;

public final class SmsCatFragment
  extends Fragment
{
  /**
   * Read by ShowFragmentRunnable through the click listener. It stays null when the attached
   * context is not an Activity.
   */
  AppCompatActivity activity;
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fr_sms_cat, container, false);
  }
  
  public final void onAttach(Context context)
  {
    super.onAttach(context);
    if (context instanceof Activity) {
      this.activity = (AppCompatActivity)context;
    }
  }
  
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.SmsCat);
    recyclerView.setHasFixedSize(true);
    recyclerView.setScrollbarFadingEnabled(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // These are the system display metrics, so the spacing scales with screen density; at density
    // 2.0 it is 20 px.
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    recyclerView.addItemDecoration(new SpacingItemDecoration((int)(metrics.density * 10.0F)));
    // The categories are read before closeDatabase, so the adapter receives its data while the
    // database is still open.
    MessageListAdapter adapter = new MessageListAdapter(SmsDbUtils.getCategories(DatabaseManager.getInstance().getDatabase()));
    DatabaseManager.getInstance().closeDatabase();
    recyclerView.setAdapter(adapter);
    // The listener gets the adapter so that ShowFragmentRunnable can map a tapped position to its
    // item id.
    adapter.itemClickListener = new SmsCatClickListener(this, adapter);
  }
}
