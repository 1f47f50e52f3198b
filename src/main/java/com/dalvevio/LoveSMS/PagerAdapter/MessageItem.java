/*
 * Row data for the message list; status starts at 1, which shows the new icon.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

public final class MessageItem {
    public long id;
    public String title;
    public int status = 1;
}
