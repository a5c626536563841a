/*
 * One load per task: doInBackground decodes the asset with the Resources captured at construction,
 * and onPostExecute on the main thread caches it and shows it if the view still waits for it.
 */
package com.mivorio.dev623845.app666647;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, caches it, and shows it while the view's tag still names
 * that asset.
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * A weak reference lets the view and its activity be collected while the load runs.
     */
    private final WeakReference<ImageView> viewRef;
    private final Resources resources;
    private final String assetPath;

    public ThumbnailLoader(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.resources = view.getResources();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing or unreadable asset returns null, which onPostExecute ignores.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if (drawable == null || view == null) {
            return;
        }
        // Cached even when the view has moved on, so the next bind finds it.
        BitmapCache.getInstance(view.getContext()).put(assetPath, drawable);
        // A recycled view tagged with another path keeps its image; clearing the tag marks this
        // view as no longer waiting.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
