/*
 * Robolectric tests for the launcher dashboard: its title, single entry and tap, the share and
 * About menu items, the hidden ad layout on each screen, and how the grid's column count reacts to
 * width.
 */
package com.mivorio.dev623845.app666647;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private Dashboard000 launch() {
        // setup runs create, start, resume and visible; idling the main looper then runs the work
        // they posted before any assertion.
        Dashboard000 dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    private static RecyclerView grid(Dashboard000 dashboard) {
        return (RecyclerView) dashboard.findViewById(R.id.recycler);
    }

    @Test
    public void launcherListsTheGalleryByItsTitle() {
        Dashboard000 dashboard = launch();

        // The title comes from getActivityTitle, which returns the app_name string.
        assertEquals("Rainbow Wallpaper", dashboard.getSupportActionBar().getTitle());
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // One child means the entry array holds one name, shown by its manifest label.
        assertEquals(1, grid(dashboard).getChildCount());
        assertEquals(dashboard.getString(R.string.Gallery214293_activity_title),
                ((TextView) grid(dashboard).getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingAnEntryOpensItsActivity() {
        Dashboard000 dashboard = launch();

        grid(dashboard).getChildAt(0).performClick();

        // The click goes through the adapter's listener; the recorded intent names the gallery
        // class directly.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery214293.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppsNameAndStoreLink() {
        Dashboard000 dashboard = launch();

        // clickMenuItem returns true because the item was handled.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is the app name followed by the store link for the package.
        assertEquals("Rainbow Wallpaper https://play.google.com/store/apps/details?id="
                + "com.mivorio.dev623845.app666647", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsNameAndVersionAndOtherItemsFallThrough() {
        Dashboard000 dashboard = launch();

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // about_message is formatted as name, comma, version, with the version taken from the
        // package info.
        assertEquals("Rainbow Wallpaper, version 1.0",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        // An item the dashboard does not handle falls through to false.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
    }

    @Test
    public void everyScreenSendsItsAdLayoutToTheAdHelper() {
        assertEquals(View.GONE, launch().findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(Gallery214293.class).setup().get()
                .findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(Gallery214293_Content.class).setup().get()
                .findViewById(R.id.contentAdLayout).getVisibility());
    }

    /**
     * At mdpi one dp is one pixel, so the screen is 1440 px wide.
     */
    @Test
    @Config(qualifiers = "w1440dp-h1080dp-land-mdpi")
    public void columnsFollowTheGridsWidthOnceMeasured() {
        // Requested 2 on a base width of 1080 (540 each): at 1440 px, 3 columns of 480 come closest.
        RecyclerView grid = grid(launch());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Attached again, the grid counts from the requested 2 once more, not from the 3 it shows.
        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        parent.addView(grid);
        // Removing and adding the grid detaches and reattaches it, which computes the columns
        // again.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // 3 requested give 360 each: 4 columns of 360 fit 1440 exactly.
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), 3);
        view.setLayoutManager(manager);
        // Laying out gives the view a width of 1440 before the manager is attached, and the count
        // is computed from that width.
        view.layout(0, 0, 1440, 100);
        // Called directly, since the view is not in a window.
        manager.onAttachedToWindow(view);
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1440dp-h1080dp-land-mdpi")
    public void columnsStayAsRequestedWhenUnmeasuredOrUnsupported() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), 3);
        view.setLayoutManager(manager);
        // Never laid out, the view has width 0, so the requested 3 stay.
        manager.onAttachedToWindow(view);
        assertEquals(3, manager.getSpanCount());

        // This makes the configuration report no width, the case where
        // ScreenUtils.supportsAdaptiveColumns is false, so even with a width the count stays.
        view.getResources().getConfiguration().screenWidthDp = Configuration.SCREEN_WIDTH_DP_UNDEFINED;
        view.layout(0, 0, 1440, 100);
        manager.onAttachedToWindow(view);
        assertEquals(3, manager.getSpanCount());
    }
}
