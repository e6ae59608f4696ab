/*
 * Drives EditImageActivity under Robolectric with native graphics, from the way it is started to
 * its panels, compare button, save dialog, share page, leave dialog, broadcasts and error toasts.
 * setUp gives each test a fresh 2000x1500 red JPEG in the shadow DCIM folder and names an output
 * path beside it, which open passes to the editor through its static start method. Work the editor
 * finishes on other threads is awaited by loops that idle the main looper and sleep, for up to 250
 * rounds. Results are read back from the editor's fields and views, the started intents, the
 * latest dialog or toast, preferences, the written file and a MediaStore query.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.base.common.ShareActivity;
import com.brinelin.imageeditlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * The red JPEG each test edits, rewritten in setUp.
     */
    private File source;
    /**
     * The path the editor is told to save to; setUp only names it, so the file exists only after a
     * save.
     */
    private File output;

    @Before
    public void setUp() throws Exception {
        // Registers a media provider under the "media" authority, so the MediaStore row a save
        // adds and the query in assertMediaRow have a provider to reach.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // a device's storage: DCIM inside the external storage, the FileProvider's external-path
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // the FileProvider keeps the roots it read first, and each test has its own storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence setAccessible here and get(null) on the next
        // line.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The per-test storage has no DCIM folder until mkdirs creates it; the source and output
        // files both live in it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        source = new File(dir, "source.jpg");
        // The 2000 pixel width is asserted later on originalBitmap, so the editor is checked to
        // load the photo at full size; at 2000x1500 the photo has a 4:3 ratio.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The source is a JPEG, while the save test asks for PNG, so the PNG signature that
            // assertPng checks can only come from the editor's own encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        output = new File(dir, "IMG_edited.jpg");
    }

    /** Starts the editor as the preview does and returns it laid out. */
    private EditImageActivity open(String srcPath, String outPath) {
        // The host activity only records the intent that start issues. The test checks that it
        // names the editor and then builds the editor from that same intent, so the extras the
        // editor reads are exactly the ones start put in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(host, srcPath, outPath, "single_image_to_edit");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Idles so that work posted during setup has run before callers read view sizes or the
        // loaded bitmap.
        idle();
        return activity;
    }

    /**
     * Runs the tasks now due on the main looper; it does not wait for other threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the save thread run until the editor starts an activity or shows a message. */
    private static Intent waitForSave(Activity activity) throws InterruptedException {
        // At most 250 rounds of idling and a 20 ms sleep, about five seconds in all, before the
        // test fails.
        for (int i = 0; i < 250; i++) {
            idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // A toast also ends the wait, because that is how save errors show; then
            // getNextStartedActivity returns null, which saveErrors asserts.
            if (next != null || ShadowToast.getLatestToast() != null) {
                // getNextStartedActivity removes the intent, unlike the peek above, so the second
                // save in a test must start a new activity to be seen.
                return shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("save did not finish");
    }

    /**
     * Sends a single event at the view's centre. Callers choose downTime and time so that a series
     * of calls forms a gesture, such as a double tap or a press held for 100 ms, and the event
     * goes back to its pool after dispatch.
     */
    private static void touch(View view, int action, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensThePhotoFittedAndZoomingInClosesTheKeyboard() {
        EditImageActivity activity = open(source.getAbsolutePath(), output.getAbsolutePath());
        // The editor keeps the source's full 2000 pixel width in originalBitmap.
        assertEquals(2000, activity.originalBitmap.getWidth());
        RectF rect = activity.mainImage.getBitmapRect();
        assertTrue(activity.mainImage.getWidth() > 0);
        // The photo is fitted when its rect spans the view's width to within 1 px and, at 4:3, is
        // no taller than the view.
        assertEquals(activity.mainImage.getWidth(), rect.width(), 1f);
        assertTrue(rect.height() <= activity.mainImage.getHeight());

        // the keyboard of the tag text is up; a double tap zooms in and closes it
        activity.findViewById(R.id.menu_tag).performClick();
        View input = activity.findViewById(R.id.text_input);
        // The keyboard is raised through InputMethodManager so that its shadow can report
        // visibility before and after the gesture.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Two 50 ms taps whose downs are 150 ms apart fall within the platform's default
        // double-tap timeout, so the view receives a double tap.
        long t = SystemClock.uptimeMillis();
        touch(activity.mainImage, MotionEvent.ACTION_DOWN, t, t);
        touch(activity.mainImage, MotionEvent.ACTION_UP, t, t + 50);
        touch(activity.mainImage, MotionEvent.ACTION_DOWN, t + 150, t + 150);
        touch(activity.mainImage, MotionEvent.ACTION_UP, t + 150, t + 200);
        idle();
        // A scale above 1 means the double tap zoomed in from the fitted scale.
        assertTrue(activity.mainImage.getScale() > 1f);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void menuOpensEachPanelAndApplyOrCancelReturnsToTheMenu() throws Exception {
        EditImageActivity activity = open(source.getAbsolutePath(), output.getAbsolutePath());
        // Each row holds the menu button id, the editMode value its panel sets and the view pager
        // page it shows.
        int[][] panels = {
                {R.id.menu_adjust, 6, EditImageActivity.INDEX_ADJUST},
                {R.id.menu_rotate, 4, EditImageActivity.INDEX_ROTATE},
                {R.id.menu_tag, 7, EditImageActivity.INDEX_TAG},
                {R.id.menu_border, 3, EditImageActivity.INDEX_BORDER},
                {R.id.menu_vignette, 11, EditImageActivity.INDEX_VIGNETTE},
        };
        for (int[] panel : panels) {
            // ✗
            activity.findViewById(panel[0]).performClick();
            assertEquals(panel[1], activity.editMode);
            assertEquals(panel[2], activity.viewPager.getCurrentItem());
            assertEquals(View.VISIBLE, activity.topLayout.getVisibility());
            // edit_cancel is the ✗ button. It must clear editMode to 0, return the pager to the
            // main page and hide the top bar.
            activity.findViewById(R.id.edit_cancel).performClick();
            assertEquals(0, activity.editMode);
            assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
            assertEquals(View.GONE, activity.topLayout.getVisibility());
            // Back
            activity.findViewById(panel[0]).performClick();
            // Back inside a panel returns to the menu without the leave dialog that back on the
            // menu shows, and it keeps the photo.
            activity.onBackPressed();
            assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
            assertNull(ShadowDialog.getLatestDialog());
            assertNotNull(activity.originalBitmap);
        }

        // adjust ✓: the photo with the contrast raised becomes the editor's photo
        Bitmap before = activity.originalBitmap;
        activity.findViewById(R.id.menu_adjust).performClick();
        activity.findViewById(R.id.adjust_contrast).performClick();
        activity.commitButton.performClick();
        // The adjusted photo arrives from another thread, so the loop idles until originalBitmap
        // is replaced, for up to 250 rounds.
        for (int i = 0; i < 250 && activity.originalBitmap == before; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotSame(before, activity.originalBitmap);
        assertEquals(2000, activity.originalBitmap.getWidth());
        assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.topLayout.getVisibility());

        // vignette ✓: the vignetted photo becomes the editor's photo
        before = activity.originalBitmap;
        activity.findViewById(R.id.menu_vignette).performClick();
        activity.findViewById(R.id.vignette_intensity).performClick();
        activity.commitButton.performClick();
        // Unlike adjust, the vignette result is checked straight after the click with no wait, so
        // it is replaced within the click.
        assertNotSame(before, activity.originalBitmap);
        assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        // rotate, border ✓ (their apply steps are their own issues'): back to the menu
        for (int id : new int[]{R.id.menu_rotate, R.id.menu_border}) {
            activity.findViewById(id).performClick();
            // Both panels are committed without other input, and each must leave editMode at 0 on
            // the main page.
            activity.commitButton.performClick();
            assertEquals(0, activity.editMode);
            assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
        }
    }

    @Test
    public void holdingCompareShowsTheOriginalAndReleasingHidesIt() {
        EditImageActivity activity = open(source.getAbsolutePath(), output.getAbsolutePath());
        long t = SystemClock.uptimeMillis();

        // In the adjust panel, holding compare shows compareImage and switches the icon to its
        // pressed drawable. getCreatedFromResId reports which resource the icon was loaded from.
        activity.findViewById(R.id.menu_adjust).performClick();
        touch(activity.compareButton, MotionEvent.ACTION_DOWN, t, t);
        assertEquals(View.VISIBLE, activity.compareImage.getVisibility());
        assertEquals(R.drawable.ic_edit_compare_pressed, shadowOf(activity.compareIcon.getDrawable()).getCreatedFromResId());
        touch(activity.compareButton, MotionEvent.ACTION_UP, t, t + 100);
        assertEquals(View.GONE, activity.compareImage.getVisibility());
        assertEquals(R.drawable.ic_edit_compare, shadowOf(activity.compareIcon.getDrawable()).getCreatedFromResId());
        // Cancel first, so the tag panel opens from the menu.
        activity.findViewById(R.id.edit_cancel).performClick();

        // tag mode: holding hides the tags
        activity.findViewById(R.id.menu_tag).performClick();
        touch(activity.compareButton, MotionEvent.ACTION_DOWN, t, t);
        assertEquals(View.GONE, activity.tagStickerView.getVisibility());
        touch(activity.compareButton, MotionEvent.ACTION_UP, t, t + 100);
        assertEquals(View.VISIBLE, activity.tagStickerView.getVisibility());
    }

    @Test
    public void saveWritesTheChosenFormatAndSizeAddsTheMediaRowAndOpensShare() throws Exception {
        EditImageActivity activity = open(source.getAbsolutePath(), output.getAbsolutePath());
        activity.findViewById(R.id.edit_save).performClick();
        // On this first save the choice dialog appears. Saving stores edit_save_dialog_need_show
        // as false, and the second save below relies on that.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 720P, PNG, "don't show again" left checked
        dialog.findViewById(R.id.save_quality).performClick();
        // Each option opens a popup window, which the test takes from the application shadow
        // before clicking an item: ll_low for quality, then ll_png_format for format.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_low).performClick();
        dialog.findViewById(R.id.save_format).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_png_format).performClick();
        dialog.findViewById(R.id.save).performClick();

        Intent share = waitForSave(activity);
        // Low quality gives 960x720 from the 2000x1500 source: 720 rows at the source's 4:3 ratio
        // is 2000 × 720 / 1500 = 960 columns.
        assertPng(output, 960, 720);
        assertMediaRow(activity, output);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share page gets the saved path and enter_from_camera set to false. The default of
        // true in getBooleanExtra makes the check fail if the extra is missing.
        assertEquals(output.getAbsolutePath(), share.getStringExtra("extra_output"));
        assertFalse(share.getBooleanExtra("enter_from_camera", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("edit_save_dialog_need_show", true));

        // saving again: no dialog, the stored choice at once
        assertTrue(output.delete());
        activity.findViewById(R.id.edit_save).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // With the choice stored, the save runs straight away and ends on the share page again.
        assertNotNull(waitForSave(activity));
        assertPng(output, 960, 720);
    }

    @Test
    public void shareShowsTheSavedImageAndSendsIt() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The share page is built directly with the extras the editor sends, over a 300x200 JPEG
        // written at the output path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("enter_from_camera", false).putExtra("extra_output", output.getAbsolutePath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // An intrinsic width of 300 shows that the page loaded the file named by extra_output.
        assertEquals(300, ((ImageView) share.findViewById(R.id.share_image)).getDrawable().getIntrinsicWidth());

        share.findViewById(R.id.share_send).performClick();
        // Sending goes through a chooser that wraps an ACTION_SEND, whose stream is a content Uri
        // from the app's FileProvider ending in the file's name.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zensatra.s20galaxy.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(output.getName()));
    }

    @Test
    public void backOnTheMenuAsksAndLeavesOrStays() throws Exception {
        EditImageActivity activity = open(source.getAbsolutePath(), output.getAbsolutePath());
        final List<String> received = new ArrayList<>();
        // Counts the finish_activity broadcasts sent while the test runs.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("finish_activity"));

        // Back on the menu, with no panel open, asks for confirmation in an AlertDialog.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button stays: the dialog closes and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles and sleeps until the activity is finishing, for up to 250 rounds, so finishing
        // that happens later is also seen.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One more idle delivers the local broadcast, which LocalBroadcastManager dispatches
        // through the main looper.
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, received.size());
    }

    @Test
    public void primeAndCoinButtonsSendTheirBroadcasts() {
        EditImageActivity activity = open(source.getAbsolutePath(), output.getAbsolutePath());
        final List<String> received = new ArrayList<>();
        // A single receiver takes both actions, so the received list keeps their order.
        IntentFilter filter = new IntentFilter("show_prime_view");
        filter.addAction("show_coin_system_view");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        activity.findViewById(R.id.edit_prime).performClick();
        activity.findViewById(R.id.edit_coin).performClick();
        // Idle delivers the queued local broadcasts.
        idle();
        assertEquals(2, received.size());
        assertEquals("show_prime_view", received.get(0));
        assertEquals("show_coin_system_view", received.get(1));
    }

    @Test
    public void saveErrors() throws Exception {
        // the file cannot be written: the save error, no share page
        File blocker = new File(output.getParentFile(), "not_a_folder");
        // A plain file named not_a_folder is used as the parent directory of out.jpg, so the write
        // cannot succeed.
        blocker.createNewFile();
        EditImageActivity activity = open(source.getAbsolutePath(), new File(blocker, "out.jpg").getAbsolutePath());
        activity.findViewById(R.id.edit_save).performClick();
        // Saves with the dialog's default options.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // waitForSave stops at the error toast and returns null because no share page was started.
        assertNull(waitForSave(activity));
        assertEquals(activity.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());

        // the photo cannot be read, so there is no quality to choose: the edit error
        ShadowToast.reset();
        // Clearing the preferences keeps the choice stored by the first part from carrying over to
        // the second editor.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        // missing.jpg was never written, so the editor has no photo to read.
        activity = open(new File(source.getParentFile(), "missing.jpg").getAbsolutePath(), output.getAbsolutePath());
        activity.findViewById(R.id.edit_save).performClick();
        idle();
        assertEquals(activity.getString(R.string.edit_error), ShadowToast.getTextOfLatestToast());
        // Nothing is written to the output path.
        assertFalse(output.exists());
    }

    /**
     * Reads the first four bytes to check the start of the PNG signature, then decodes only the
     * bounds, so the size is checked without allocating pixels.
     */
    private static void assertPng(File file, int width, int height) throws Exception {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // read must return all 4 bytes, otherwise the file is too short to be a PNG.
            assertEquals(4, in.read(head));
        }
        assertEquals((byte) 0x89, head[0]);
        assertEquals('P', head[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }

    /**
     * Looks up the MediaStore image row whose _data column equals the file's absolute path and
     * reads its mime_type column; moveToFirst fails the test when no row matches.
     */
    private static void assertMediaRow(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"mime_type"}, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("image/jpg", cursor.getString(0));
        }
    }
}
