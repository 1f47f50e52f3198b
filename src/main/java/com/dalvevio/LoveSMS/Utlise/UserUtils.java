/*
 * Derives the current Parse user's state and nickname. getNickname relies on getUserState and
 * reads the "nikName" field only for VERIFIED or UNVERIFIED users.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.os.Build;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

public final class UserUtils {
	public static int getUserState() {
		final ParseUser currentUser = ParseUser.getCurrentUser();
		int state;
		if (currentUser == null) {
			state = NetworkStates.NO_USER;
		} else {
			// The refresh runs in the background and is not awaited, so the state below uses the
			// locally cached user data.
			currentUser.fetchInBackground();
			// An anonymous link is checked first. Otherwise VERIFIED needs emailVerified true, or
			// a Facebook link on ICE_CREAM_SANDWICH_MR1 or later (&& binds tighter than ||), and
			// anything else is UNVERIFIED.
			state = ParseAnonymousUtils.isLinked(currentUser) ? NetworkStates.ANONYMOUS : (currentUser.getBoolean("emailVerified")
					|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && ParseFacebookUtils.isLinked(currentUser) ? NetworkStates.VERIFIED : NetworkStates.UNVERIFIED);
		}
		return state;
	}

	public static String getNickname() {
        String nikname;
            // Each call starts another background fetch through getUserState.
            switch (UserUtils.getUserState()) {
                case NetworkStates.NO_USER: {
                    nikname = "Unknown";
                }
                break;

                case NetworkStates.ANONYMOUS: {
                    nikname = "Unknown";
                }
                break;

                case NetworkStates.VERIFIED: {
                    // getString gives null when the user has no nikName field.
                    nikname = ParseUser.getCurrentUser().getString("nikName");
                }
                break;
                case NetworkStates.UNVERIFIED: {
                    nikname = ParseUser.getCurrentUser().getString("nikName");
                }
                break;
                default: {
                    nikname = "Unknown";
                }
                break;
            }
        return nikname;
	}
}
