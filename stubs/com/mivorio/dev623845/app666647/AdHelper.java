/*
 * Stand-in for the app's ad helper: no ad network can be reached here, so no ad is ever served
 * and each ad layout is hidden.
 */
package com.mivorio.dev623845.app666647;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void initialize() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Slot slot) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
