/*
 * Checks the editor's filter panel under Robolectric with native graphics: built-in presets and
 * tone curves, LUT groups written into the app's files folder, art and halo packs fetched from a
 * local resource server, the intensity bar, apply and cancel, and the broadcasts that report
 * errors or newly stored groups. setUp writes a 400 by 300 photo, red on the left and grey on the
 * right, and openFilterPanel starts the editor on it and opens the panel from the menu. A preview
 * is judged by drawing the main view's drawable into a bitmap and comparing two sample pixels with
 * the editor's photo. A Bitmap shadow installed for the whole class lets one test make bitmap
 * creation fail, through a static flag that test must reset.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.providers.media.MediaProvider;
import com.base.common.net.NetworkUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.PortraitBFilter;
import com.brinelin.imageeditlibrary.editimage.filterlist.FilterAdapter;
import com.brinelin.imageeditlibrary.editimage.filterlist.MaskFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.resource.FilterResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import resourceserver.ResourceHost;
import resourceserver.ResourcePacks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// for the whole class: a shadow set for one test can miss bitmaps that a task of the test before still makes
@Config(shadows = FilterListFragmentTest.ShadowFullMemoryBitmap.class)
public class FilterListFragmentTest {
    /**
     * Mid grey for the photo's right half; the swapping LUT leaves it grey, which the LUT test
     * relies on.
     */
    private static final int GREY = Color.rgb(128, 128, 128);

    /**
     * Written anew by setUp before every test.
     */
    private File source;
    private Context context;

    /** The device's memory, which has no room for a new bitmap while it is full. */
    @Implements(value = Bitmap.class, callNativeMethodsByDefault = true)
    public static class ShadowFullMemoryBitmap extends ShadowNativeBitmap {
        /**
         * Static, so the test and the editor's code share one switch; it stays set across tests
         * unless reset, hence the finally where it is set.
         */
        static boolean full;

        @Implementation
        protected static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
            if (full) {
                throw new OutOfMemoryError();
            }
            // The reflector's direct call reaches Bitmap's own createBitmap, bypassing this
            // shadow, so the call neither recurses nor fails while memory is not full.
            return reflector(BitmapCreator.class).createBitmap(width, height, config);
        }
    }

    /**
     * Static and Direct make the call target the original static method rather than the shadowed
     * one.
     */
    @ForType(Bitmap.class)
    interface BitmapCreator {
        @Static
        @Direct
        Bitmap createBitmap(int width, int height, Bitmap.Config config);
    }

    @Before
    public void setUp() throws Exception {
        // Registers the media provider under the authority media, and points the public folders at
        // the external storage root so DCIM resolves under it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        context = RuntimeEnvironment.getApplication();
        // the connectivity service of this test's device
        Field manager = NetworkUtils.class.getDeclaredField("connectivityManager");
        manager.setAccessible(true);
        manager.set(null, null);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // a photo: red on the left, grey on the right
        source = new File(dir, "source.png");
        // The whole bitmap is filled red first, then x 200 to 399 are overwritten grey on every
        // row.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int y = 0; y < 300; y++) {
            for (int x = 200; x < 400; x++) {
                bitmap.setPixel(x, y, GREY);
            }
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The editor as the preview starts it, with the filter panel opened from its menu. */
    private EditImageActivity openFilterPanel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The output, out.jpg, sits beside the source; the editor is built from the intent
        // Robolectric recorded instead of launching.
        EditImageActivity.start(host, source.getAbsolutePath(), new File(source.getParent(), "out.jpg").getAbsolutePath(), "single_image_to_edit");
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        // The idle after the menu click lets the panel's page and tabs appear before the test
        // reads them.
        activity.findViewById(R.id.menu_filter).performClick();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the looper clock by 50 ms each time, so short delayed posts run as well as
        // those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main thread while the tasks and downloads run, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of an idle and a 20 ms sleep, several seconds in all, before the test
        // fails.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The photo that the main view shows. */
    private static Bitmap shown(EditImageActivity activity) {
        // Drawing the drawable at its intrinsic size yields the bitmap the view holds, free of the
        // view's on-screen scaling.
        Drawable drawable = activity.mainImage.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the thumbnail at position in the panel's list. */
    private static void tapFilter(EditImageActivity activity, int position) {
        // Scrolling and idling lay out the holder first, since findViewHolderForAdapterPosition
        // returns null for a position not laid out; the click goes to the icon child.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filters_list);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon).performClick();
    }

    private static boolean showsOriginal(EditImageActivity activity) {
        // Two samples, (10, 10) in the red half and (300, 10) in the grey half, must both equal
        // the editor's photo.
        Bitmap shown = shown(activity);
        return shown.getPixel(10, 10) == activity.originalBitmap.getPixel(10, 10)
                && shown.getPixel(300, 10) == activity.originalBitmap.getPixel(300, 10);
    }

    /** Each group's LUT images as the store leaves them; the first swaps red and blue. */
    private void storeGroup(String group, String prefFlag) throws Exception {
        // Writes one LUT image of size 16 for each path the store uses for the group, taking
        // sample maps in turn from offset 3, then sets the group's flag to 1 in the default
        // preferences.
        String[] paths = FilterShop.buildFilterPaths(context.getFilesDir().getAbsolutePath(), group);
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ResourcePacks.lutPng(16, ResourcePacks.SAMPLE_MAPS[(i + 3) % ResourcePacks.SAMPLE_MAPS.length]));
        }
        // apply writes to disk later but updates the in-memory preferences at once, so the editor
        // started next sees the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(prefFlag, 1).apply();
    }

    @Test
    public void opensOnThePhotoWithTheDownloadedGroupsTabs() throws Exception {
        storeGroup("season", "season");
        EditImageActivity activity = openFilterPanel();

        // Mode 2 is the filter panel, and the pager shows its page while the photo is still
        // unfiltered.
        assertEquals(2, activity.editMode);
        assertEquals(EditImageActivity.INDEX_FILTER, activity.viewPager.getCurrentItem());
        assertTrue(showsOriginal(activity));
        // The four built-in tabs and the season tab stored above are all on screen.
        for (int id : new int[]{R.id.filters_vintage, R.id.filters_fruit, R.id.filters_art, R.id.filters_halo, R.id.filters_season}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Until a tab is chosen the filter list layout stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.filters_outside_v).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.filters_layout).getVisibility());
    }

    @Test
    public void vintagePresetPreviewsOnThePhoto() throws Exception {
        final EditImageActivity activity = openFilterPanel();
        activity.findViewById(R.id.filters_vintage).performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filters_list);
        // The vintage tab lists 12 presets.
        assertEquals(12, list.getAdapter().getItemCount());

        tapFilter(activity, 6); // BW
        waitFor(() -> !showsOriginal(activity));
        Bitmap shown = shown(activity);
        int red = shown.getPixel(10, 10);
        // The black-and-white preset turns the red half into equal red, green and blue.
        assertEquals(Color.red(red), Color.blue(red));
        assertEquals(Color.red(red), Color.green(red));

        // Position 0 restores the unfiltered photo at once, with no wait.
        tapFilter(activity, 0);
        assertTrue(showsOriginal(activity));
    }

    @Test
    public void vintageThumbnailsDoneAfterTheListScrolledStayWithTheirFilters() throws Exception {
        EditImageActivity activity = openFilterPanel();
        // the thumbnail tasks wait until let run
        List<Runnable> tasks = new ArrayList<>();
        // Every AsyncTask started from here is added to this list instead of running, so the test
        // decides when thumbnails finish.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        activity.findViewById(R.id.filters_vintage).performClick();
        idle();
        // Runs the tasks queued so far, before any scrolling.
        runAll(tasks);
        // to the end and back, item by item, before the last items' thumbnails are done
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filters_list);
        // Twelve 60-pixel steps right and twelve back, idling after each, so holders are recycled
        // and rebound while the later tasks wait.
        for (int dx : new int[]{60, -60}) {
            for (int i = 0; i < 12; i++) {
                list.scrollBy(dx, 0);
                idle();
            }
        }
        // The remaining tasks run only now, after their holders may have been bound to other
        // positions.
        runAll(tasks);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder shown = list.getChildViewHolder(list.getChildAt(i));
            // A fresh holder bound at the same position shows which bitmap belongs there; the
            // visible holder must show that very instance, so no late thumbnail landed on a
            // recycled holder.
            RecyclerView.ViewHolder fresh = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(fresh, shown.getAdapterPosition());
            assertSame(thumbnail(fresh), thumbnail(shown));
        }
    }

    private static void runAll(List<Runnable> tasks) {
        // Tasks run in the order queued; any a task queues while running are picked up by the same
        // loop, and the final idle delivers their results to the main thread.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
        idle();
    }

    private static Bitmap thumbnail(RecyclerView.ViewHolder holder) {
        // Expects the icon to hold a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.icon)).getDrawable()).getBitmap();
    }

    @Test
    public void fruitToneCurvePreviewsOnThePhoto() throws Exception {
        final EditImageActivity activity = openFilterPanel();
        activity.findViewById(R.id.filters_fruit).performClick();
        tapFilter(activity, 1);
        waitFor(() -> !showsOriginal(activity));
        // the first fruit curve darkens the mid tones
        assertTrue(Color.red(shown(activity).getPixel(300, 10)) < 128);
    }

    @Test
    public void artAndHaloPacksDownloadOnFirstUseThenPreviewTheirOverlays() throws Exception {
        // Packs of 12 overlays are placed where the local resource server serves them, so the
        // first tap on each tab downloads its pack.
        ResourcePacks.writeOverlayPack(new File(ResourceHost.root(), "resource/ArtFilters.zip"), "art", 12, false);
        ResourcePacks.writeOverlayPack(new File(ResourceHost.root(), "resource/HaloFilters.zip"), "halo", 12, true);
        final EditImageActivity activity = openFilterPanel();

        activity.findViewById(R.id.filters_art).performClick();
        // Right after the tap the tab's download icon is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.download_art).getVisibility());
        // Both must hold: the pack recorded as downloaded and its list on screen.
        waitFor(() -> FilterResources.isArtFilterDownloaded(context) && activity.findViewById(R.id.filters_layout).isShown());
        assertEquals(12, new File(FilterResources.getArtFilterPath(context)).list().length);
        assertTrue(((RecyclerView) activity.findViewById(R.id.filters_list)).getAdapter() instanceof FilterAdapter);
        tapFilter(activity, 1);
        assertFalse(showsOriginal(activity));
        // The overlay preview keeps the photo's 400-pixel width.
        assertEquals(400, shown(activity).getWidth());

        // Back returns to the tabs so the halo tab can be chosen.
        activity.findViewById(R.id.filters_back_to_type).performClick();
        activity.findViewById(R.id.filters_halo).performClick();
        waitFor(() -> FilterResources.isHaloFilterDownloaded(context) && activity.findViewById(R.id.filters_layout).isShown());
        assertEquals(12, new File(FilterResources.getHaloFilterPath(context)).list().length);
        // Halo overlays use the mask adapter, art overlays the plain one.
        assertTrue(((RecyclerView) activity.findViewById(R.id.filters_list)).getAdapter() instanceof MaskFilterAdapter);
        tapFilter(activity, 2);
        assertFalse(showsOriginal(activity));
    }

    @Test
    public void aPackDownloadFailsWithoutNetworkOrWhenTheServerLacksIt() throws Exception {
        // With the halo pack gone from the server, the second case below has nothing to fetch.
        new File(ResourceHost.root(), "resource/HaloFilters.zip").delete();
        final EditImageActivity activity = openFilterPanel();

        // no network: said, nothing fetched
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        activity.findViewById(R.id.filters_halo).performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertFalse(FilterResources.isHaloFilterDownloaded(context));

        // the server has no such pack: "error!", the download icon is back
        Field manager = NetworkUtils.class.getDeclaredField("connectivityManager");
        manager.setAccessible(true);
        manager.set(null, null);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.filters_halo).performClick();
        // The server has no halo pack, so the download ends in the error toast, the download icon
        // returns and the list stays hidden.
        waitFor(() -> "error!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_halo).getVisibility());
        assertFalse(FilterResources.isHaloFilterDownloaded(context));
        assertEquals(View.GONE, activity.findViewById(R.id.filters_layout).getVisibility());
    }

    @Test
    public void aLutGroupPreviewsItsLutAndIntensityBlendsIt() throws Exception {
        storeGroup("season", "season");
        final EditImageActivity activity = openFilterPanel();
        activity.findViewById(R.id.filters_season).performClick();
        tapFilter(activity, 1);
        waitFor(() -> !showsOriginal(activity));
        // the LUT swaps red and blue: the red half turns blue, the grey half stays grey
        int pixel = shown(activity).getPixel(10, 10);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 15);
        // OR with 0xFF000000 forces full alpha, so only the colour channels take part in the
        // comparison.
        assertEquals(GREY, shown(activity).getPixel(300, 10) | 0xFF000000, 0x030303);

        // tapping it again shows the intensity bar; 0 gives the original back, 50 half of each
        assertEquals(View.VISIBLE, activity.filterAdjustLayout.getVisibility());
        tapFilter(activity, 1);
        // A second tap on the selected filter hides the bar, a third shows it again.
        assertEquals(View.GONE, activity.filterAdjustLayout.getVisibility());
        tapFilter(activity, 1);
        assertEquals(View.VISIBLE, activity.filterAdjustLayout.getVisibility());
        // At intensity 0 the blend equals the photo.
        drag(activity.alphaSeekBar, 0);
        assertTrue(showsOriginal(activity));
        drag(activity.alphaSeekBar, 50);
        pixel = shown(activity).getPixel(10, 10);
        // At 50, red 255 and blue 0 meet near half: about 128 red and 127 blue, within 4.
        assertEquals(128, Color.red(pixel), 4);
        assertEquals(127, Color.blue(pixel), 4);
        assertEquals("50", activity.alphaValueText.getText().toString());
    }

    @Test
    public void intensityWithNoMemoryForTheBlendSaysEditError() throws Exception {
        storeGroup("season", "season");
        final EditImageActivity activity = openFilterPanel();
        activity.findViewById(R.id.filters_season).performClick();
        tapFilter(activity, 1);
        waitFor(() -> !showsOriginal(activity));
        // no room for the blend of the photo and its filter
        ShadowFullMemoryBitmap.full = true;
        // The finally clears the flag even if the drag throws, so later tests, and tasks still
        // running from this one, can make bitmaps.
        try {
            drag(activity.alphaSeekBar, 50);
        } finally {
            ShadowFullMemoryBitmap.full = false;
        }
        // The error toast is posted to the main thread, so the looper runs before it is read.
        idle();
        assertEquals("Edit error", ShadowToast.getTextOfLatestToast());
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress reports a change not made by the user; the direct listener calls mimic a
        // finger moving and lifting.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void applyMakesThePreviewThePhotoCancelAndBackRestore() throws Exception {
        storeGroup("season", "season");
        final EditImageActivity activity = openFilterPanel();
        // Kept by reference to tell cancel from apply.
        final Bitmap original = activity.originalBitmap;

        // ✗: the photo stays
        activity.findViewById(R.id.filters_season).performClick();
        tapFilter(activity, 1);
        waitFor(() -> !showsOriginal(activity));
        activity.findViewById(R.id.edit_cancel).performClick();
        assertSame(original, activity.originalBitmap);
        assertTrue(showsOriginal(activity));
        // Cancel returns to mode 0 and the main page.
        assertEquals(0, activity.editMode);
        assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());

        // back from a list returns to the tabs
        activity.findViewById(R.id.menu_filter).performClick();
        activity.findViewById(R.id.filters_season).performClick();
        assertTrue(activity.findViewById(R.id.filters_layout).isShown());
        activity.findViewById(R.id.filters_back_to_type).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.filters_layout).getVisibility());

        // ✓ after a blend: the blended photo becomes the editor's photo
        activity.findViewById(R.id.filters_season).performClick();
        tapFilter(activity, 1);
        waitFor(() -> !showsOriginal(activity));
        // The second tap opens the intensity bar; 100 keeps the full filter in the blend.
        tapFilter(activity, 1);
        drag(activity.alphaSeekBar, 100);
        activity.commitButton.performClick();
        // The applied photo can replace the editor's after the click returns, so the test polls
        // for the new reference.
        waitFor(() -> activity.originalBitmap != original);
        assertEquals(400, activity.originalBitmap.getWidth());
        // The red half is now blue, as the LUT maps it.
        assertTrue(Color.blue(activity.originalBitmap.getPixel(10, 10)) > 240);
        assertEquals(0, activity.editMode);
        assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());

        // the next session starts from the new photo and leaves it alive
        final Bitmap applied = activity.originalBitmap;
        activity.findViewById(R.id.menu_filter).performClick();
        activity.findViewById(R.id.filters_vintage).performClick();
        tapFilter(activity, 6);
        waitFor(() -> !showsOriginal(activity));
        activity.findViewById(R.id.edit_cancel).performClick();
        assertSame(applied, activity.originalBitmap);
        // Cancelling a later session must not recycle the applied photo, which the main view shows
        // again.
        assertFalse(applied.isRecycled());
    }

    @Test
    public void anEditErrorIsShownAndResetsThePanel() throws Exception {
        EditImageActivity activity = openFilterPanel();
        activity.findViewById(R.id.filters_vintage).performClick();
        // The editor listens for this local broadcast action; sending it directly reports an edit
        // error.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("edit error"));
        idle();
        assertEquals("Edit error", ShadowToast.getTextOfLatestToast());
        // A full second of looper time lets work posted after the toast run, so the panel is reset
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.editMode);
        assertEquals(View.GONE, activity.findViewById(R.id.filters_layout).getVisibility());
        assertTrue(showsOriginal(activity));
    }

    @Test
    public void aGroupFromTheStoreShowsItsTabAndTheStoresResultOpensIt() throws Exception {
        EditImageActivity activity = openFilterPanel();
        // The portrait B tab stays hidden before its group is stored.
        assertEquals(View.GONE, activity.findViewById(R.id.filters_portrait_b).getVisibility());

        // the store has downloaded the group
        storeGroup("portrait_b", "portrait_b");
        // The store's success broadcast carries the group's display name and flag; receiving it
        // shows the tab.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("all_download_successful")
                .putExtra("urlGroupName", "Portrait B").putExtra("flag", "portrait_b"));
        idle();
        assertTrue(activity.findViewById(R.id.filters_portrait_b).isShown());

        // the store, opened for a result, answers with the group to apply
        activity.findViewById(R.id.filter_shop).performClick();
        // The store must be opened for a result and without FLAG_ACTIVITY_NEW_TASK, since a launch
        // into a new task cannot return a result to this activity.
        Intent shop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(shop.getComponent().getClassName().endsWith("FilterShopActivity"));
        assertEquals(0, shop.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Result code 1 with apply_filter set to portrait_b opens that group's list with its own
        // adapter.
        shadowOf(activity).receiveResult(shop, 1, new Intent().putExtra("apply_filter", "portrait_b"));
        idle();
        assertTrue(activity.findViewById(R.id.filters_layout).isShown());
        assertTrue(((RecyclerView) activity.findViewById(R.id.filters_list)).getAdapter() instanceof PortraitBFilter);
    }
}
