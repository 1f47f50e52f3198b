/*
 * Requests MessageFragment passes to its host activity: Facebook share, link removal, author tap.
 */
package com.dalvevio.LoveSMS.fragment;

public interface MessageActions {

    void onShareToFacebook(String message, String link);

    void onRemoveLinkRequested();

    void onAuthorClicked(String name);
}
