/*
 * Template for the app's screens: a subclass calls initActivity from onCreate, which asks the
 * abstract hooks for the detail flag, style, layout and title and applies them in that order.
 */
package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. A subclass supplies its layout, title and type; initActivity applies them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean matchesSetting();

    protected abstract void setContentLayout();

    public abstract String[] getActivityClasses();

    /**
     * Without a background image the detail screen gets the plain style.
     */
    protected int getDetailStyle() {
        // matchesSetting true selects the style without a background image; false selects the one
        // with it.
        return matchesSetting() ? R.style.DetailOverrides_UnpinnedNoImage
                : R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    /**
     * Applies the detail style before the content view is made, then the layout and the title.
     */
    protected void initActivity() {
        if (isDetailActivity()) {
            // The style must reach the theme before setContentLayout inflates views, because views
            // read theme attributes only when inflated; true lets it override attributes already
            // set.
            getTheme().applyStyle(getDetailStyle(), true);
        }
        setContentLayout();
        setTitle(getActivityTitle());
    }

    public void refreshAds() {
    }

    public static class SettingMatcher {

        /**
         * True when the app's background image setting equals value.
         */
        public boolean matches(Context context, String value) {
            // An exact, case-sensitive comparison; a null value gives false.
            return context.getString(R.string.background_image).equals(value);
        }
    }
}
