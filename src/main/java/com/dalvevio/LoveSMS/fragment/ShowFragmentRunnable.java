/*
 * Opens the message list for a tapped category. run builds a MessageListFragment from the
 * adapter's item id at the stored position and the title, then replaces content_frame with it and
 * adds the change to the back stack, using the class name as both the tag and the back-stack name.
 */
package com.dalvevio.LoveSMS.fragment;

import com.dalvevio.LoveSMS.R;

final class ShowFragmentRunnable
  implements Runnable
{
  final SmsCatClickListener clickListener;
  final int position;
  final String title;

  ShowFragmentRunnable(SmsCatClickListener clickListener, int position, String title)
  {
    this.clickListener = clickListener;
    this.position = position;
    this.title = title;
  }

  public final void run()
  {
    // The adapter's long item id is narrowed to an int for newInstance.
    MessageListFragment fragment = MessageListFragment.newInstance((int)this.clickListener.adapter.getItemId(this.position), this.title);
    // run is executed after a delay, so the activity may be gone or finishing by then; in that
    // case no transaction is committed.
    if ((this.clickListener.fragment.activity != null) && (this.clickListener.fragment.activity.getSupportFragmentManager() != null) && (!this.clickListener.fragment.activity.isFinishing())) {
    	this.clickListener.fragment.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName()).commit();
    }
  }
}
