/*
 * Shows the bundled photos as a swipeable full-screen gallery and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The ViewPager pulls pages from FragmentAdapter,
 * which builds one PhotoViewerFragment per entry of the photo file array and keeps weak references
 * so later caption changes reach live pages. Setting a wallpaper first passes a storage-permission
 * check. It then either streams the asset into WallpaperManager or exports it to public Pictures
 * storage and offers a media-store URI to an "attach data" chooser. The wallpaperPending flag and
 * a registered receiver turn the system's wallpaper-changed broadcast into a success toast, and
 * caption visibility survives recreation through the saved-instance bundle.
 */
package com.mivorio.dev623845.app666647;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery214293_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares it; matchesSetting asks it about the key "none".
     */
    private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();
    FragmentAdapter adapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper context-menu entry, the options-menu item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !ShareIntentFactory.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or when the
     * broadcast arrives. Only wallpapers set from this screen therefore produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility. It is restored from "CaptionState", handed to every new fragment
     * in getItem and pushed to live fragments when toggled.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Built in onCreate before the adapter exists, because getItem passes it into every new
     * fragment.
     */
    private ViewerSettings settings = null;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult acts on the same code.
     */
    private int storageRequestCode;

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery214293_activity_title);
    }

    @Override
    protected final boolean matchesSetting() {
        return settingMatcher.matches(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Replaces the two unpinned detail styles with their pinned counterparts, with and without a
     * background image. Any other style chosen by the base class is returned unchanged.
     */
    @Override
    protected final int getDetailStyle() {
        int detailStyle = super.getDetailStyle();
        if (detailStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            detailStyle = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailStyle;
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    /**
     * Copies the asset's bytes into the file through buffered streams until read returns -1. An
     * IOException from copying or closing is printed and rethrown, which lets exportPhoto delete a
     * partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream os = null;
        try {
            // Reads and writes in 8 KB chunks; each write uses only the i bytes actually read.
            byte[] data = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int i = inputStream.read(data);
                if (i == -1) {
                    break;
                }
                os.write(data, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input stream is closed before the output stream, which flushes its buffer to the
            // file on close.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Copies the photo asset into the public pictures folder and returns its file URI
    private Uri exportPhoto(int selectedIndex, boolean canUseWallpaperName) {

        File targetFile = null;

        // An empty path means the index has no photo; the method then falls through and returns
        // null.
        String sourcePath = getPhotoPath(selectedIndex);

        if (sourcePath != "") {
            Uri uri = Uri.parse(sourcePath);

            if (uri != null) {
                String baseName;
                String fileName = uri.getLastPathSegment();

                // Takes everything from the last dot, dot included. For example, "sunset.png"
                // gives ".png", and a name without a dot gets ".jpg".
                String extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper use the base name becomes "wallpaper" and the asset's extension is
                // kept, so "sunset.png" is saved as "wallpaper.png", or "wallpaper1.png" if that
                // exists. Otherwise the asset's own file name is used.
                if (canUseWallpaperName) {
                    baseName = "wallpaper";

                    if (fileName == null || "".equals(fileName)) {
                        fileName = baseName;
                        extension = ".jpg";
                    } else {
                        if (fileName.lastIndexOf(".") >= 0) extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = baseName;
                    }
                } else {
                    baseName = "image";

                    if (fileName == null || "".equals(fileName)) {
                        fileName = baseName;
                        extension = ".jpg";
                    }
                }

                File dir;

                // API 8 and later ask the platform for the public Pictures folder; older versions
                // build the same path by hand. Both add the "Rainbow Wallpaper" subfolder.
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rainbow Wallpaper");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rainbow Wallpaper");
                }

                if  (!dir.exists())
                {
                    // Creates the folder and any missing parents before the unique-name check and
                    // the copy.
                    dir.mkdirs();
                }

                String path =  dir.getAbsolutePath();

                if (path != null) {
                    path = uniqueFileUri(path, fileName, extension);
                }

                Uri fileUri = null;
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(sourcePath), targetFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed so that it is not registered or offered.
                        targetFile.delete();
                    }
                }
                // The URI is returned even when the copy failed and the file was deleted;
                // setAsWallpaper checks file.exists before registering it.
                return fileUri;
            }
        }

        return null;
    }

    // Appends a counter to the file name until it no longer collides with an existing file
    private static String uniqueFileUri(String dir, String fileName, String fileNameExtension) {
        File file;
        String uniqueName = fileName + fileNameExtension;
        int i = 0;
        // The counter is appended straight after the base name. If "image.jpg" exists, the loop
        // tries "image1.jpg", then "image2.jpg", and stops at the first name with no existing
        // file.
        for (file = new File(dir, uniqueName); file.exists(); file = new File(dir, uniqueName)) {
            i++;
            uniqueName = fileName + i + fileNameExtension;
        }
        return "file://" + dir + File.separator + uniqueName;
    }


    @Override
    public final void onPageSelected(int page) {
        pager.touchTarget = null;
        applyFragmentState(page, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int page) {
    }

    @Override
    public final void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        applyFragmentState(page, captionsShown, false);
        applyFragmentState(page + 1, captionsShown, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * fragmentRefs maps each position to a weak reference to the fragment last instantiated there.
     * This lets onOptionsItemSelected reach live pages without keeping destroyed pages in memory.
     */
    public final class FragmentAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // The file, title and caption arrays are parallel: one position indexes all three. The
            // asset path uses the same folder prefix as getPhotoPath.
            Resources res = getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery214293_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery214293_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery214293_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery214293/gallery_666647_623845_214293/" + fileNames[position], titles[position], captions[position], captionsShown, settings);
                }
            }
            return null;
        }

        @Override
        public final int getCount() {
            // The length of the photo file array alone sets the page count.
            return getResources().getStringArray(R.array.Gallery214293_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            WeakReference<Fragment> fragmentRef;
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but the map entry stays. Later lookups get null from get()
            // and skip that position.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed without action, and any other group goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestStoragePermissionThenSet();
                }
                return true;
            case 2:

                return true;
            case 3:
                if (shareEnabled) {
                    Intent newIntent = createShareIntent(index);
                    if (newIntent != null) {
                        startActivity(newIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream is a content URI under the app's FileAssetProvider
     * authority followed by the asset path, wrapped in a chooser. Returns null when sharing is off
     * or the index has no photo.
     */
    private Intent createShareIntent(int index) {

        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoPath(index);
                if (path != "") {
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app666647.provider.FileAssetProvider/" + path));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for an index outside the file array or a blank file name; otherwise it returns
     * the asset path. For example, index 0 with files ["a.jpg"] gives
     * "Gallery214293/gallery_666647_623845_214293/a.jpg".
     */
    private String getPhotoPath(int index) {
        String path;
        String[] fileNames = getResources().getStringArray(R.array.Gallery214293_photo_files);
        if (index < 0 || index >= fileNames.length || "".equals(fileNames[index])) {
            path = "";
        } else {
            path = "Gallery214293/gallery_666647_623845_214293/" + fileNames[index];
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state and settings are set before the adapter and pager are created, because the
        // adapter reads both when it builds the first fragments.
        super.onCreate(savedInstanceState);

        initActivity();

        if (savedInstanceState != null) {
            // Defaults to shown when the bundle has no "CaptionState" key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        settings = ViewerSettings.from(this);

        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperIntentFilter);

        adapter = new FragmentAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels, for example 32 px at a display density of
        // 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int initialIndex = -1;
            if (extras != null) {
                initialIndex = extras.getInt("index_position", -1);
            }
            // -1 means the intent carried no index; otherwise the pager jumps there without
            // animation.
            if (initialIndex != -1) {
                pager.setCurrentItem(initialIndex, false);
            }
        }

        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id= item.getItemId();
        if(id == R.id.captions) {
            // The current page is updated with logging. Every other live fragment found through
            // the weak references is updated without logging. Pages not alive now pick up
            // captionsShown when getItem creates them.
            captionsShown = !captionsShown;
            int index = pager.getCurrentItem();
            applyFragmentState(index, captionsShown, true);
            for (int pos = 0; pos < adapter.getCount(); pos++) {
                WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(pos);
                PhotoViewerFragment frag = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                if (pos != index && frag != null) {
                    frag.setCaptionsShown(captionsShown, false);
                }
            }
            return true;
        }
        else if(id == R.id.set_as_wallpaper) {
            requestStoragePermissionThenSet();
            return true;
        }
        else if(id == R.id.share) {
            Intent shareIntent = createShareIntent(pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Wallpaper setting may export a file, so write-storage permission is checked first. If it is
     * already granted, the wallpaper is set at once. Otherwise the user sees a rationale dialog or
     * a direct request, and the result arrives in onRequestPermissionsResult with code 2.
     */
    private void requestStoragePermissionThenSet() {
        storageRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button requests the permission. Any other choice
                            // closes the dialog without asking.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery214293_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };

                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);

            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }



    /**
     * Two routes: stream the asset straight into WallpaperManager, or export it and let the user
     * pick an app through an attach-data chooser.
     */
    private void setAsWallpaper(int index) {

        if (wallpaperEnabled) {
            // Old devices set the wallpaper straight from the asset
            if (Build.VERSION.SDK_INT < 9 && !DeviceSupport.prefersChooser()) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that follows shows the success toast.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(ins);
                        ins.close();

                        getString(R.string.Gallery214293_activity_title);

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    // Passing wallpaperEnabled, which is true in this branch, saves the export
                    // under the "wallpaper" base name.
                    Uri fileUri = exportPhoto(index, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    Uri imageUri = null;
                    // Reuse the media store entry of the exported file, or register it
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", filePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        // Builds the content URI by appending the row's _id to the external images
                        // URI.
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    if (cursor != null) cursor.close();
                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the media-store URI for this
                        // image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getString(R.string.Gallery214293_activity_title);


                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (DeviceSupport.blocksDirectWallpaper()) {
                                DeviceSupport.showWallpaperUnavailable(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream ins = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(ins);
                                            ins.close();
                                            getString(R.string.Gallery214293_activity_title);

                                        } catch (IOException ignored) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to every wallpaper-changed broadcast, but shows the toast only while a wallpaper set
     * from this screen is pending. The flag is then cleared, so each success gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Positions outside the page range are ignored. Otherwise instantiateItem returns the live
     * fragment or creates one, and the caption state and logging flag are passed to it.
     */
    private void applyFragmentState(int position, boolean capsOn, boolean logActivity) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (frag != null) {
                frag.setCaptionsShown(capsOn, logActivity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
