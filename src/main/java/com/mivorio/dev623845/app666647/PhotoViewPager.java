/*
 * A ViewPager that holds a view in its public touchTarget field.
 */
package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. touchTarget is the view a touch went to, cleared when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    public View touchTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the pager is inflated from XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
