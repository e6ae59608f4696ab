/*
 * Gallery screen built on a two-page CustomViewPager, with a four-column grid of one album's media
 * on page 0 and the album list on page 1. reloadImages reads videos and images from MediaStore,
 * newest first, and builds the albums: favourites from AlbumHolder, all media, all videos, then
 * one album per parent folder. loadAlbum hands a sorted copy of an album to LoadImagesTask, which
 * fills GalleryAdapter. Local broadcasts restore the grid's opacity, close the progress dialog or
 * trigger a reload, and onResume reloads once when a preference flag is set. Nothing loads without
 * WRITE_EXTERNAL_STORAGE.
 */
package com.image.singleselector;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.image.singleselector.adapter.FolderAdapter;
import com.image.singleselector.adapter.GalleryAdapter;
import com.image.singleselector.adapter.LoadImagesTask;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Album;
import com.image.singleselector.entry.Image;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Gallery: page 0 shows an album's photos and videos grouped by day, page 1 the album list.
 */
public class ImageProductionActivity extends AppCompatActivity {

    long lastClickTime;
    Random random = new Random();

    GalleryAdapter galleryAdapter;
    GridLayoutManager layoutManager;
    private FolderAdapter folderAdapter;

    RecyclerView galleryList;
    CustomViewPager viewPager;
    RecyclerView albumList;
    View scrollHint;

    TextView titleText;
    TextView selectedCountText;
    private View backButton;

    // Title bar, and the selection bar with its buttons
    View galleryView;
    View selectionBar;
    View shareButton;
    View deleteButton;
    View moreButton;

    ArrayList<Album> albums;
    // Name of the album shown in the grid
    String albumKey;

    /**
     * Set by showAlbumsPage when the album list opens because no non-empty album matched albumKey.
     */
    boolean pendingFirstAlbum;
    boolean albumLoaded;
    /**
     * True while the grid page is current; reloadImages refreshes the grid only then.
     */
    boolean onFirstPage = true;
    boolean albumListShown;
    boolean pendingRefresh;
    boolean selectionActive;
    boolean hasRemaining;

    ProgressDialog progressDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while the activity
     * exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("show_folder_image".equals(action)) {
                // The grid has its new items: show it again
                viewPager.setAlpha(1.0F);
                galleryList.setAlpha(1.0F);
            } else if ("dismiss_progressdialog".equals(action)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if ("reload_image_from_sdcard".equals(action)) {
                // LocalBroadcastManager delivers on the main thread, so the MediaStore queries in
                // reloadImages run there.
                reloadImages();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_production);

        // May be null, in which case reloadImages shows all media.
        albumKey = getIntent().getStringExtra("album");

        titleText = (TextView) findViewById(R.id.title_text);
        selectedCountText = (TextView) findViewById(R.id.selected_count_text);
        backButton = findViewById(R.id.btn_back);
        galleryView = findViewById(R.id.gallery_view);
        selectionBar = findViewById(R.id.selection_bar);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);
        moreButton = findViewById(R.id.btn_more);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        // Page 0: the grid; page 1: the album list
        final View galleryPage = getLayoutInflater().inflate(R.layout.page_gallery, viewPager, false);
        // Both pages are inflated once, without attaching, and the pager adds and removes these
        // same views.
        final View albumPage = getLayoutInflater().inflate(R.layout.page_albums, viewPager, false);
        galleryList = (RecyclerView) galleryPage.findViewById(R.id.gallery_recycler);
        scrollHint = galleryPage.findViewById(R.id.scroll_hint);
        albumList = (RecyclerView) albumPage.findViewById(R.id.album_recycler);

        galleryAdapter = new GalleryAdapter(this);
        galleryAdapter.setOnItemClickListener(new GalleryItemClickListener(this));
        galleryAdapter.setOnItemLongClickListener(new SelectionCountListener(this));
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
        galleryList.setLayoutManager(layoutManager);
        galleryList.setAdapter(galleryAdapter);
        galleryList.addOnScrollListener(new GalleryScrollListener(this));
        albumList.setLayoutManager(new LinearLayoutManager(this));

        // Always two pages; instantiateItem returns the page view itself as the key, so
        // isViewFromObject is an identity check.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = position == 0 ? galleryPage : albumPage;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
        // Swiping between pages starts disabled; showAlbumsPage turns it on.
        viewPager.setIsCanScroll(false);

