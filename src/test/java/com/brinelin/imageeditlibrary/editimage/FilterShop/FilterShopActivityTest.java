/*
 * Drives the filter store, FilterShopActivity, and the sticker store, FilterEffectShopActivity,
 * under Robolectric on a 360x1900 dp screen, which gives the lists room to lay out their rows for
 * row() to find. Each row's state comes from the default preferences, where a group key set to 1
 * marks a download, together with flags for the rating prompt, the Prime page and camera mode. The
 * stores report through results, toasts, dialogs and local broadcasts, which a receiver collects
 * in broadcasts. setUp resets the static state shared across tests, clickCount and the cached
 * connectivity service in NetworkUtils, and starts each test online over Wi-Fi. Download tests
 * write zips under ResourceHost.root() with ResourcePacks and poll with waitFor until preferences,
 * files or broadcasts show the outcome.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.net.NetworkUtils;
import com.base.common.util.RateDialogHelper;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.FilterShopAdapter;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import resourceserver.ResourceHost;
import resourceserver.ResourcePacks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1900dp")
public class FilterShopActivityTest {

    // portrait_b: the fourth group of the store
    private static final int PORTRAIT_B = 3;

    private Context app;
    private SharedPreferences prefs;
    /**
     * Holds every local broadcast with one of the actions registered in setUp, in arrival order;
     * received() filters it by action.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Registered in setUp and unregistered in tearDown, so a receiver never outlives its test.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // clickCount is a static counter that the rating prompt depends on, as
        // theFifthApplyShowsTheRatingDialogInstead shows by setting it to 4. Zeroing it keeps one
        // test's taps from shifting the next test's prompt.
        RateDialogHelper.clickCount = 0;
        // NetworkUtils keeps the connectivity service of the first context it is given
        Field connectivity = NetworkUtils.class.getDeclaredField("connectivityManager");
        connectivity.setAccessible(true);
        // Clearing the static field makes NetworkUtils fetch the service again from this test's
        // application, whose shadow network() controls.
        connectivity.set(null, null);
        network(true);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"all_download_successful", "show_prime_view", "click_filter_blonde",
                "finish_filtershop_activity", "finish_filter_effect_shop_activity", "apply_store_emoji"}) {
            filter.addAction(action);
        }
        // Registered on the application context; LocalBroadcastManager.getInstance keeps one
        // instance per process, so the activities' broadcasts reach this receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void listsTheElevenGroupsWithTheirState() {
        // A value of 1 under a group's key marks it downloaded; here that is portrait_m, the group
        // at position 4 checked below.
        prefs.edit().putInt("portrait_m", 1).apply();
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);
        // Eleven groups, at positions 0 to 10.
        assertEquals(11, list.getAdapter().getItemCount());

        View group = row(list, PORTRAIT_B);
        // Comparing constant states checks that the row shows that drawable resource without
        // comparing pixels.
        assertSame(store.getDrawable(R.drawable.filter_store_portrait_b).getConstantState(),
                ((ImageView) group.findViewById(R.id.background)).getDrawable().getConstantState());
        assertEquals("PORTRAIT", text(group, R.id.tv_filter_group_class));
        assertEquals("Blonde", text(group, R.id.tv_filter_group_name));
        assertEquals("(1.0M)", text(group, R.id.tv_filter_group_size));
        // the Prime flavour's groups are free to use; this flavour shows no NEW badge
        assertEquals(View.VISIBLE, group.findViewById(R.id.free).getVisibility());
        assertSame(store.getDrawable(R.drawable.filter_store_free_to_use).getConstantState(),
                ((ImageView) group.findViewById(R.id.free)).getDrawable().getConstantState());
        assertEquals(View.GONE, group.findViewById(R.id.apply).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.filter_new).getVisibility());
        assertEquals("Season", text(row(list, 10), R.id.tv_filter_group_name));

        // a downloaded group offers to apply it
        View downloaded = row(list, 4);
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.apply).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(R.id.free).getVisibility());
    }

    @Test
    public void tappingAFreeGroupDownloadsItsLutsAfterTheFirstRatingPrompt() throws Exception {
        Map<String, byte[]> luts = new LinkedHashMap<>();
        // Builds one LUT image per filter name of the group with ResourcePacks.lutPng and
        // swapRedBlue, then zips them at filter/portrait_b.zip under the resource host's root.
        for (String name : FilterNameTable.portraitBFilters) {
            luts.put(name, ResourcePacks.lutPng(16, ResourcePacks::swapRedBlue));
        }
        ResourcePacks.zip(new File(ResourceHost.root(), "filter/portrait_b.zip"), luts);
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);

        // the first tap asks for a rating
        row(list, PORTRAIT_B).findViewById(R.id.background).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Enjoy S20 Camera?", ((TextView) rating.findViewById(R.id.title)).getText().toString());
        // The first tap only sets prime_first_show_mix_rate_dialog and opens the prompt, so the
        // group still shows as free and is not downloading.
        assertTrue(prefs.getBoolean("prime_first_show_mix_rate_dialog", false));
        assertEquals(View.VISIBLE, row(list, PORTRAIT_B).findViewById(R.id.free).getVisibility());
        rating.dismiss();

        View group = row(list, PORTRAIT_B);
        // With the prompt already shown, the second tap starts the download, and the row swaps the
        // free badge for the download view.
        group.findViewById(R.id.background).performClick();
        assertEquals(View.VISIBLE, group.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.free).getVisibility());

        // Waits for the broadcast sent once the whole group is in place.
        waitFor(() -> !received("all_download_successful").isEmpty());
        assertEquals("portrait_b", received("all_download_successful").get(0).getStringExtra("flag"));
        // The group's key becomes 1, the same marker listsTheElevenGroupsWithTheirState uses for a
        // downloaded group.
        assertEquals(1, prefs.getInt("portrait_b", 0));
        File dir = new File(app.getFilesDir(), "filter/portrait_b");
        // Each LUT is unpacked into filesDir/filter/portrait_b, and the zip does not remain there.
        for (String name : FilterNameTable.portraitBFilters) {
            assertTrue(name, new File(dir, name).isFile());
        }
        assertFalse(new File(dir, "portrait_b.zip").exists());
        assertEquals(View.VISIBLE, row(list, PORTRAIT_B).findViewById(R.id.apply).getVisibility());
        assertEquals(View.GONE, row(list, PORTRAIT_B).findViewById(R.id.download).getVisibility());
    }

    @Test
    public void applyingADownloadedGroupReturnsItToTheFilterPanel() {
        prefs.edit().putInt("portrait_b", 1).apply();
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);

        // Apply ends the store with result code 1 and the group's key in apply_filter, for the
        // activity that opened it with request code 1.
        row(list, PORTRAIT_B).findViewById(R.id.apply).performClick();
        assertTrue(store.isFinishing());
        assertEquals(1, shadowOf(store).getResultCode());
        assertEquals("portrait_b", shadowOf(store).getResultIntent().getStringExtra("apply_filter"));
    }

    @Test
    public void inCameraModeApplyAsksTheCameraForTheFilterAndEndsBothStores() {
        // With main_filter_more true, apply sends click_filter_blonde instead of a result and
        // finishes both stores.
        prefs.edit().putInt("portrait_b", 1).putBoolean("main_filter_more", true).apply();
        // The sticker store is opened first so that its finishing can be checked as well.
        FilterEffectShopActivity stickers = Robolectric.buildActivity(FilterEffectShopActivity.class).setup().get();
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);

        row(list, PORTRAIT_B).findViewById(R.id.apply).performClick();
        // Idle delivers the local broadcasts.
        idle();
        assertEquals(1, received("click_filter_blonde").size());
        assertTrue(store.isFinishing());
        assertTrue(stickers.isFinishing());
        assertNull(shadowOf(store).getResultIntent());
    }

    @Test
    public void aLockedGroupStaysLockedAndItsVideoIsNotThere() throws Exception {
        // once the user has seen the Prime page, the groups are Prime's
        prefs.edit().putBoolean("is_the_user_show_prime_view", true).apply();
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);
        // With the Prime page seen, the badge is the Prime selector instead of the free-to-use
        // drawable.
        assertEquals(R.drawable.selector_filter_store_prime,
                shadowOf(((ImageView) row(list, PORTRAIT_B).findViewById(R.id.free)).getDrawable()).getCreatedFromResId());

        // A tap on a locked group only asks for the Prime page by broadcast, with no dialog and no
        // download.
        row(list, PORTRAIT_B).findViewById(R.id.background).performClick();
        idle();
        assertEquals(1, received("show_prime_view").size());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, row(list, PORTRAIT_B).findViewById(R.id.download).getVisibility());

        // the unlock dialog, as the test flavour's tap shows it, offers a video: there is no ad
        Method showUnlockDialog = FilterShopAdapter.class.getDeclaredMethod("showUnlockDialog",
                FilterShopAdapter.class, Context.class, int.class);
        showUnlockDialog.setAccessible(true);
        showUnlockDialog.invoke(null, list.getAdapter(), store, PORTRAIT_B);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Position 3 is the fourth group, so both the thumbnail and the reward name use 4:
        // ic_filter_videoad_thum4 here and filter_4 below.
        assertSame(store.getDrawable(R.drawable.ic_filter_videoad_thum4).getConstantState(),
                ((ImageView) dialog.findViewById(R.id.logo)).getDrawable().getConstantState());

        dialog.findViewById(R.id.watch_video).performClick();
        idle();
        // Watch video records filter_4 as the pending reward, but with no video available it only
        // shows a toast. Nothing is unlocked, and the dialog stays open.
        assertEquals("filter_4", FilterShopActivity.rewardedFilter);
        assertEquals("No video available", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("unlock_filter_4", false));
        assertTrue(dialog.isShowing());

        // The Prime button closes the dialog and sends a second show_prime_view, and the group
        // stays locked.
        dialog.findViewById(R.id.prime).performClick();
        idle();
        assertEquals(2, received("show_prime_view").size());
        assertFalse(dialog.isShowing());
        View group = row(list, PORTRAIT_B);
        assertEquals(View.VISIBLE, group.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.apply).getVisibility());
        // The group's folder was never created.
        assertFalse(new File(app.getFilesDir(), "filter/portrait_b").exists());
    }

    @Test
    public void theFifthApplyShowsTheRatingDialogInstead() {
        prefs.edit().putInt("portrait_b", 1).apply();
        // With the counter at 4, the next apply is the fifth; it shows the rating dialog and does
        // not finish the store.
        RateDialogHelper.clickCount = 4;
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);

        row(list, PORTRAIT_B).findViewById(R.id.apply).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals("Enjoy S20 Camera?", ((TextView) rating.findViewById(R.id.title)).getText().toString());
        assertFalse(store.isFinishing());
        assertTrue(prefs.getBoolean("prime_other_show_mix_rate_dialog", false));

        // the next apply goes through
        row(list, PORTRAIT_B).findViewById(R.id.apply).performClick();
        // Result code 1 is the same result a plain apply returns.
        assertEquals(1, shadowOf(store).getResultCode());
    }

    @Test
    public void theStickerStoreDownloadsAPackAndAppliesItOnlyInCameraMode() throws Exception {
        // The emoji pack is a zip holding one 32x32 PNG at emojis/emoji_01.png, served at
        // sticker/emojis.zip.
        ResourcePacks.zip(new File(ResourceHost.root(), "sticker/emojis.zip"), Collections.singletonMap(
                "emojis/emoji_01.png", ResourcePacks.png(32, 32, (x, y) -> 0xFFFFD54F)));
        FilterEffectShopActivity stickers = openStickerStore();
        RecyclerView list = stickers.findViewById(R.id.effect_shop_list);
        // Six packs, with EMOJI at position 0 and STAR at position 5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("STAR", text(row(list, 5), R.id.text_name));
        View emoji = row(list, 0);
        assertEquals("EMOJI", text(emoji, R.id.text_name));
        // the titles draw in the store's font, not in the default one
        TextView name = emoji.findViewById(R.id.text_name);
        // Copies the title's paint with only the typeface set to the default. If the widths of
        // "EMOJI" differ by more than half a pixel, the title is drawn in another font.
        Paint plain = new Paint(name.getPaint());
        plain.setTypeface(Typeface.DEFAULT);
        assertNotEquals(plain.measureText("EMOJI"), name.getPaint().measureText("EMOJI"), 0.5f);

        // Tapping free opens a dialog whose bar shows the download's progress.
        emoji.findViewById(R.id.free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberProgressBar progress = dialog.findViewById(R.id.number_bar);
        File pack = new File(app.getFilesDir(), "Scamera/Sticker/emojis");
        // download_emoji turns true once the pack is in place; by then the dialog is closed and
        // the bar stands at 100.
        waitFor(() -> prefs.getBoolean("download_emoji", false));
        assertFalse(dialog.isShowing());
        assertEquals(100, progress.getProgress());
        assertTrue(new File(pack, "emoji_01.png").isFile());
        // The preference named emojis holds the path the zip was saved to. The zip is gone after
        // unpacking, which leaves the images under filesDir/Scamera/Sticker/emojis.
        File zip = new File(prefs.getString("emojis", null));
        assertEquals("emojis.zip", zip.getName());
        assertFalse(zip.exists());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.apply).getVisibility());

        // Outside camera mode, apply sends no broadcast and the store stays open.
        row(list, 0).findViewById(R.id.apply).performClick();
        idle();
        assertTrue(received("apply_store_emoji").isEmpty());
        assertFalse(stickers.isFinishing());

        prefs.edit().putBoolean("main_filter_more", true).apply();
        // With main_filter_more set, the same apply sends apply_store_emoji and finishes the
        // sticker store.
        row(list, 0).findViewById(R.id.apply).performClick();
        idle();
        assertEquals(1, received("apply_store_emoji").size());
        assertTrue(stickers.isFinishing());
    }

    @Test
    public void withoutNetworkNeitherStoreDownloads() {
        // Disconnects Wi-Fi; mobile is always disconnected, so there is no network at all.
        network(false);
        // The rating prompt is marked as shown, so the tap goes straight to the network check.
        prefs.edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
        FilterShopActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.filter_shop_list);
        row(list, PORTRAIT_B).findViewById(R.id.background).performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(list, PORTRAIT_B).findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, row(list, PORTRAIT_B).findViewById(R.id.download).getVisibility());

        ShadowToast.reset();
        FilterEffectShopActivity stickers = openStickerStore();
        RecyclerView stickerList = stickers.findViewById(R.id.effect_shop_list);
        // The sticker store checks the network before opening its progress dialog, so no dialog is
        // shown.
        row(stickerList, 0).findViewById(R.id.free).performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedDownloadLandsNothing() throws Exception {
        // neither pack is on the server
        new File(ResourceHost.root(), "filter/season.zip").delete();
        new File(ResourceHost.root(), "sticker/stars.zip").delete();
        prefs.edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
        FilterShopActivity store = openStore();
        // Starts the download of the Season group at position 10, whose zip was just deleted.
        row(store.findViewById(R.id.filter_shop_list), 10).findViewById(R.id.background).performClick();

        FilterEffectShopActivity stickers = openStickerStore();
        RecyclerView stickerList = stickers.findViewById(R.id.effect_shop_list);
        // Tries the STAR pack at position 5, whose zip is also gone.
        row(stickerList, 5).findViewById(R.id.free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        // The failure writes "Error!" into the dialog and then closes it.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Error!", content.getText().toString());
        // download_star is stored as false rather than left unset.
        assertTrue(prefs.contains("download_star"));
        assertFalse(prefs.getBoolean("download_star", true));
        assertFalse(new File(app.getFilesDir(), "Scamera/Sticker/stars").exists());
        assertEquals(View.VISIBLE, row(stickerList, 5).findViewById(R.id.free).getVisibility());

        // the filter group's request has ended too by now
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        // No group finished: no broadcast, the season key stays 0, and its folder is missing or
        // empty.
        assertTrue(received("all_download_successful").isEmpty());
        assertEquals(0, prefs.getInt("season", 0));
        String[] files = new File(app.getFilesDir(), "filter/season").list();
        assertTrue(files == null || files.length == 0);
    }

    /** Opens the store as the filter panel does: startActivityForResult with request code 1. */
    private FilterShopActivity openStore() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(editor, FilterShopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        editor.startActivityForResult(intent, 1);
        // The editor's shadow records the request, and the store is built from that same intent so
        // it runs as a for-result start.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        FilterShopActivity store = Robolectric.buildActivity(FilterShopActivity.class, started.intent).setup().get();
        idle();
        return store;
    }

    /** Opens the sticker store by its name, as the start does. */
    private FilterEffectShopActivity openStickerStore() {
        // The intent names the class as a string and carries no extras.
        Intent intent = new Intent().setClassName(app, FilterEffectShopActivity.class.getName());
        FilterEffectShopActivity stickers = Robolectric.buildActivity(FilterEffectShopActivity.class, intent).setup().get();
        idle();
        return stickers;
    }

    private View row(RecyclerView list, int position) {
        // Idles first so pending adapter updates are bound. A position that is not laid out has no
        // holder, and the assertion then fails naming the row.
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<Intent> received(String action) {
        // Filters the recorded broadcasts by action in arrival order, returning a new list each
        // call, so a list taken earlier does not grow.
        List<Intent> found = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * Sets Wi-Fi to the given state and mobile always to disconnected, so true means Wi-Fi only
     * and false means no network.
     */
    private void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    private static void idle() {
        // Unlike the editor test's idle, this advances the main looper's clock by 20 ms, so tasks
        // delayed by up to that much also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the download threads run, idling the main thread, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of idle, check and a 20 ms sleep. The check follows the idle, so
        // results that download threads post to the main looper are seen in the same round.
        for (int i = 0; i < 250; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
