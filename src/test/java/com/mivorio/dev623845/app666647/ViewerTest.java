/*
 * Drives Gallery214293_Content under Robolectric. open() builds the viewer at a chosen page,
 * page() and captions() reach the live pages through the adapter's fragment references, and pick()
 * stands in for a long press on the photo's context menu. The permission, asset and wallpaper
 * checks come from GalleryTest helpers. After any step that posts work, the main looper is drained
 * before asserting, because pages and broadcasts are delivered through it.
 */
package com.mivorio.dev623845.app666647;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The "index_position" extra picks the starting page. The looper drain after setup lets the
     * pager create the fragments for its first pages.
     */
    private static ActivityController<Gallery214293_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery214293_Content.class)
                .putExtra("index_position", index);
        ActivityController<Gallery214293_Content> controller =
                Robolectric.buildActivity(Gallery214293_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery214293_Content viewer, int position) {
        // fragmentRefs.get(position) gives null for a page the adapter has not created yet, as the
        // paging test checks, so call this only for live pages.
        return viewer.adapter.fragmentRefs.get(position).get().getView();
    }

    private static int captions(Gallery214293_Content viewer, int position) {
        // Returns the visibility constant (VISIBLE or GONE) of that page's captions view.
        return page(viewer, position).findViewById(R.id.captions).getVisibility();
    }

    /** Long-presses the current photo and picks the context menu's item (0 wallpaper, 1 share). */
    private static void pick(Gallery214293_Content viewer, int item) {
        // createContextMenu fills the menu through the photo view's context-menu callbacks.
        // Activity routes onMenuItemSelected with FEATURE_CONTEXT_MENU to onContextItemSelected,
        // so this follows the same path as a real long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        viewer.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(item));
    }

    @Test
    public void opensAtTheGivenPhotoLoadedWithGlide() throws Exception {
        Gallery214293_Content viewer = open(2).get();

        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue photo", ((TextView) page(viewer, 2).findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captions(viewer, 2));
        ImageView photo = (ImageView) page(viewer, 2).findViewById(R.id.photo);
        // Glide decodes off the main thread, so the drawable appears only after polling.
        Idle.until(() -> photo.getDrawable() != null);
        // Glide 3 decodes a JPEG as RGB_565 unless GlideConfiguration asks for ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndFollowPaging() {
        Gallery214293_Content viewer = open(0).get();

        // With the ViewPager's default of one page kept offscreen on each side, starting at 0
        // makes only pages 0 and 1 live, and the toggle must reach both.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captions(viewer, 0));
        assertEquals(View.GONE, captions(viewer, 1));
        assertNull(viewer.adapter.fragmentRefs.get(2));

        // Jumping straight to page 2 without animation makes the pager create it after the drain,
        // and the new page must adopt the toggled state when it is built.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(viewer, 2));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<Gallery214293_Content> controller = open(0);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);

        // recreate() destroys the activity and builds a new one, so the hidden-captions state has
        // to come back through the saved instance state. The second click then checks that the
        // toggle works from that restored state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        Gallery214293_Content viewer = controller.get();
        assertEquals(View.GONE, captions(viewer, 0));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(viewer, 0));
    }

    @Test
    public void setAsWallpaperFromTheMenuAndTheContextMenu() throws Exception {
        // Granting the permission first lets both routes act at once without a request. Each route
        // writes its own file, first wallpaper.jpg and then wallpaper1.jpg, and both must equal
        // photo_2.jpg, the photo at position 1.
        shadowOf(app).grantPermissions(GalleryTest.WRITE);
        Gallery214293_Content viewer = open(1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(GalleryTest.setAs(shadowOf(viewer)));
        pick(viewer, 0);
        assertNotNull(GalleryTest.setAs(shadowOf(viewer)));

        byte[] photo = GalleryTest.asset(GalleryTest.PHOTOS + "photo_2.jpg");
        assertArrayEquals(photo, Files.readAllBytes(new File(GalleryTest.wallpaperFolder(), "wallpaper.jpg").toPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(GalleryTest.wallpaperFolder(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void setAsWallpaperWaitsForThePermission() {
        Gallery214293_Content viewer = open(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 belongs to the wallpaper permission request. Clearing the queue of
        // started activities ensures the later checks see only what the result callback starts.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).clearNextStartedActivities();

        // A denial must start nothing, and a grant resumes the pending set-as action.
        viewer.onRequestPermissionsResult(2, new String[]{GalleryTest.WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.onRequestPermissionsResult(2, new String[]{GalleryTest.WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(GalleryTest.setAs(shadowOf(viewer)));
    }

    @Test
    public void shareFromTheMenuAndTheContextMenuSendsTheCurrentPhoto() {
        Gallery214293_Content viewer = open(1).get();
        // Position 1 maps to photo_2.jpg, served through the provider authority followed by the
        // asset path.
        Uri photo = Uri.parse("content://com.mivorio.dev623845.app666647.provider.FileAssetProvider/"
                + GalleryTest.PHOTOS + "photo_2.jpg");

        shadowOf(viewer).clickMenuItem(R.id.share);
        pick(viewer, 1);

        // One chooser per route, taken from the started-activity queue in the order the routes
        // ran.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void wallpaperChangeIsToastedOnceOnlyWhenThisScreenStartedIt() {
        shadowOf(app).grantPermissions(GalleryTest.WRITE);
        // With activity checking on, Robolectric treats startActivity for an intent that nothing
        // resolves as failing, much as a device would.
        shadowOf(app).checkActivities(true);
        Gallery214293_Content viewer = open(0).get();

        // A wallpaper change that this screen did not start must not show a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Two broadcasts after one set-as must give exactly one toast, so the screen clears its
        // pending state after the first.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