        titleText.setOnClickListener(new ScrollToTopListener(this));
        backButton.setOnClickListener(new GalleryBackListener(this));
        findViewById(R.id.btn_prime).setOnClickListener(new GalleryPrimeListener(this));
        findViewById(R.id.btn_coins).setOnClickListener(new GalleryCoinsListener(this));
        findViewById(R.id.btn_cancel_selection).setOnClickListener(new CancelSelectionListener(this));
        shareButton.setOnClickListener(new GalleryShareListener(this));
        deleteButton.setOnClickListener(new GalleryDeleteListener(this));
        moreButton.setOnClickListener(new GalleryFavoriteListener(this));

        progressDialog = new ProgressDialog(this);
        // Closed by the dismiss_progressdialog broadcast, and only while it is showing.
        progressDialog.setMessage("Loading...");

        IntentFilter filter = new IntentFilter();
        filter.addAction("show_folder_image");
        filter.addAction("dismiss_progressdialog");
        filter.addAction("reload_image_from_sdcard");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Without the permission nothing is read until the request result arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            reloadImages();
        } else {
            requestStoragePermission();
        }
    }

    void requestStoragePermission() {
        // Request code 1; the result handler checks only the first grant and ignores the code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, such as an interrupted request, counts as denied and shows the dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reloadImages();
        } else {
            // Ask again, or leave
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
            normalDialog.setMessage(R.string.permission_tips)
                    .setPositiveButton(R.string.ok, new PermissionRetryListener(this))
                    .setNegativeButton(R.string.cancel, new PermissionCancelListener(this))
                    .setCancelable(false);
            normalDialog.show();
        }
    }

    /**
     * Reads the photos and videos from MediaStore into the albums, then shows the album named albumKey
     * (the newest media when there is none, the album list when that album has nothing left).
     */
    void reloadImages() {
        ArrayList<Image> videos = queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        ArrayList<Image> images = queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Videos are appended to the image list, so "all media" holds both kinds while the video
        // album holds videos only.
        images.addAll(videos);
        sortByDate(videos);
        // Sorted after merging, so photos and videos interleave by date; for example, a video
        // added at 300 comes before a photo added at 200.
        sortByDate(images);

        albums = new ArrayList<>();
        Album favorite = new Album();
        favorite.name = getResources().getString(R.string.my_favorite);
        // The favourites album uses the AlbumHolder.favoriteImages list itself, not a copy.
        favorite.images = AlbumHolder.favoriteImages;
        albums.add(favorite);
        Album all = new Album();
        all.name = getResources().getString(R.string.all_media);
        all.images = images;
        albums.add(all);
        Album allVideos = new Album();
        allVideos.name = getResources().getString(R.string.all_videos);
        allVideos.images = videos;
        albums.add(allVideos);
        // One album per folder, newest first
        LinkedHashMap<String, Album> folders = new LinkedHashMap<>();
        for (Image image : images) {
            File folder = new File(image.path).getParentFile();
            Album album = folders.get(folder.getPath());
            if (album == null) {
                album = new Album();
                album.name = folder.getName();
                album.images = new ArrayList<>();
                folders.put(folder.getPath(), album);
            }
            album.images.add(image);
        }
        // Final order: favourites, all media, all videos, then the folders.
        albums.addAll(folders.values());

        folderAdapter = new FolderAdapter(this, albums, false, 0);
        folderAdapter.setOnFolderSelectListener(new AlbumSelectListener(this));
        albumList.setAdapter(folderAdapter);

        // On the album list the grid is loaded when the user comes back to it
        if (!onFirstPage) {
            return;
        }
        if (albumKey == null) {
            loadAlbum(all);
            return;
        }
        // The first non-empty album with that name wins; the built-in albums come before the
        // folders, so they win a name clash.
        for (Album album : albums) {
            if (album.name.equals(albumKey) && album.images.size() > 0) {
                loadAlbum(album);
                return;
            }
        }
        // No non-empty album matched: show the list so the user can pick one.
        showAlbumsPage();
    }

    private ArrayList<Image> queryMedia(Uri uri) {
        ArrayList<Image> images = new ArrayList<>();
        // A video query is detected by URI equality and adds the duration column.
        boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        try {
            // No selection or sort order is given, so every row is returned and sorting happens
            // afterwards.
            Cursor cursor = getContentResolver().query(uri, video ? new String[]{"_id", "_data", "date_added", "duration"} : new String[]{"_id", "_data", "date_added"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Image image = new Image();
                    image.mediaId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    image.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    image.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                    if (video) {
                        image.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    }
                    images.add(image);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return images;
    }

    private static void sortByDate(ArrayList<Image> images) {
        Collections.sort(images, new Comparator<Image>() {
            @Override
            public int compare(Image first, Image second) {
                // Descending by date_added: dates 100 and 200 put 200 first. Collections.sort is
                // stable, so equal dates keep their query order.
                return Long.compare(second.dateAdded, first.dateAdded);
            }
        });
    }

    /**
     * Shows this album's media in the grid, grouped by day.
     */
    void loadAlbum(Album album) {
        // Remembered so that a later reloadImages reopens this same album.
        albumKey = album.name;
        // updateTitleBar reads this value back after selection mode.
        AlbumHolder.albumTitle = album.name;
        titleText.setText(album.name);
        onFirstPage = true;
        // Favourites are kept in the order they were added; the day groups need the newest first
        ArrayList<Image> images = new ArrayList<>(album.images);
        sortByDate(images);
        new LoadImagesTask(galleryAdapter, images).execute();
    }

    private void showAlbumsPage() {
        albumList.setVisibility(View.VISIBLE);
        // The list starts transparent here.
        albumList.setAlpha(0.0F);
        viewPager.setCurrentItem(1);
        // Cleared so that reloadImages leaves the grid alone while the list is shown.
        onFirstPage = false;
        viewPager.setIsCanScroll(true);
        titleText.setText(getResources().getString(R.string.albums));
        pendingFirstAlbum = true;
    }

    /**
     * Opens the preview on the item at this grid position, with the album's other items.
     */
    void openImage(int position) {
        ArrayList<String> paths = new ArrayList<>();
        int index = 0;
        // Only itemType 1 entries go into paths, and index is the tapped entry's place among them.
        // With types [0, 1, 1, 0, 1] and position 4, index is 2. A position that is not type 1
        // leaves index at 0.
        for (int i = 0; i < galleryAdapter.images.size(); i++) {
            Image image = galleryAdapter.images.get(i);
            if (image.itemType == 1) {
                if (i == position) {
                    index = paths.size();
                }
                paths.add(image.path);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", true).apply();
        Intent intent = new Intent();
        // The target activity is named by class string rather than by class reference.
        intent.setComponent(new ComponentName(this, "com.image.singleselector.ShowProductionImageActivity"));
        intent.putStringArrayListExtra("image_paths", paths);
        intent.putExtra("position", index);
        startActivity(intent);
    }

    void startSelection() {
        selectionActive = true;
    }

    void resetPage() {
        selectionActive = false;
    }

    // Puts the album name back in the title after selection mode
    void updateTitleBar() {
        // When no album title is stored yet, the generic albums title is shown.
        if (AlbumHolder.albumTitle != null) {
            titleText.setText(AlbumHolder.albumTitle);
        } else {
            titleText.setText(getResources().getString(R.string.albums));
        }
    }

    // The album list shows the new count of "My Favorite"
    void refreshGallery() {
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the entries whose path came earlier in the list; returns the same list.
     */
    static ArrayList<Image> removeDuplicates(ArrayList<Image> images) {
        // Keeps the first occurrence of each path: paths a, b, a leave a and b. The list passed in
        // is changed in place.
        ArrayList<String> paths = new ArrayList<>();
        Iterator<Image> iterator = images.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next().path;
            if (paths.contains(path)) {
                iterator.remove();
            } else {
                paths.add(path);
            }
        }
        return images;
    }

    Uri getFileUri(File file) {
        // FileProvider needs a provider declared with this authority and a path configuration
        // covering the file, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same as the back button: grid → album list → leave
            backButton.performClick();
            // The back key is consumed here, so the default finish never runs directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the preview's album button: read the media again (an image saved by the editor is new)
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            // The flag is cleared before reloading, so each setting causes exactly one reload.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
            reloadImages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
