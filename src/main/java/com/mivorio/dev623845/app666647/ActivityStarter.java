/*
 * Starts an activity from the given activity with the given intent, through one shared static
 * call.
 */
package com.mivorio.dev623845.app666647;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
