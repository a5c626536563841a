package android.app.wallpaper;

/**
 * Only a name: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods,
 * and SDK 35 lacks it, so WallpaperManager could not load under the tests without it.
 */
public final class WallpaperDescription {
}
