/*
 * Scrolls the fragment's RecyclerView back to the first row; run it only after onViewCreated has
 * set recyclerView.
 */
package com.dalvevio.LoveSMS.fragment;

 public final class ScrollToTopTask implements Runnable {
        final MessageListFragment fragment;

     public ScrollToTopTask(MessageListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.recyclerView.scrollToPosition(0);
        }
    }
