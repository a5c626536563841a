/*
 * Converts a spacing in dp to pixels once and applies it as equal offsets around every item of a
 * RecyclerView grid.
 */
package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the spacing on each side of every grid item, so neighbours are one spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Halved, then rounded: 5 dp at density 1.5 gives 7.5 px, half is 3.75, rounded to 4, so
        // neighbours end up 8 px apart and the grid's outer edge gets only 4.
        halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
