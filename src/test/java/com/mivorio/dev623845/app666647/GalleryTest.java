/*
 * Robolectric tests for the gallery screen: thumbnail loading and caching, column sizing, opening
 * the viewer, the wallpaper flow through permission, rationale, copy and either the set-as chooser
 * or direct setting, and sharing a photo through the asset provider.
 */
package com.mivorio.dev623845.app666647;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset folder of the gallery's photos, also used by FileAssetProviderTest.
     */
    static final String PHOTOS = "Gallery214293/gallery_666647_623845_214293/";

    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery214293 open() {
        Gallery214293 gallery = Robolectric.buildActivity(Gallery214293.class).setup().get();
        // Idling runs the work posted during launch before any test inspects the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static RecyclerView grid(Gallery214293 gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    /** Long-presses the thumbnail at position and picks the context menu's item (0 wallpaper, 1 share). */
    private static void pick(Gallery214293 gallery, int position, int item) {
        // A fresh menu is filled by the thumbnail view's own context menu creation, as a long
        // press would fill it.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid(gallery).getChildAt(position).createContextMenu(menu);
        // Dispatching with FEATURE_CONTEXT_MENU routes the pick to the activity's context item
        // handling.
        gallery.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(item));
    }

    static File wallpaperFolder() {
        // The public Pictures directory plus a folder named after the app, where the wallpaper
        // copies are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Rainbow Wallpaper");
    }

    /** The "set as" chooser's ACTION_ATTACH_DATA intent, or null when none was started. */
    static Intent setAs(ShadowActivity shadow) {
        Intent chooser = shadow.getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        // Any started intent that is not a chooser around ATTACH_DATA fails the test here.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach;
    }

    static byte[] asset(String path) throws Exception {
        // Raw asset bytes, for comparing against copies and provider reads.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void indexShowsEveryThumbnailFromTheCache() throws Exception {
        Gallery214293 gallery = open();
        RecyclerView grid = grid(gallery);
        // The third thumbnail's drawable is awaited before the loop checks all three.
        Idle.until(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() != null);

        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        }
        // Binding a new holder for position 0 must hit the cache: the same drawable instance, no
        // pending tag, and the decoded bitmap's width.
        RecyclerView.ViewHolder again = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(again, 0);
        ImageView thumbnail = (ImageView) again.itemView.findViewById(R.id.thumbnail);
        assertSame(((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable(),
                thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
        assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void columnsFillTheDisplaysWidth() {
        RecyclerView grid = grid(open());

        // At mdpi 1920 dp is 1920 px; six columns make each thumbnail 1920 / 6 = 320 px wide.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(320, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtIt() {
        Gallery214293 gallery = open();

        grid(gallery).getChildAt(1).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery214293_Content.class.getName(), started.getComponent().getClassName());
        // The viewer starts at the tapped position, passed as index_position.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        // With the permission already granted, the copy happens without a request.
        shadowOf(app).grantPermissions(WRITE);
        Gallery214293 gallery = open();

        // Position 1 is photo_2.jpg, so the copy must equal that asset.
        pick(gallery, 1, 0);

        File copy = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), Files.readAllBytes(copy.toPath()));
        Intent attach = setAs(shadowOf(gallery));
        assertEquals("image/*", attach.getType());
        // The chooser's data is a media store image URI for the copy, not a file URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second copy gets the next free name and reuses the media store's row for it.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        // The cursor makes the media store's images query return one row with _ID 7, which the
        // second set-as URI must end in.
        row.setResults(new Object[][]{{7}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        pick(gallery, 2, 0);
        // wallpaper.jpg exists from the first pick, so this copy is named wallpaper1.jpg.
        assertArrayEquals(asset(PHOTOS + "photo_3.jpg"),
                Files.readAllBytes(new File(wallpaperFolder(), "wallpaper1.jpg").toPath()));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"),
                setAs(shadowOf(gallery)).getData());
    }

    @Test
    public void wallpaperWaitsForThePermission() {
        Gallery214293 gallery = open();

        pick(gallery, 0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Without the permission, the wallpaper pick requests it with request code 2 instead of
        // copying.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Cleared so only activities started after the result count.
        shadowOf(gallery).clearNextStartedActivities();

        // A denial starts nothing and writes no file.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // A later grant resumes the pending pick and starts the chooser.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(setAs(shadowOf(gallery)));
    }

    @Test
    public void rationaleDialogAsksBeforeTheRequest() {
        // When a rationale should be shown, the screen shows a dialog first and requests nothing
        // yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery214293 gallery = open();

        pick(gallery, 0, 0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an intent that no registered activity handles throws
        // instead of being recorded, and nothing here handles ATTACH_DATA.
        shadowOf(app).checkActivities(true);
        Gallery214293 gallery = open();

        // A change that this screen did not start stays silent.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        pick(gallery, 0, 0);
        // The pick set the system wallpaper bitmap directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one pick give a single success toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSetAsAnUnsupportedWallpaperIsRefused() {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        // An unsupported wallpaper makes DeviceSupport.blocksDirectWallpaper true on API 23 and
        // up.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery214293 gallery = open();

        pick(gallery, 0, 0);

        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Nothing is set, and the toast from failed_to_set_wallpaper shows.
        assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePhotosProviderUri() {
        Gallery214293 gallery = open();

        // Position 2 is photo_3.jpg, whose provider URI must be the stream.
        pick(gallery, 2, 1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider URI for the photo's asset path, typed image/jpeg.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app666647.provider.FileAssetProvider/"
                + PHOTOS + "photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
