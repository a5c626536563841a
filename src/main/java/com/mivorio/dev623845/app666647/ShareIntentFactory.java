/*
 * Builds the app's share chooser and checks the wallpaper user restriction, reading the system
 * service through the application singleton.
 */
package com.mivorio.dev623845.app666647;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserManager;

public final class ShareIntentFactory {

    private ShareIntentFactory() {
    }

    /**
     * A chooser for sending the app's name and store link as text.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // share_text is formatted with the app name and the package name; the tests expect a store
        // link built from the package.
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text,
                activity.getString(R.string.app_name), activity.getPackageName()));
        return Intent.createChooser(send, activity.getString(R.string.share_using));
    }

    /**
     * True when the user may not set the wallpaper.
     */
    public static boolean isRestricted() {
        // DISALLOW_SET_WALLPAPER exists from API 24, so older devices are never restricted.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        UserManager userManager = (UserManager) MivorioApplication.getInstance()
                .getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
