/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open one, share
 * it, or set it as wallpaper. Each tap on a cell goes through onIndexClick to a detail activity,
 * and each long press builds a context menu that onContextItemSelected handles. The wallpaper
 * route first gets storage permission, keeping the chosen index in selectedPosition until
 * onRequestPermissionsResult runs setAsWallpaper. setAsWallpaper either writes the asset straight
 * to WallpaperManager or copies it to public Pictures storage and offers it to a "set as" chooser.
 * The wallpaperPending flag links direct writes to the broadcast receiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev623845.app666647;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery214293 extends MivorioActivity implements OnIndexClickListener
{
    /**
     * Group ids for context-menu items: PhotoViewHolder.onCreateContextMenu adds items under these
     * groups and onContextItemSelected switches on them, so both sides must use the same values.
     */
    private static final int MENU_GROUP_WALLPAPER = 1;
    private static final int MENU_GROUP_PHOTOS = 2;
    private static final int MENU_GROUP_SHARE = 3;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume the wallpaper action.
     */
    private static final int PERMISSIONS_REQUEST_FILE_SAVE = 2;

    /**
     * Static so the static PhotoViewHolder can read them; wallpaperEnabled is fixed once, when the
     * class loads, from ShareIntentFactory.isRestricted().
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !ShareIntentFactory.isRestricted();
    private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();

    /**
     * Set just before the rationale dialog opens, because the dialog's positive button uses this
     * field as its request code.
     */
    int permissionRequest;
    /**
     * Carries the chosen photo index across the asynchronous permission request, since
     * onRequestPermissionsResult gets no index of its own.
     */
    private int selectedPosition;
    int configId = -1;
    private int savedIndex = -1;
    /**
     * True only between the start of a direct WallpaperManager write and the next
     * wallpaper-changed broadcast. While it is false, the receiver shows no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail side in pixels and grid column count, both computed in onCreate from the display
     * size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout with spacing decoration; 0 or any other value selects a vertical
     * list.
     */
    private int layoutMode = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery214293.PhotoAdapter adapter;

    /**
     * Receives ACTION_WALLPAPER_CHANGED broadcasts and turns the first one after a direct write
     * into a success toast, clearing the flag so later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    private Uri copyToPictures(int i, boolean setAsWallpaper)
    {
        String url = getPhotoPath(i);

        Uri fileUri = null;
        File target = null;
        String baseName = "image";
        String ext = ".jpg";

        if (url != "")
        {
            Uri assetUri = Uri.parse(url);
            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension is taken from the last dot in the asset's file name, so
                // "sunset.png" gives ".png". A name with no dot keeps ".jpg".
                if (fileName.lastIndexOf(".") >= 0) ext = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper copies only the extension survives and the base name becomes
                // "wallpaper", so "sunset.png" is saved as wallpaper.png, or wallpaper1.png if
                // that already exists.
                if (setAsWallpaper)
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                    else
                    {
                        if (fileName.lastIndexOf(".") >= 0) ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    baseName = fileName;
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        ext = ".jpg";
                    }
                    baseName = fileName;
                }
                //noinspection deprecation
                File dir = (Build.VERSION.SDK_INT >= 8) ?
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rainbow Wallpaper") :
                        new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Rainbow Wallpaper");

                if (!dir.exists()) dir.mkdirs();

                String path = dir != null ? dir.getAbsolutePath() : null;

                if (path != null)
                {
                    path = uniqueFileUri(path, baseName, ext);
                }

                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) target = new File(fileUri.getPath());
                }

                if (target != null)
                {
                    try
                    {
                        AssetManager am = getResources().getAssets();
                        // AssetManager.openFd throws an IOException for assets stored compressed
                        // in the package, which lands in the catch below.
                        AssetFileDescriptor src = am.openFd(url);
                        copyAsset(src, target);

                        // Asks the media scanner to index the new file so other apps can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        sendBroadcast(mediaScanIntent.setData(fileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A partial copy is removed so that it is not registered or offered.
                        target.delete();
                    }
                }
            }
        }
        return fileUri;
    }


    private static String uniqueFileUri(String basePath, String baseName, String ext)
    {
        File test;

        int iCount = 0;
        String fileName = baseName + ext;
        test = new File(basePath, fileName);
        while (test.exists())
        {
            iCount++;
            fileName = baseName + iCount + ext;
            test = new File(basePath, fileName);
        }
        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Streams the asset into target through an 8 KB buffer. Every IOException is logged and
     * rethrown so copyToPictures can delete the partial file. Closing the buffered output flushes
     * it, so an error during close also propagates.
     */
    private static void copyAsset(AssetFileDescriptor src, File target) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            int size = 8192;
            byte[] buffer = new byte[size];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the adapter position, set in PhotoViewHolder.onCreateContextMenu. Items
        // at RecyclerView.NO_POSITION go to the superclass instead of indexing the photo arrays.
        int index = item.getItemId();
        boolean handled = true;
        if (index != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case MENU_GROUP_WALLPAPER:
                {
                    // Saving the copy needs WRITE_EXTERNAL_STORAGE. Without it the method asks for
                    // it and returns true right away, and setAsWallpaper runs later from
                    // onRequestPermissionsResult.
                    if (wallpaperEnabled) {
                        permissionRequest = PERMISSIONS_REQUEST_FILE_SAVE;
                        selectedPosition = index;
                        if (ContextCompat.checkSelfPermission(Gallery214293.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Only the positive button requests the permission. Cancel closes the
                            // dialog, and no wallpaper is set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery214293.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery214293.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequest);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery214293.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClick)
                                        .setNegativeButton(android.R.string.cancel, onClick)
                                        .create()
                                        .show();
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(
                                        Gallery214293.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSIONS_REQUEST_FILE_SAVE);
                                return true;
                            }
                        }
                        // Reached only when the permission is already granted, so the wallpaper
                        // action runs at once.
                        setAsWallpaper(index);
                        break;
                    }
                }
                // Also ends the case when wallpaperEnabled is false, so the item counts as handled
                // without doing anything.
                break;

                // Items in this group are consumed with no action and report handled as true.
                case MENU_GROUP_PHOTOS:
                break;

                case MENU_GROUP_SHARE:
                {
                    // Shares through ACTION_SEND with a content Uri made by appending the asset
                    // path to the provider authority. No file is copied and no storage permission
                    // is requested here.
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String url = getPhotoPath(index);
                            if (url != "")
                            {
                                String provider = "content://com.mivorio.dev623845.app666647.provider.FileAssetProvider";
                                Uri uri = Uri.parse(provider + "/" + url);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        // shareIntent stays null when the photo's name entry is empty, and then
                        // nothing starts.
                        if (shareIntent != null)
                        {
                            this.startActivity(shareIntent);
                        }
                    }
                }
                break;

                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array, which is read again
     * on each call. An entry "a.jpg" gives "Gallery214293/gallery_666647_623845_214293/a.jpg", and
     * an empty entry gives "", which callers treat as no photo. The index must be within the
     * array, and positions come from the adapter's photo_index_files, so both arrays must list
     * photos in the same order.
     */
    private String getPhotoPath(int index)
    {
        String url;
        String[] fileNames = getResources().getStringArray(R.array.Gallery214293_photo_files);
        if (!"".equals(fileNames[index]))
        {
            url = "Gallery214293/gallery_666647_623845_214293/" + fileNames[index];
        }
        else
        {
            url = "";
        }
        return url;
    }

    @Override
    protected final boolean matchesSetting()
    {
        // Matches against the fixed key "none" through the matcher instance that all instances of
        // this class share.
        return settingMatcher.matches(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery214293_activity_title);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        // Reloads the content ad slot after the superclass refresh, using the same call as the end
        // of onCreate.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Registered first so that any wallpaper change after creation can reach the receiver.
        // onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        // Looked up only while the field still holds its -1 default.
        if (configId == -1) configId = ConfigHelper.getConfigId(this);

        initActivity();


        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // square thumbnails, at least three per row, stretched to fill the width
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // For a 1080×1920 display: width = min(360, 640) = 360, count = 3, and 1080/360 is
            // exactly 3, so nothing is added and the width stays 360. For 1920×1080: width 360,
            // count 5, 1920/360 ≈ 5.33 rounds up to 6, and the width becomes 1920/6 = 320.
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / columnWidth) columnCount += 1;
            columnWidth = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so the list size never changes
            // while the activity is open.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is the adapter's click listener, and the computed column width becomes
            // the side of every square thumbnail.
            adapter = new Gallery214293.PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Leaving it out would leak the receiver when the
        // activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_FILE_SAVE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Uses a direct write on SDK versions below 9 unless DeviceSupport prefers a chooser, and
     * returns right after. Otherwise it copies the photo to Pictures and opens a "set as" chooser,
     * falling back to DeviceSupport's refusal or a direct write when no activity can take the
     * intent.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < 9 && !DeviceSupport.prefersChooser())
            {
                String url = getPhotoPath(index);

                if (url != "")
                {
                    InputStream inputStream = null;
                    WallpaperManager manager;
                    try
                    {
                        // Set before setStream so that the broadcast the write causes is shown as
                        // success. An IOException resets the flag and shows a failure toast
                        // instead.
                        wallpaperPending = true;
                        AssetManager am = getResources().getAssets();
                        inputStream = am.open(url);
                        manager = WallpaperManager.getInstance(this);
                        manager.setStream(inputStream);
                        inputStream.close();
                        getString(R.string.Gallery214293_activity_title);
                    }
                    catch (IOException ignored)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            if (wallpaperEnabled)
            {
                String url = getPhotoPath(index);

                if (url != "")
                {
                    //save the image to Pictures, find or add it in the media store, then offer it to a "set as" chooser
                    Uri appUri = copyToPictures(index, wallpaperEnabled);
                    File file = new File(appUri.getPath());
                    Uri uri = null;
                    String filePath = file.getAbsolutePath();
                    // Looks up the copy by its absolute path in the DATA column. If a row is
                    // found, the content Uri is built from its _ID, for example id 42 gives
                    // EXTERNAL_CONTENT_URI/42. If no row exists but the file does, a new row
                    // holding only DATA is inserted. If neither holds, uri stays null and nothing
                    // is shown.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) cursor.close();
                    if (uri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the app picked in the chooser read and write the
                        // media-store Uri. NEW_TASK is set on the chooser intent itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getString(R.string.Gallery214293_activity_title);
                        try {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // Order of attempts: the set-as chooser, then DeviceSupport's refusal
                            // where direct wallpapers are blocked, then a direct WallpaperManager
                            // write from the asset.
                            if (DeviceSupport.blocksDirectWallpaper())
                            {
                                DeviceSupport.showWallpaperUnavailable(this);
                                return;
                            }
                            try
                            {
                                // Same direct write as the old-SDK route, run here only when the
                                // chooser could not be shown and DeviceSupport allows direct
                                // wallpapers.
                                if (url != "")
                                {
                                    InputStream inputStream = null;
                                    WallpaperManager manager;
                                    try
                                    {
                                        wallpaperPending = true;
                                        AssetManager am = getResources().getAssets();
                                        inputStream = am.open(url);
                                        manager = WallpaperManager.getInstance(this);
                                        manager.setStream(inputStream);
                                        inputStream.close();
                                        getString(R.string.Gallery214293_activity_title);
                                    }
                                    catch (IOException ignored)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ignored)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by name at runtime, at the tapped position under the
     * "index_position" extra. If the class cannot be found, the tap does nothing. CLEAR_TOP reuses
     * an existing instance of that activity in the task, if there is one.
     */
    @Override
    public final void onIndexClick(int index)
    {
        try
        {
            Class<?> newActivity = Class.forName("com.mivorio.dev623845.app666647.Gallery214293_Content");
            Intent intent = new Intent(this, newActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityStarter.start(this, intent);
        }
        catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, which is read once in
     * the constructor. Bitmaps come from the shared BitmapCache, keyed by asset path.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter
    {
        private BitmapCache bitmapCache = null;
        int photoFilesArrayId = R.array.Gallery214293_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnIndexClickListener clickListener;


        public PhotoAdapter(Context context, int thumbnailSize, OnIndexClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            bitmapCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) viewHolder;

            if (pvh != null) {
                if (pvh.thumbnail != null) {
                    // Same asset folder as getPhotoPath, but indexed into this adapter's own
                    // array.
                    String imgName = "Gallery214293/" + "gallery_666647_623845_214293" + "/" + photoFiles[position];
                    ThumbnailLoader task = new ThumbnailLoader(pvh.thumbnail, imgName);
                    // The tag is set to the asset path before the cache lookup and cleared only
                    // when the cache returns a drawable at once. A non-null tag therefore marks a
                    // view whose thumbnail was not in the cache.
                    pvh.thumbnail.setTag(imgName);
                    BitmapDrawable destBmp = bitmapCache.get(imgName, task);
                    if (destBmp != null) {
                        pvh.thumbnail.setImageDrawable(destBmp);
                        pvh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the same thumbnail side and click listener as the adapter.
            return new Gallery214293.PhotoAdapter.PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnIndexClickListener listener;

            /**
             * Gives the thumbnail square LinearLayout params of colWidth×colWidth. A context menu
             * is attached only when sharing or wallpaper is enabled, so with both off a long press
             * shows nothing.
             */
            public PhotoViewHolder(View thisView, int colWidth, OnIndexClickListener clickListener) {
                super(thisView);
                listener = clickListener;
                thisView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    thisView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) thisView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(colWidth, colWidth);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder that
                    // is not bound, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.onIndexClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id so onContextItemSelected can recover
                // it. A NO_POSITION id is passed to the superclass there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
