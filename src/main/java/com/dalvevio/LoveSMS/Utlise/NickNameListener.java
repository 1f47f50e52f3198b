/*
 * Lets the host activity learn the nickname the user just submitted.
 */
package com.dalvevio.LoveSMS.Utlise;

public interface NickNameListener {
	void onNickNameChanged(String nickname);
}
