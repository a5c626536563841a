/*
 * Handles the shared About option by showing a dialog with the app's name and installed version.
 */
package com.mivorio.dev623845.app666647;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

/**
 * Handles the option items that every screen shares.
 */
public final class MenuActionHandler {

    private MenuActionHandler() {
    }

    /**
     * Returns true when the item was handled here.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Any other item returns false so the activity can go on to its own handling.
        if (item.getItemId() != R.id.about) {
            return false;
        }
        String version;
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be looked up, the dialog still shows, with an empty version.
            version = "";
        }
        // A null listener on OK just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.about)
                .setMessage(activity.getString(R.string.about_message,
                        activity.getString(R.string.app_name), version))
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
        return true;
    }
}
