/*
 * Drives ImageProductionActivity under Robolectric against a media provider fed with real files,
 * and checks the day-grouped grid, the album page, preview launch, selection, share, delete and
 * favorites. setUp registers the provider, grants storage permission, makes AsyncTask work run
 * inline and clears the static AlbumHolder state. Each test creates files with photo() or video()
 * before calling start(), so the activity's first query finds them. Tests then act through click()
 * and item(), and settle() idles the main looper so posted work and animations end before any
 * assertion.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ImageProductionActivityTest {

    private ImageProductionActivity activity;

    @Before
    public void setUp() {
        // Registers MediaProvider under the authority "media", so MediaStore queries from the
        // activity and from rows() reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // As on a device, DCIM is inside the external storage that the FileProvider's paths name
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted so that start() loads media at once; deniedPermissionAsksAgainOrLeaves revokes
        // it for its own case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs AsyncTask background work on the calling thread, so media loading completes inside
        // the looper idling done by settle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These AlbumHolder fields are static and outlive each activity, so favorites or a title
        // from one test would otherwise leak into the next.
        AlbumHolder.favoriteImages.clear();
        AlbumHolder.albumTitle = null;
    }

    @Test
    public void showsAllMediaByDayInFourColumnsWithVideoBadge() throws Exception {
        File older = photo("Camera", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        photo("Camera", "b.png", day(2024, Calendar.JANUARY, 1, 10));
        File newer = photo("Camera", "c.png", day(2024, Calendar.JANUARY, 3, 9));
        File video = video("Camera", "d.mp4", day(2024, Calendar.JANUARY, 3, 12), 65000);
        start();

        ArrayList<Image> items = activity.galleryAdapter.images;
        // Four files on two days give six rows, with a header of itemType 0 before each day. The
        // newest day and newest item come first: Jan 3 fills rows 0 to 2 (header, d.mp4 at 12:00,
        // c.png at 9:00) and Jan 1 fills rows 3 to 5, with a.png last.
        assertEquals(6, items.size());
        assertEquals(0, items.get(0).itemType);
        assertEquals(video.getPath(), items.get(1).path);
        assertEquals(newer.getPath(), items.get(2).path);
        assertEquals(0, items.get(3).itemType);
        assertEquals(older.getPath(), items.get(5).path);
        // A header spans all 4 columns and each media cell takes 1, so a day's items wrap four to
        // a row under their header.
        assertEquals(4, activity.layoutManager.getSpanCount());
        assertEquals(4, activity.layoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, activity.layoutManager.getSpanSizeLookup().getSpanSize(1));

        assertEquals("Jan 03 2024", text(item(0), R.id.tv_time_header));
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.video_icon).getVisibility());
        // 65000 ms is 65 s, shown as minutes and seconds: 01:05.
        assertEquals("01:05", text(item(1), R.id.video_duration));
        assertEquals(View.GONE, item(2).findViewById(R.id.video_icon).getVisibility());
    }

    @Test
    public void videoDurationKeepsHoursAndIgnoresAHalfHourZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30; the expected strings show no half-hour shift, and finally
        // restores the old default so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            video("Camera", "a.mp4", day(2024, Calendar.JANUARY, 1, 9), 65000);
            video("Camera", "b.mp4", day(2024, Calendar.JANUARY, 1, 10), 3905000);
            start();

            // 3905000 ms is 3905 s, or 1 h 5 min 5 s, so it gets an hour field. b.mp4 is newer, so
            // it sits at row 1 and a.mp4 at row 2, under the one header.
            assertEquals("1:05:05", text(item(1), R.id.video_duration));
            assertEquals("01:05", text(item(2), R.id.video_duration));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void albumsPageListsAlbumsAndOpensOne() throws Exception {
        photo("Camera", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        photo("Trip", "b.png", day(2024, Calendar.JANUARY, 2, 9));
        photo("Trip", "c.png", day(2024, Calendar.JANUARY, 2, 10));
        video("Trip", "d.mp4", day(2024, Calendar.JANUARY, 2, 11), 3000);
        start();

        // On the gallery page the back button moves to the album page at index 1 instead of
        // leaving.
        click(R.id.btn_back);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Albums", activity.titleText.getText().toString());
        RecyclerView albums = activity.albumList;
        // The rows run My Favorite, All, All videos, then folders. All counts 4 items of both
        // kinds and Trip counts 3 (two photos and a video), while the wording follows the count:
        // "No", "1 video", or a plural.
        assertEquals("My Favorite", text(albums.getChildAt(0), R.id.tv_folder_name));
        assertEquals("No pictures", text(albums.getChildAt(0), R.id.tv_folder_size));
        assertEquals("All", text(albums.getChildAt(1), R.id.tv_folder_name));
        assertEquals("4 pictures", text(albums.getChildAt(1), R.id.tv_folder_size));
        assertEquals("All videos", text(albums.getChildAt(2), R.id.tv_folder_name));
        assertEquals("1 video", text(albums.getChildAt(2), R.id.tv_folder_size));
        assertEquals("Trip", text(albums.getChildAt(3), R.id.tv_folder_name));
        assertEquals("3 pictures", text(albums.getChildAt(3), R.id.tv_folder_size));

        albums.getChildAt(3).performClick();
        settle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Trip", activity.titleText.getText().toString());
        // Trip's three items share one day, so the grid holds one header plus three cells.
        assertEquals(4, activity.galleryAdapter.images.size());
        click(R.id.btn_back);

        // Back from an opened album returns to the album page; a second back from there finishes
        // the activity.
        assertEquals(1, activity.viewPager.getCurrentItem());
        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensPreviewOnThatItem() throws Exception {
        File first = photo("Camera", "a.png", day(2024, Calendar.JANUARY, 2, 9));
        File second = photo("Camera", "b.png", day(2024, Calendar.JANUARY, 1, 9));
        start();

        // Rows are the Jan 2 header, first, the Jan 1 header, then second, so row 3 is second.
        item(3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.image.singleselector.ShowProductionImageActivity", intent.getComponent().getClassName());
        ArrayList<String> paths = intent.getStringArrayListExtra("image_paths");
        assertEquals(2, paths.size());
        assertEquals(first.getPath(), paths.get(0));
        // position indexes the header-free path list rather than the adapter, so it points at
        // second (index 1), not 3.
        assertEquals(second.getPath(), paths.get(intent.getIntExtra("position", -1)));
    }

    @Test
    public void longPressSelectsAndCancelLeaves() throws Exception {
        photo("Camera", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        photo("Camera", "b.png", day(2024, Calendar.JANUARY, 1, 10));
        start();

        // A long press enters selection mode with that item chosen; later plain taps add items
        // instead of opening the preview.
        item(1).performLongClick();
        assertEquals(View.VISIBLE, activity.selectionBar.getVisibility());
        assertEquals(View.GONE, activity.galleryView.getVisibility());
        assertEquals("1 selected", activity.selectedCountText.getText().toString());
        item(2).performClick();
        assertEquals("2 selected", activity.selectedCountText.getText().toString());

        click(R.id.btn_cancel_selection);
        assertEquals(View.GONE, activity.selectionBar.getVisibility());
        assertEquals(View.VISIBLE, activity.galleryView.getVisibility());
        assertFalse(activity.galleryAdapter.selectionMode);
        assertTrue(activity.galleryAdapter.selectedImages.isEmpty());
    }

    @Test
    public void selectedItemStaysMarkedWhenScrolledAwayAndBack() throws Exception {
        // Forty photos over five days give 45 rows (five headers, 40 cells). Scrolling 3000 px
        // down and back lets row 1 leave the screen and be bound again, so its mark must come from
        // the adapter's selected set.
        for (int i = 0; i < 40; i++) {
            photo("Camera", "p" + i + ".png", day(2024, Calendar.JANUARY, 1 + i % 5, 9));
        }
        start();

        item(1).performLongClick();
        activity.galleryList.scrollBy(0, 3000);
        activity.galleryList.scrollBy(0, -3000);
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.select_icon).getVisibility());
        assertEquals(View.GONE, item(2).findViewById(R.id.select_icon).getVisibility());
    }

    @Test
    public void sharesSelectedItemsAsContentUris() throws Exception {
        photo("Camera", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        photo("Camera", "b.png", day(2024, Calendar.JANUARY, 1, 10));
        video("Camera", "c.mp4", day(2024, Calendar.JANUARY, 1, 11), 3000);
        start();

        // Rows 1 and 2 are c.mp4 and b.png, newest first; the chooser's EXTRA_INTENT holds the
        // multi-item send intent.
        item(1).performLongClick();
        item(2).performClick();
        click(R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared items leave as content URIs from the app's FileProvider, not as file paths.
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.zensatra.s20galaxy.fileprovider", uris.get(0).getAuthority());
    }

    @Test
    public void deletesSelectedItemsAndClosesTheEmptiedAlbum() throws Exception {
        File kept = photo("Trip", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        File deleted = photo("Trip", "b.png", day(2024, Calendar.JANUARY, 1, 10));
        start();
        // Rows 1 and 2 of Trip are b.png (10:00) then a.png (9:00), so the first delete removes
        // b.png.
        openAlbum("Trip");

        item(1).performLongClick();
        click(R.id.btn_delete);
        // Confirming starts the delete off the main thread, which is why waitForDelete is used
        // here instead of settle().
        deleteDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDelete();
        assertFalse(deleted.exists());
        // One image row remains in the provider, and the grid shows a header plus the kept photo.
        assertEquals(1, rows());
        assertEquals(2, activity.galleryAdapter.images.size());
        assertEquals(kept.getPath(), activity.galleryAdapter.images.get(1).path);
        assertEquals(View.VISIBLE, activity.galleryView.getVisibility());

        item(1).performLongClick();
        click(R.id.btn_delete);
        deleteDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDelete();
        assertFalse(kept.exists());
        assertEquals(0, rows());
        // Emptying the album makes the activity start a new instance of itself with the extra
        // album set to Trip; that instance, built from the intent, should open on the album page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageProductionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Trip", intent.getStringExtra("album"));
        activity = Robolectric.buildActivity(ImageProductionActivity.class, intent).setup().get();
        settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Albums", activity.titleText.getText().toString());
    }

    @Test
    public void cancelledDeleteKeepsTheItems() throws Exception {
        File photo = photo("Camera", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        start();

        item(1).performLongClick();
        click(R.id.btn_delete);
        // The negative button only dismisses: the file and its row remain, and the one-item
        // selection is kept.
        deleteDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(deleteDialog().isShowing());
        assertTrue(photo.exists());
        assertEquals(1, rows());
        assertEquals("1 selected", activity.selectedCountText.getText().toString());
    }

    @Test
    public void moreAddsSelectedItemsToMyFavorite() throws Exception {
        File photo = photo("Camera", "a.png", day(2024, Calendar.JANUARY, 1, 9));
        photo("Camera", "b.png", day(2024, Calendar.JANUARY, 1, 10));
        start();

        // Row 2 is a.png, the older photo; btn_more copies the selection into
        // AlbumHolder.favoriteImages and shows the gallery again.
        item(2).performLongClick();
        click(R.id.btn_more);
        assertEquals(View.VISIBLE, activity.galleryView.getVisibility());
        assertEquals(1, AlbumHolder.favoriteImages.size());
        assertEquals(photo.getPath(), AlbumHolder.favoriteImages.get(0).path);

        click(R.id.btn_back);
        // My Favorite now counts one item with the singular wording; once opened, it shows a
        // header plus that photo.
        assertEquals("1 picture", text(activity.albumList.getChildAt(0), R.id.tv_folder_size));
        openAlbum("My Favorite");
        assertEquals(2, activity.galleryAdapter.images.size());
        assertEquals(photo.getPath(), activity.galleryAdapter.images.get(1).path);
    }

    @Test
    public void titleTapScrollsToTopAndHintShowsWhileScrolling() throws Exception {
        for (int i = 0; i < 40; i++) {
            photo("Camera", "p" + i + ".png", day(2024, Calendar.JANUARY, 1 + i % 5, 9));
        }
        start();

        activity.galleryList.scrollBy(0, 3000);
        // Checked before settle() idles the looper, right after the scroll.
        assertEquals(View.VISIBLE, activity.scrollHint.getVisibility());
        settle();
        assertTrue(activity.layoutManager.findFirstVisibleItemPosition() > 0);

        click(R.id.title_text);
        assertEquals(0, activity.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void emptyLibraryShowsEmptyGridAndAlbums() throws Exception {
        start();

        // With no media the grid has no rows at all, not even a header, and the title reads All.
        assertEquals(0, activity.galleryAdapter.getItemCount());
        assertEquals("All", activity.titleText.getText().toString());
        click(R.id.btn_back);
        assertEquals("No pictures", text(activity.albumList.getChildAt(1), R.id.tv_folder_size));
        assertEquals("No videos", text(activity.albumList.getChildAt(2), R.id.tv_folder_size));
    }

    @Test
    public void deniedPermissionAsksAgainOrLeaves() throws Exception {
        // Revokes what setUp granted, before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, passed straight to the callback rather than
        // through a system prompt.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the dialog that appears on denial should finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    private void start() {
        activity = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        settle();
    }

    // Runs the queued work and the frames of the animations
    private void settle() {
        // idleFor moves the paused looper clock ahead 600 ms and runs every task due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // A tap, after the 500 ms that the buttons ignore repeated taps for
    private void click(int id) {
        // Zeroing lastClickTime makes the guard treat this tap as long after the previous one.
        activity.lastClickTime = 0;
        activity.findViewById(id).performClick();
        settle();
    }

    private void openAlbum(String name) {
        click(R.id.btn_back);
        RecyclerView albums = activity.albumList;
        for (int i = 0; i < albums.getChildCount(); i++) {
            // Only rows laid out as children are searched, so an album row scrolled off screen
            // would not be clicked.
            if (name.equals(text(albums.getChildAt(i), R.id.tv_folder_name))) {
                albums.getChildAt(i).performClick();
            }
        }
        settle();
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the assertion
        // reports which position was missing.
        RecyclerView.ViewHolder holder = activity.galleryList.findViewHolderForAdapterPosition(position);
        assertNotNull("no view at " + position, holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AlertDialog deleteDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // The delete runs on its own thread, then on the main thread
    private void waitForDelete() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s, and idles the main looper each round so
        // work posted back from the delete can run; it stops once the selection is empty.
        for (int i = 0; i < 500 && activity.galleryAdapter.selectedImages.size() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    private int rows() {
        // Counts rows under the external images URI.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static long day(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of the current time in place, but items in each
        // test differ by at least an hour, so their order is unaffected.
        calendar.set(year, month, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    private static File folder(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // mkdirs returns false when the folder exists, and the result is ignored, so repeated
        // calls for one folder are harmless.
        folder.mkdirs();
        return folder;
    }

    private static File photo(String folder, String name, long taken) throws Exception {
        File file = new File(folder(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8x8 PNG so the file holds a real decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaProvider.addFile(RuntimeEnvironment.getApplication().getContentResolver(), file, taken);
        return file;
    }

    private static File video(String folder, String name, long taken, long duration) throws Exception {
        File file = new File(folder(folder), name);
        // The video file stays empty; its duration reaches the provider only through the update of
        // the row's duration column below.
        new FileOutputStream(file).close();
        Uri uri = MediaProvider.addFile(RuntimeEnvironment.getApplication().getContentResolver(), file, taken);
        ContentValues values = new ContentValues();
        values.put("duration", duration);
        RuntimeEnvironment.getApplication().getContentResolver().update(uri, values, null, null);
        return file;
    }
}
