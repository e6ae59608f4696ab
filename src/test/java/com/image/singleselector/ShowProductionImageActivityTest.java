/*
 * Robolectric tests that drive the single-item preview screen through its swipes, taps, sharing,
 * deletion, details, editing, video and album actions. setUp fills a per-test DCIM/Test folder
 * with two JPEGs and a sample video and registers each in the MediaProvider, so the preview and
 * the gallery see them as media rows. The screen is opened either directly with path and position
 * extras (start) or through a real tap in the gallery (tapFirstItem). Every controller goes into
 * started so tearDown can destroy it. Asynchronous work is advanced by run, which steps the main
 * looper, or by waitFor, which polls a condition. Results are read from the activity's fields,
 * dialogs, started intents, toasts, local broadcasts and shared preferences, and the static
 * AlbumHolder.favoriteImages is reset before each test.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Image;
import com.zensatra.s20galaxy.VideoHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowProductionImageActivityTest {

    /**
     * Base time in milliseconds for the media rows: first gets +2000, second +1000 and the video
     * the base itself, which puts first, second and video in the order the gallery test swipes
     * through.
     */
    private static final long DATE_TAKEN = 1767225600000L;

    /**
     * Controllers of every activity opened through setup, kept so tearDown can end them; the album
     * test also reads index 0 as the gallery's controller.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Context context;
    private ContentResolver resolver;
    /**
     * The two photos and the video that setUp creates for every test; later tests add more photos
     * through photo().
     */
    private File first;
    private File second;
    private File video;

    /** The device's geocoder, which knows one place. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("China");
            address.setAdminArea("Guangdong");
            address.setLocality("Shenzhen");
            address.setSubLocality("Nanshan");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registers the media provider under the "media" authority, so MediaStore URIs resolve to
        // it; it has to exist before the addFile calls below.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // a device's storage: DCIM inside the external storage, the FileProvider's external-path
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // the FileProvider keeps the roots it read first, and each test has its own storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, hence the reflection and the null receiver;
        // clearing it makes FileProvider re-read its paths against this test's storage root.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // The favorites list is static and outlives a single test, so without this a heart set in
        // one test would show as selected in the next.
        AlbumHolder.favoriteImages.clear();
        // The sizes 64x48 and 40x30 come back as Width/Height in the details dialog tests.
        first = photo("IMG_1.jpg", 64, 48, DATE_TAKEN + 2000);
        second = photo("IMG_2.jpg", 40, 30, DATE_TAKEN + 1000);
        video = new File(first.getParentFile(), "VID_1.mp4");
        // Copies a checked-in sample video next to the photos; the source path is relative, so
        // tests must run with the module root as the working directory.
        Files.write(video.toPath(), Files.readAllBytes(new File("src/test/data/video/small.mp4").toPath()));
        // The video row uses the base time with no offset, making it the oldest of the three
        // items.
        MediaProvider.addFile(resolver, video, DATE_TAKEN);
        VideoHost.addVideo(video);
    }

    /** Ends the activities of the test, which unregister their receivers. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            // Walks each activity down through pause and stop to destroy, the order a real device
            // uses, so each one's destroy-time cleanup runs before the next test starts.
            controller.pause().stop().destroy();
        }
    }

    /** A JPEG in the device's DCIM folder, with its media row. */
    private File photo(String name, int width, int height, long dateTaken) throws Exception {
        // Every photo lands in DCIM/Test, the same folder as the video, so edited images and saved
        // frames share that parent directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Test/" + name);
        file.getParentFile().mkdirs();
        // A solid-colour bitmap compressed for real (the class uses native graphics) gives a
        // decodable JPEG whose size and EXIF can be read back.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The media row is what the gallery lists and what rows() counts after a delete.
        MediaProvider.addFile(resolver, file, dateTaken);
        return file;
    }

    /** Opens the preview as the gallery does, on the item at this position. */
    private ShowProductionImageActivity start(int position, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        Intent intent = new Intent(context, ShowProductionImageActivity.class);
        // The extra keys and the position index are the ones the gallery sends when an item is
        // tapped, so the preview starts the same way in both paths.
        intent.putStringArrayListExtra("image_paths", paths);
        intent.putExtra("position", position);
        ShowProductionImageActivity activity = setup(ShowProductionImageActivity.class, intent);
        // Gives layout and the initial scroll to the position time to settle before callers read
        // currentPosition or the index text.
        run(200);
        return activity;
    }

    private <T extends Activity> T setup(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views are laid out and clickable.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The gallery on all media; a tap on its first item opens the preview. */
    private ImageProductionActivity gallery() {
        // Granting storage access up front lets the gallery load media without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ImageProductionActivity gallery = setup(ImageProductionActivity.class, new Intent(context, ImageProductionActivity.class));
        // Waits until at least one visible thumbnail is bound, meaning the gallery's media query
        // has finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(gallery.getWindow().getDecorView(), R.id.iv_image) != null;
            }
        });
        return gallery;
    }

    private ShowProductionImageActivity tapFirstItem(ImageProductionActivity gallery) {
        View item = find(gallery.getWindow().getDecorView(), R.id.iv_image);
        // The id belongs to an inner view; walking up to the first clickable ancestor reaches the
        // view that carries the item's click listener.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Robolectric only records a started activity, so the intent is taken from the shadow and
        // launched by setup with exactly the extras the gallery sent.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), intent.getComponent().getClassName());
        // The new screen is set up from the gallery's intent, so everything the test checks next
        // depends on the path list and position the gallery put into it.
        ShowProductionImageActivity activity = setup(ShowProductionImageActivity.class, intent);
        run(200);
        return activity;
    }

    /**
     * Depth-first search returning the first visible view with the id, or null; hidden copies,
     * such as a gone view in another layout branch, are passed over.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets ms of the clock pass. */
    private static void run(long ms) {
        // Advances the clock in 10 ms steps so posted callbacks and animation frames run at their
        // own times; run(200) makes 20 steps, and a value that is not a multiple of 10 rounds up
        // to the next step.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the main thread and the AsyncTasks work until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            // At most 500 rounds, each moving looper time by 10 ms and also sleeping 10 ms of real
            // time so background threads can progress; that is roughly five seconds before giving
            // up.
            for (int i = 0; i < 500 && !condition.call(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // The closing check turns a timeout into a failed assertion, and any exception from
            // the condition is rethrown as an AssertionError.
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View view) {
        // Compares by the drawable's source resource id, which is how the heart's selected and
        // default states are told apart.
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Simulates a fling from right to left across the list.
     */
    private static void swipeLeft(RecyclerView view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // With width 1000 the finger goes down at x=900, moves in ten 60-pixel steps to 300 and
        // lifts at 900-600=300, all within 110 ms, fast and long enough to snap to the next page.
        float x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * view.getWidth() * 0.06f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - view.getWidth() * 0.6f, y, 0));
        // A full second lets the snap scroll and the page-change callback finish before the caller
        // checks the position.
        run(1000);
    }

    private static void tap(View view, long at) {
        // A press and release 20 ms apart at the view's centre, a single tap; two of these 100 ms
        // apart form a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private View card(ShowProductionImageActivity activity) {
        // The view of the page the banner layout manager reports as current, found through the
        // list's layout manager.
        return activity.layoutManager.findViewByPosition(activity.bannerLayoutManager.currentPosition);
    }

    /**
     * Registers a local receiver that appends each matching action in arrival order; the live list
     * is returned, so broadcasts sent later show up in it, and the receiver is never unregistered.
     */
    private List<String> listen(String... actions) {
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }

    private int rows(Uri uri, String path) {
        // Counts media rows whose DATA column equals the path; 0 after a delete shows the row went
        // with the file.
        try (Cursor cursor = resolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null)) {
            return cursor.getCount();
        }
    }

    private static void favorite(File file) {
        // Only the path is filled in, and that alone is enough for the preview to show the heart
        // as selected, so favorites are matched by path.
        Image image = new Image();
        image.path = file.getPath();
        AlbumHolder.favoriteImages.add(image);
    }

    @Test
    public void opensOnTheTappedItemAndFollowsTheSwipedPage() {
        // The video is favorited but the photos are not, so the heart only turns selected on the
        // third page.
        favorite(video);
        ShowProductionImageActivity activity = tapFirstItem(gallery());
        assertEquals(first.getPath(), activity.currentPath);
        assertEquals("1/3", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(R.drawable.ic_favorite_default, icon(activity.favoriteButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_edit).getVisibility());
        // Setting a name here shows that swiping to another page clears it.
        activity.detailName = "IMG_1";

        swipeLeft(activity.recyclerView);
        assertEquals(1, activity.bannerLayoutManager.currentPosition);
        assertEquals("2/3", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(second.getPath(), activity.currentPath);
        assertNull(activity.detailName);

        swipeLeft(activity.recyclerView);
        assertEquals("3/3", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(video.getPath(), activity.currentPath);
        assertEquals(R.drawable.ic_favorite_select, icon(activity.favoriteButton));
        // The edit button is shown for photos and hidden for the video page.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void cardZoomsAndATapHidesTheSharePanel() {
        ShowProductionImageActivity activity = start(0, first, second);
        ImageViewTouch image = (ImageViewTouch) card(activity).findViewById(R.id.imageView);
        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart count as a double tap, which zooms the card above scale 1.
        tap(image, now);
        tap(image, now + 100);
        run(500);
        assertTrue(image.getScale() > 1.0f);

        activity.findViewById(R.id.btn_share).performClick();
        run(500);
        assertEquals(View.VISIBLE, activity.shareLayout.getVisibility());
        // A single tap on the image while the share panel is open hides the panel again.
        tap(image, SystemClock.uptimeMillis());
        run(1000);
        assertEquals(View.GONE, activity.shareLayout.getVisibility());
    }

    @Test
    public void heartTogglesTheItemInMyFavorites() {
        ShowProductionImageActivity activity = start(1, first, second);
        activity.favoriteButton.performClick();
        assertEquals(1, AlbumHolder.favoriteImages.size());
        assertEquals(second.getPath(), AlbumHolder.favoriteImages.get(0).path);
        // The favorite keeps the media row's time in seconds: second was taken at DATE_TAKEN +
        // 1000 ms, so dateAdded is DATE_TAKEN / 1000 + 1.
        assertEquals(DATE_TAKEN / 1000 + 1, AlbumHolder.favoriteImages.get(0).dateAdded);
        assertEquals(R.drawable.ic_favorite_select, icon(activity.favoriteButton));
        assertEquals("Added to \"My Favorites\" folder", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFavorite);

        // Tests zero lastClickTime before each further click on the screen so that the next click
        // is handled.
        activity.lastClickTime = 0;
        activity.favoriteButton.performClick();
        assertTrue(AlbumHolder.favoriteImages.isEmpty());
        assertEquals(R.drawable.ic_favorite_default, icon(activity.favoriteButton));
        assertFalse(activity.isFavorite);
    }

    @Test
    public void sharePanelOpensAndClosesAndSharesToAnInstalledApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package with the share target's name makes that target available, so the
        // share button sends to it instead of showing a toast.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        ShowProductionImageActivity activity = start(0, first, second);

        activity.findViewById(R.id.btn_share).performClick();
        run(500);
        assertEquals(View.VISIBLE, activity.shareLayout.getVisibility());
        activity.lastClickTime = 0;
        activity.findViewById(R.id.share_whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content Uri, not a file path.
        assertEquals("com.zensatra.s20galaxy.fileprovider", stream.getAuthority());

        activity.lastClickTime = 0;
        activity.findViewById(R.id.share_close).performClick();
        run(500);
        assertEquals(View.GONE, activity.shareLayout.getVisibility());
    }

    @Test
    public void shareToAnAppThatIsNotInstalledSaysSo() {
        ShowProductionImageActivity activity = start(0, first);
        // No package was installed in this test, so no intent starts and only the toast appears.
        activity.findViewById(R.id.share_facebook).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSharesThroughTheChooserWithAFileProviderUri() {
        ShowProductionImageActivity activity = start(0, first, video);
        activity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zensatra.s20galaxy.fileprovider", stream.getAuthority());

        activity.bannerLayoutManager.currentPosition = 1;
        activity.lastClickTime = 0;
        activity.findViewById(R.id.share_more).performClick();
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", sent.getType());
        stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zensatra.s20galaxy.fileprovider", stream.getAuthority());
    }

    /**
     * Clicks delete and returns the confirmation dialog once it is showing; the 100 ms run lets
     * the dialog appear first.
     */
    private static AlertDialog confirmDelete(ShowProductionImageActivity activity) {
        activity.lastClickTime = 0;
        activity.findViewById(R.id.btn_delete).performClick();
        run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void deleteRemovesTheItemAndStaysOnANeighbour() {
        favorite(video);
        // Starts on the last item, the favorited video, so deleting it also tests that the
        // favorite goes away and the screen steps back to a neighbour.
        final ShowProductionImageActivity activity = start(2, first, second, video);
        AlertDialog dialog = confirmDelete(activity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously, so the test waits on the shrinking path list before
        // checking anything else.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.imagePaths.size() == 2;
            }
        });
        run(300);
        assertFalse(dialog.isShowing());
        assertFalse(video.exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getPath()));
        assertTrue(AlbumHolder.favoriteImages.isEmpty());
        // After removing position 2 of three, the screen shows the new last item, position 1,
        // labelled 2/2.
        assertEquals(1, activity.bannerLayoutManager.currentPosition);
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(second.getPath(), activity.currentPath);
        assertTrue(activity.imagesChanged);
        assertFalse(activity.isFinishing());

        // The second delete removes second at position 1, leaving first alone as 1/1.
        dialog = confirmDelete(activity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.imagePaths.size() == 1;
            }
        });
        run(300);
        assertFalse(second.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, second.getPath()));
        assertEquals("1/1", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(first.getPath(), activity.currentPath);
    }

    @Test
    public void deletingTheOnlyItemClosesTheScreen() {
        final ShowProductionImageActivity activity = start(0, first);
        // Deleting the only item leaves nothing to show, so the screen finishes and reopens the
        // gallery activity.
        confirmDelete(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertFalse(first.exists());
        assertEquals(ImageProductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledDeleteKeepsTheItem() {
        ShowProductionImageActivity activity = start(0, first, second);
        AlertDialog dialog = confirmDelete(activity);
        assertEquals("Delete this photo?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and leaves the file, its media row, the path list
        // and imagesChanged untouched.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(300);
        assertFalse(dialog.isShowing());
        assertTrue(first.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, first.getPath()));
        assertEquals(2, activity.imagePaths.size());
        assertFalse(activity.imagesChanged);
    }

    /** Opens the details and waits for their dialog. */
    private static Dialog details(ShowProductionImageActivity activity) {
        // Remembering the previous dialog keeps an older one from being taken for the details
        // dialog.
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_detail).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog counts as ready only once it is new, showing and has its OK button.
                return dialog != null && dialog != before && dialog.findViewById(R.id.ok) != null && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(shadows = ShadowPlaceGeocoder.class)
    public void photoDetailsShowTheAddressOfItsLocation() throws Exception {
        ExifInterface exif = new ExifInterface(first.getPath());
        // GPS values are written as degree, minute and second rationals with hemisphere refs; any
        // valid values would do, as the shadow geocoder ignores them.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "22/1,32/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "113/1,56/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        ShowProductionImageActivity activity = start(0, first, second);
        Dialog dialog = details(activity);
        View root = dialog.getWindow().getDecorView();
        assertEquals("Name: IMG_1", text(root, R.id.title));
        assertEquals("Location: ChinaGuangdongShenzhenNanshan", text(root, R.id.address));
        // The time shown is the media row's date taken, first's base time plus 2000 ms, formatted
        // with the default locale and time zone.
        assertEquals("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DATE_TAKEN + 2000), text(root, R.id.time));
        assertEquals("Width: 64", text(root, R.id.width));
        assertEquals("Height: 48", text(root, R.id.height));
        // Duration is hidden for photos; the video test shows it.
        assertEquals(View.GONE, root.findViewById(R.id.duration).getVisibility());
        // The size is integer kilobytes: a 3000-byte file would show as 3000 / 1024 = 2 KB.
        assertEquals("Size: " + first.length() / 1024 + " KB", text(root, R.id.size));
        assertEquals("Path: " + first.getPath(), text(root, R.id.path));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void photoDetailsWithoutLocationSayNo() {
        // second has no EXIF location, so the address line says no.
        ShowProductionImageActivity activity = start(1, first, second);
        View root = details(activity).getWindow().getDecorView();
        assertEquals("Name: IMG_2", text(root, R.id.title));
        assertEquals("Location: no", text(root, R.id.address));
        assertEquals("Width: 40", text(root, R.id.width));
    }

    @Test
    public void videoDetailsShowItsFrameSizeAndDuration() {
        ShowProductionImageActivity activity = start(1, first, video);
        View root = details(activity).getWindow().getDecorView();
        assertEquals("Name: VID_1", text(root, R.id.title));
        // Videos hide the address line; width, height and duration come from the sample file
        // copied in setUp.
        assertEquals(View.GONE, root.findViewById(R.id.address).getVisibility());
        assertEquals("Width: 160", text(root, R.id.width));
        assertEquals("Height: 120", text(root, R.id.height));
        assertEquals("Duration: 00:02", text(root, R.id.duration));
        assertEquals("Path: " + video.getPath(), text(root, R.id.path));
    }

    @Test
    public void editOpensTheEditorAndShowsTheSavedImageFirst() throws Exception {
        ShowProductionImageActivity activity = start(1, first, second);
        activity.findViewById(R.id.btn_edit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        // The editor's output path is chosen before the editor starts: same folder as the edited
        // photo, with a name of IMG_, eight digits, an underscore, six digits and .jpg.
        File edited = new File(activity.editedImagePath);
        assertEquals(second.getParentFile(), edited.getParentFile());
        assertTrue(edited.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

        // the editor saves, then is left through its own ending
        final EditImageActivity editor = setup(EditImageActivity.class, intent);
        // Save asks for confirmation in a dialog; the wait ends when the editor starts another
        // activity, by which point the file exists.
        editor.findViewById(R.id.edit_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertTrue(edited.isFile());
        // Backing out asks again in a dialog, and button1 is its positive button, which finishes
        // the editor.
        editor.onBackPressed();
        run(100);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(editor::isFinishing);
        run(100);
        assertFalse(activity.isFinishing());
        // Robolectric does not deliver results between activities, so the editor's OK result is
        // handed to the preview here.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        run(300);
        // The edited image is put first in the list and the screen jumps to it, with the list
        // fully opaque again.
        assertEquals(Arrays.asList(edited.getPath(), first.getPath(), second.getPath()), activity.imagePaths);
        assertEquals(0, activity.bannerLayoutManager.currentPosition);
        assertEquals("1/3", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(0, activity.layoutManager.findFirstVisibleItemPosition());
        assertEquals(1.0f, activity.recyclerView.getAlpha(), 0f);
    }

    @Test
    public void videoIconPlaysTheVideoAndASavedFrameIsShownFirst() throws Exception {
        ShowProductionImageActivity activity = start(1, first, video);
        // The play icon sits on the video's card and opens the player with the video's path.
        card(activity).findViewById(R.id.video_icon).performClick();
        run(100);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("saved_media_file"));

        File frame = photo("IMG_frame.jpg", 16, 12, DATE_TAKEN + 3000);
        // A saved video frame arrives as a local broadcast carrying its path; the preview prepends
        // it and scrolls to it, showing 1/3.
        Intent saved = new Intent("refresh_video_shoot_image");
        saved.putExtra("video_shoot_image_path", frame.getPath());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(saved);
        run(300);
        assertEquals(frame.getPath(), activity.imagePaths.get(0));
        assertEquals("1/3", text(activity.getWindow().getDecorView(), R.id.index_text));
        assertEquals(0, activity.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void albumButtonReturnsToTheGalleryWhichReloads() throws Exception {
        final ImageProductionActivity gallery = gallery();
        // The gallery's item count before the delete, used to confirm it reloads with one item
        // fewer.
        final int items = gallery.galleryAdapter.images.size();
        final ShowProductionImageActivity activity = tapFirstItem(gallery);
        List<String> received = listen("reload_image_from_sdcard");
        confirmDelete(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.imagePaths.size() == 2;
            }
        });

        activity.lastClickTime = 0;
        // After a delete, the album button finishes with the out animation, sends a single reload
        // broadcast and sets the reload preference.
        activity.findViewById(R.id.btn_album).performClick();
        run(100);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertEquals(Collections.singletonList("reload_image_from_sdcard"), received);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_reload_image_from_sdcard", false));
        // The gallery reacts to that broadcast by reloading, so its item count drops by one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.galleryAdapter.images.size() == items - 1;
            }
        });

        // with nothing deleted, an image saved meanwhile is read when the gallery is in front again
        ShowProductionImageActivity again = tapFirstItem(gallery);
        // This photo is saved after the second preview opened and nothing is deleted this time, so
        // no reload broadcast is involved.
        final File saved = photo("IMG_saved.jpg", 20, 10, System.currentTimeMillis());
        again.lastClickTime = 0;
        again.findViewById(R.id.btn_album).performClick();
        // started.get(0) is the gallery, the first activity this test set up; pausing and resuming
        // it brings it back to the front so it rereads media and clears the preference.
        started.get(0).pause().resume();
        waitFor(() -> gallery.galleryAdapter.images.stream().anyMatch(image -> saved.getPath().equals(image.path)));
        // The default of true here proves the preference was actually written as false, not merely
        // absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_reload_image_from_sdcard", true));
    }

    @Test
    public void albumButtonOpensTheAlbumAndBackEndsTheScreen() {
        // With selection from the gallery turned off, the bottom album button opens the gallery
        // activity itself and passes AlbumHolder.albumTitle as the album extra.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_select_image_from_gallery", false).apply();
        AlbumHolder.albumTitle = "Test";
        List<String> received = listen("reload_image_from_sdcard", "finish_activity");
        ShowProductionImageActivity activity = start(0, first, second);
        activity.findViewById(R.id.btn_album_bottom).performClick();
        assertTrue(activity.isFinishing());
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageProductionActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Test", album.getStringExtra("album"));

        activity = start(0, first, second);
        // Back finishes with the out animation and sends only finish_activity; the receiver has
        // heard nothing else since it was registered, so no reload broadcast went out.
        activity.findViewById(R.id.btn_back).performClick();
        run(100);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertEquals(Collections.singletonList("finish_activity"), received);
    }

    @Test
    public void rateShowsTheStarDialogWhoseStarsLeadToTheStoreOrFeedback() {
        ShowProductionImageActivity activity = start(0, first);
        activity.findViewById(R.id.btn_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five stars, after two seconds of clock, open the store page through a view intent and
        // close the dialog.
        dialog.findViewById(R.id.rate_star_5).performClick();
        run(2000);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zensatra.s20galaxy", store.getDataString());
        assertFalse(dialog.isShowing());

        activity.lastClickTime = 0;
        activity.findViewById(R.id.btn_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Three stars replace the star row with a feedback button and start nothing.
        dialog.findViewById(R.id.rate_star_3).performClick();
        run(2000);
        assertNull(dialog.findViewById(R.id.rate_star_view));
        assertEquals("Send feedback", ((TextView) dialog.findViewById(R.id.entra)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void primeAndCoinButtonsSendTheirBroadcastsAndABannerCloses() {
        List<String> received = listen("show_prime_view", "show_coin_system_view");
        ShowProductionImageActivity activity = start(0, first);
        // Each button sends its own local broadcast; the banner sends the same broadcast as the
        // prime button, giving three in this order.
        activity.findViewById(R.id.btn_prime).performClick();
        activity.lastClickTime = 0;
        activity.findViewById(R.id.btn_coins).performClick();
        activity.findViewById(R.id.prime_banner).performClick();
        run(100);
        assertEquals(Arrays.asList("show_prime_view", "show_coin_system_view", "show_prime_view"), received);

        // Closing the banner hides it and stores a preference, so a newly opened preview hides its
        // second banner from the start.
        activity.findViewById(R.id.prime_banner_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.prime_banner).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_close_preview_prime_banner", false));
        assertEquals(View.GONE, start(0, first).findViewById(R.id.second_prime_banner).getVisibility());
    }
}
