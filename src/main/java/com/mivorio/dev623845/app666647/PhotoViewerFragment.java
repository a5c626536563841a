/*
 * Builds one viewer page from its arguments: newInstance packs path, title, caption, caption state
 * and settings, and onCreateView reads them back to fill the layout and load the photo with Glide.
 */
package com.mivorio.dev623845.app666647;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String TAG = "PhotoViewerFragment";
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";
    private static final String ARG_SETTINGS = "settings";

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, ViewerSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        args.putSerializable(ARG_SETTINGS, settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // Keeping everything in the arguments lets the framework rebuild the fragment with the
        // same data after recreation, since it restores the arguments but calls the no-argument
        // constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        ViewerSettings settings = (ViewerSettings) args.getSerializable(ARG_SETTINGS);
        // Without settings the scale type from the layout stays.
        if (settings != null) {
            photo.setScaleType(settings.scaleType);
        }
        // ARG_PATH is relative to the assets folder and is appended to the asset file URI prefix.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // Registered on the activity, so a long press on the photo opens the activity's context
        // menu.
        getActivity().registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        showCaptions(page, args.getBoolean(ARG_CAPTIONS_SHOWN));
        return page;
    }

    /**
     * Shows or hides the title and caption; the state stays in the arguments for a later view.
     */
    public void setCaptionsShown(boolean shown, boolean logActivity) {
        // Written first so a view that onCreateView builds later shows the new state.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
        // getView is null before onCreateView and after the view is destroyed; then only the
        // argument changes.
        if (getView() != null) {
            showCaptions(getView(), shown);
        }
        if (logActivity) {
            Log.i(TAG, "Captions " + (shown ? "shown" : "hidden"));
        }
    }

    private static void showCaptions(View page, boolean shown) {
        // GONE also frees the space the title and caption took.
        page.findViewById(R.id.captions).setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
