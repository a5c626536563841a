/*
 * Holds the photo scale type read from a string resource.
 */
package com.mivorio.dev623845.app666647;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * How the viewer scales each photo. It travels in each page's arguments.
 */
public class ViewerSettings implements Serializable {

    final ImageView.ScaleType scaleType;

    private ViewerSettings(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public static ViewerSettings from(Activity activity) {
        // valueOf needs the exact enum constant name, such as CENTER_CROP; any other string throws
        // IllegalArgumentException.
        return new ViewerSettings(ImageView.ScaleType.valueOf(activity.getString(R.string.viewer_scale_type)));
    }
}
