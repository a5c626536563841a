package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/* Acts the same as a RecyclerView, but unbinds its adapter whenever it 
is detached from the window. */

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Drops the adapter and recycles the current item views. After reattaching, nothing is
    	// shown until an adapter is set again.
    	swapAdapter(null, true);
    }
}
