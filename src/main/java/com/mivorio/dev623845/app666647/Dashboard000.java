/*
 * Supplies the dashboard's settings to DashboardActivity: the action bar kept, ads on, its type
 * string, the app name as title, and its entry list.
 */
package com.mivorio.dev623845.app666647;

/**
 * The launcher: the dashboard of activity_000_classes, with its action bar and ads.
 */
public class Dashboard000 extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    /**
     * The tests expect this array to hold one entry, the gallery.
     */
    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
