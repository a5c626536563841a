/*
 * Answers device questions for the wallpaper flow through the application singleton, so
 * MivorioApplication.onCreate must have run before any call.
 */
package com.mivorio.dev623845.app666647;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * What this device offers for setting a wallpaper.
 */
public final class DeviceSupport {

    private DeviceSupport() {
    }

    /**
     * True when an app takes a photo through a "set as" (ACTION_ATTACH_DATA) chooser.
     */
    public static boolean prefersChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // True as soon as one installed activity accepts an image ACTION_ATTACH_DATA intent; no
        // match gives false.
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the wallpaper cannot be set directly on this device.
     */
    public static boolean blocksDirectWallpaper() {
        // isWallpaperSupported exists from API 23; the version check runs first, so older devices
        // never call it and always get false.
        return Build.VERSION.SDK_INT >= 23
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    public static void showWallpaperUnavailable(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
