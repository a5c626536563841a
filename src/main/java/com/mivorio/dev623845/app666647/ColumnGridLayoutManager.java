package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid manager that, once attached and measured, may raise the column count so each column's width
 * comes close to a base width split by the requested count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	protected int spanCount;

	private final int requestedSpanCount;

	protected WeakReference<RecyclerView> attachedRecyclerView = new
			WeakReference<RecyclerView>(null);
	
	public ColumnGridLayoutManager(Context context, int columnCount) {
		super(context, columnCount);
		requestedSpanCount = columnCount;
	}
	
	/**
	 * Returns a count from columnCount up to columnCount + 8. It returns columnCount unchanged
	 * when unattached, not yet measured, or when adaptive columns are unsupported. A columnCount
	 * of zero divides by zero.
	 */
	protected final int computeSpanCount(int columnCount) {
 		
		RecyclerView recyclerView = attachedRecyclerView.get();
		if (recyclerView == null) {
			return columnCount;
		} else if (recyclerView.getWidth() == 0) {
			// Wait until the size of the Recycler View is actually changed to
			// compute the number of columns.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
			new SpanCountUpdater(recyclerView));
			return columnCount;
		} else {
			Context context = recyclerView.getContext();
			if (!ScreenUtils.supportsAdaptiveColumns(context)) {
				recyclerView.getWidth();
				return columnCount;
			}

			int width = recyclerView.getWidth(); // Find out the
			// width
			int optimalWidth = ScreenUtils.getBaseWidth(context) / columnCount;
			int currentBestCount = columnCount;
			int currentBestDifference = Integer.MAX_VALUE;
			int previousDifference = Integer.MAX_VALUE;
			/* We try 9 different column counts and pick the one where the difference
			between item size and the optimal size is the smallest, stopping once
			the difference starts to grow again */
			for (int i = 0; i < 9; i++) {
				int count = columnCount + i;
				// Example: base width 1080 and columnCount 3 give an optimum of 360. For a width
				// of 1440, 3 columns give 480 (off by 120), 4 give 360 (off by 0) and 5 give 288
				// (off by 72), so the result is 4.
				int difference = Math.abs((width / count) - optimalWidth);
				if (difference < currentBestDifference){
					currentBestDifference = difference;
					currentBestCount = count;
				} else if (difference > previousDifference) {
					// The search stops at the first difference that is worse than both the best so
					// far and the previous one.
					return currentBestCount;
				}
				previousDifference = difference;
			}
			return currentBestCount;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		attachedRecyclerView = new WeakReference<RecyclerView>(view);
		// Each attach counts from the requested count, not from the last one computed.
		setSpanCount(computeSpanCount(requestedSpanCount));
	}
	
	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		attachedRecyclerView = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}
		
	protected final class SpanCountUpdater implements 
	ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;
				
		public SpanCountUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			// removeOnGlobalLayoutListener exists only from API 16, so older versions use the
			// deprecated name.
			if (Build.VERSION.SDK_INT < 16) {
				recyclerView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
			}
			// The cast assumes the view still holds a GridLayoutManager when layout completes.
			GridLayoutManager glm = (GridLayoutManager)  
					recyclerView.getLayoutManager();
			glm.setSpanCount(computeSpanCount(requestedSpanCount));
		}
	}
	

	
}
