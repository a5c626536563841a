/*
 * Reads the integer resource config_id from the context's resources and returns it unchanged.
 */
package com.mivorio.dev623845.app666647;

import android.content.Context;

public final class ConfigHelper {

    private ConfigHelper() {
    }

    public static int getConfigId(Context context) {
        return context.getResources().getInteger(R.integer.config_id);
    }
}
