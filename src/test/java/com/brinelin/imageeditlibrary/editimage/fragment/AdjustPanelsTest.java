/*
 * Drives the photo editor's adjust, vignette, border and tilt-shift panels under Robolectric with
 * native graphics, clicking menu and panel buttons, moving seek bars and rendering views into
 * bitmaps to check pixels. Each test draws a synthetic photo; open saves it as a PNG in the public
 * DCIM folder and passes its path to start, which launches the editor through its own start method
 * from a plain host activity. Panel work and commits can finish after a click returns, so tests
 * idle the main looper after each menu click and poll with waitFor until a bitmap reference
 * changes or a manager appears. Cancel is checked by bitmap identity, apply by pixel values.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The adjust, vignette, border and tilt-shift panels, each opened from the editor's menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustPanelsTest {

    /**
     * Saturation is cancelled before contrast is applied, so a red half that is still strongly red
     * at the end shows the cancelled preview never reached the photo.
     */
    @Test
    public void adjustPreviewsThroughTheMatrixAppliesAndCancels() throws Exception {
        // left half red, right half dark grey above light grey
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Three regions: grey 80 everywhere, red (200, 40, 40) over x 0 to 200, then grey 170 over
        // x 200 to 400 and y 150 to 300, which leaves grey 80 in the top right.
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(80, 80, 80));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 40, 40));
        canvas.drawRect(0, 0, 200, 300, paint);
        paint.setColor(Color.rgb(170, 170, 170));
        canvas.drawRect(200, 150, 400, 300, paint);
        EditImageActivity activity = open(photo);
        // Kept by reference, so cancel is checked with assertSame and apply by the reference
        // changing.
        Bitmap before = activity.originalBitmap;

        // saturation 0: the preview shows the red grey; ✗ keeps the photo
        activity.findViewById(R.id.menu_adjust).performClick();
        // Runs the main-thread work queued by the menu click, so the panel and its preview view
        // are in place before they are read.
        idle();
        assertEquals(View.VISIBLE, activity.colorMatrixImageView.getVisibility());
        activity.findViewById(R.id.adjust_saturation).performClick();
        drag(activity.adjustSeekBar, 0);
        // The rectangle the photo fills inside the preview view; a quarter of its width in from
        // the left lands in the red half, whatever scaling the view uses.
        RectF shown = activity.colorMatrixImageView.dstRect;
        int red = render(activity.colorMatrixImageView).getPixel(
                (int) (shown.left + shown.width() / 4), (int) shown.centerY());
        // At saturation 0 the red (200, 40, 40) becomes a grey, so its red and green must end up
        // within 12 of each other.
        assertTrue(Math.abs(Color.red(red) - Color.green(red)) < 12);
        activity.findViewById(R.id.edit_cancel).performClick();
        assertSame(before, activity.originalBitmap);
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        // contrast up and ✓: the greys spread apart; the cancelled saturation is not applied
        activity.findViewById(R.id.menu_adjust).performClick();
        idle();
        activity.findViewById(R.id.adjust_contrast).performClick();
        drag(activity.adjustSeekBar, 75);
        activity.commitButton.performClick();
        final EditImageActivity editor = activity;
        // The committed bitmap can arrive after the click returns, so the test polls until the
        // editor's reference differs from the one kept earlier.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.originalBitmap != before;
            }
        });
        Bitmap after = activity.originalBitmap;
        assertEquals(400, after.getWidth());
        // Contrast pushes values away from the middle: the dark grey 80 at (300, 75) must fall
        // below 70 and the light grey 170 at (300, 225) rise above 180.
        assertTrue(Color.green(after.getPixel(300, 75)) < 70);
        assertTrue(Color.green(after.getPixel(300, 225)) > 180);
        // The red half starts with a red-green gap of 160 and must keep more than 100, which would
        // fail had the cancelled saturation 0 been applied.
        assertTrue(Color.red(after.getPixel(100, 150)) - Color.green(after.getPixel(100, 150)) > 100);
        assertEquals(0, activity.editMode);
    }

    @Test
    public void adjustWithoutAPhotoSaysEditError() throws Exception {
        // The path names a file that does not exist, so the editor opens with no photo.
        EditImageActivity activity = start(new File(dcim(), "missing.png"));
        activity.findViewById(R.id.menu_adjust).performClick();
        activity.findViewById(R.id.adjust_contrast).performClick();
        activity.commitButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // Committing with nothing to adjust reports the error as a toast, leaves originalBitmap
        // null and returns the pager to the main page.
        assertEquals("Edit error", ShadowToast.getTextOfLatestToast());
        assertNull(activity.originalBitmap);
        assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
    }

    @Test
    public void vignetteDarkensTheCornersAppliesAndCancels() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A single flat grey 150, so any change at the corner can only come from the vignette.
        photo.eraseColor(Color.rgb(150, 150, 150));
        EditImageActivity activity = open(photo);
        Bitmap before = activity.originalBitmap;

        // full intensity: the preview's corner darkens, its centre not
        activity.findViewById(R.id.menu_vignette).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.seekBarLayout.getVisibility());
        drag(activity.seekBar, 100);
        // Maps the photo's 400 by 300 bounds through the image matrix to find where it is drawn,
        // so the samples hit the photo's corner and centre rather than the view's empty margin.
        RectF shown = new RectF(0, 0, 400, 300);
        activity.vignetteView.getImageMatrix().mapRect(shown);
        Bitmap preview = render(activity.vignetteView);
        int corner = Color.green(preview.getPixel((int) shown.left + 2, (int) shown.top + 2));
        int centre = Color.green(preview.getPixel((int) shown.centerX(), (int) shown.centerY()));
        // The corner, 2 pixels in, must be more than 40 darker than the centre, and the centre
        // must stay within 5 of the original 150.
        assertTrue(corner < centre - 40);
        assertEquals(150, centre, 5);

        // ✗ keeps the photo
        activity.findViewById(R.id.edit_cancel).performClick();
        assertSame(before, activity.originalBitmap);
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        // ✓ makes the vignetted photo the editor's
        activity.findViewById(R.id.menu_vignette).performClick();
        idle();
        drag(activity.seekBar, 100);
        activity.commitButton.performClick();
        // Nothing is polled here: the vignetted bitmap is expected in place as soon as the commit
        // click returns.
        Bitmap after = activity.originalBitmap;
        assertNotSame(before, after);
        // In the full-size result, pixel (1, 1) falls below 100 while the centre (200, 150) keeps
        // 150.
        assertTrue(Color.green(after.getPixel(1, 1)) < 100);
        assertEquals(150, Color.green(after.getPixel(200, 150)), 5);
    }

    @Test
    public void borderFramesThePhotoInTheChosenFillAppliesAndCancels() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(150, 150, 150));
        EditImageActivity activity = open(photo);
        Bitmap before = activity.originalBitmap;

        // ✗ keeps the photo, which is still on screen and not recycled
        activity.findViewById(R.id.menu_border).performClick();
        idle();
        drag((SeekBar) activity.findViewById(R.id.seekbar_border), 20);
        activity.findViewById(R.id.edit_cancel).performClick();
        assertSame(before, activity.originalBitmap);
        // Cancel must neither swap nor recycle the kept bitmap, because the main view draws it
        // again.
        assertFalse(before.isRecycled());
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        // a width and a fill: the fill shows at the frame's edge, a texture or a colour
        activity.findViewById(R.id.menu_border).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.borderView.getVisibility());
        drag((SeekBar) activity.findViewById(R.id.seekbar_border), 20);
        activity.findViewById(R.id.border_background).performClick();
        // Advances the looper clock by 100 ms rather than only running what is due now, so work
        // posted with a short delay also runs before the fill list's children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.borderRecyclerView;
        // Bounds of the frame inside the border view; 3 pixels in from its top left corner lies in
        // the border, not in the photo.
        RectF frame = activity.borderView.bounds;
        // Children 6 and 2 are fills whose colours at the frame's edge are checked below, each
        // channel within 12; choosing the second must replace the first in the preview.
        list.getChildAt(6).performClick();
        int edge = render(activity.borderView).getPixel((int) frame.left + 3, (int) frame.top + 3);
        assertEquals(0xd7, Color.red(edge), 12);
        assertEquals(0xcc, Color.green(edge), 12);
        list.getChildAt(2).performClick();
        edge = render(activity.borderView).getPixel((int) frame.left + 3, (int) frame.top + 3);
        assertEquals(0xf0, Color.red(edge), 12);
        assertEquals(0x67, Color.green(edge), 12);

        // ✓: the framed photo is the editor's, the fill at its corner, the photo inside
        activity.commitButton.performClick();
        Bitmap after = activity.originalBitmap;
        assertNotSame(before, after);
        // After commit the result's own corner (2, 2) carries the last fill chosen and its centre
        // keeps the photo's grey 150, both within 20.
        assertEquals(0xf0, Color.red(after.getPixel(2, 2)), 20);
        assertEquals(0x67, Color.green(after.getPixel(2, 2)), 20);
        assertEquals(150, Color.green(after.getPixel(after.getWidth() / 2, after.getHeight() / 2)), 20);
        assertEquals(EditImageActivity.INDEX_MAIN, activity.viewPager.getCurrentItem());
    }

    @Test
    public void aTextureFillCoversATallPhotosWholeFrame() throws Exception {
        // A portrait photo, 300 by 400, so a texture laid out for the width must still reach the
        // bottom of the frame.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(150, 150, 150));
        EditImageActivity activity = open(photo);
        activity.findViewById(R.id.menu_border).performClick();
        idle();
        drag((SeekBar) activity.findViewById(R.id.seekbar_border), 20);
        activity.findViewById(R.id.border_background).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the plain light orange texture
        activity.borderRecyclerView.scrollToPosition(8);
        idle();
        activity.borderRecyclerView.findViewHolderForAdapterPosition(8).itemView.performClick();
        RectF frame = activity.borderView.bounds;
        // Sampled 3 pixels inside the frame's bottom left corner, and full alpha there shows the
        // fill is painted rather than left transparent.
        int bottom = render(activity.borderView).getPixel((int) frame.left + 3, (int) frame.bottom - 3);
        assertEquals(0xff, Color.alpha(bottom));
        assertEquals(0xe0, Color.green(bottom), 12);
    }

    @Test
    public void tiltShiftKeepsTheLastBlurRadiusWhenTwoComeQuickly() throws Exception {
        // wide stripes, large enough that a blur takes a while
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        // A new Paint draws black by default, giving 20-pixel black bars every 40 pixels on white.
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int x = 0; x < 2000; x += 40) {
            canvas.drawRect(x, 0, x + 20, 1500, paint);
        }
        final EditImageActivity activity = open(photo);
        activity.findViewById(R.id.menu_tilt_shift).performClick();
        // The tilt-shift manager exists only some time after the panel opens, so the test waits
        // for it before moving the blur bar.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.tiltShiftView.tiltShiftManager != null;
            }
        });

        // the widest blur, then none straight after
        drag(activity.blurSeekBar, 100);
        // The 30 ms pause lets the wide blur start before the second change, so both runs overlap.
        Thread.sleep(30);
        drag(activity.blurSeekBar, 0);
        Callable<Boolean> sharp = new Callable<Boolean>() {
            public Boolean call() {
                // At radius 0 the manager's source must match the unblurred scaled bitmap pixel
                // for pixel.
                return activity.tiltShiftView.tiltShiftManager.sourceBitmap.sameAs(activity.tiltShiftView.scaledBitmap);
            }
        };
        waitFor(sharp);
        // and stays so when the wide blur is done
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(sharp.call());
    }

    @Test
    public void tiltShiftBlursOutsideTheFocusAppliesAndCancels() throws Exception {
        // fine vertical stripes
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            // Eight-pixel stripes of grey 20 and 235, so 32 pixels span four stripes: a sharp row
            // gives a spread of 215, a blurred one little.
            int grey = (x / 8) % 2 == 0 ? 20 : 235;
            for (int y = 0; y < 400; y++) {
                photo.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        final EditImageActivity activity = open(photo);
        Bitmap before = activity.originalBitmap;
        Callable<Boolean> ready = new Callable<Boolean>() {
            public Boolean call() {
                return activity.tiltShiftView.tiltShiftManager != null;
            }
        };

        // opening blurs the photo around a sharp circle in the middle
        activity.findViewById(R.id.menu_tilt_shift).performClick();
        waitFor(ready);
        // Rendered through the parent so the sample includes what the work space draws, not only
        // the tilt-shift view.
        View workSpace = (View) activity.tiltShiftView.getParent();
        Bitmap preview = render(workSpace);
        int size = activity.tiltShiftView.getWidth();
        // At the view's centre, taken as size / 2 for both coordinates, the stripes stay sharp
        // (spread above 150); at x 5 on the same row they are blurred (below 80).
        assertTrue(range(preview, size / 2 - 10, size / 2) > 150);
        assertTrue(range(preview, 5, size / 2) < 80);

        // ✗ keeps the photo and removes the blur
        activity.findViewById(R.id.edit_cancel).performClick();
        assertSame(before, activity.originalBitmap);
        assertEquals(View.GONE, activity.tiltShiftView.getVisibility());
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        // linear: the sharp band, dragged down with one finger, then a wider blur radius, and ✓
        activity.findViewById(R.id.menu_tilt_shift).performClick();
        waitFor(ready);
        activity.findViewById(R.id.tiltshift_linear).performClick();
        assertEquals(1, activity.tiltShiftView.tiltShiftManager.mode);
        // All three events share one down time, so the view sees one gesture: down at the centre,
        // a move of 1 right and 60 down, then up.
        long t = SystemClock.uptimeMillis();
        touch(activity.tiltShiftView, MotionEvent.ACTION_DOWN, t, t, size / 2f, size / 2f);
        touch(activity.tiltShiftView, MotionEvent.ACTION_MOVE, t, t + 50, size / 2f + 1, size / 2f + 60);
        touch(activity.tiltShiftView, MotionEvent.ACTION_UP, t, t + 100, size / 2f + 1, size / 2f + 60);
        // The current blurred source is kept so the wait below can tell when the wider radius has
        // produced a new bitmap.
        final Bitmap blurred = activity.tiltShiftView.tiltShiftManager.sourceBitmap;
        drag(activity.blurSeekBar, 100);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.tiltShiftView.tiltShiftManager.sourceBitmap != blurred;
            }
        });
        activity.commitButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.originalBitmap != before;
            }
        });
        Bitmap after = activity.originalBitmap;
        assertEquals(600, after.getWidth());
        // the band's middle moved from row 200 to about row 313
        assertTrue(range(after, 290, 313) > 150);
        // Rows near 313 stay sharp at x 10 as at x 290, so the band spans the width; rows 150 and
        // 30 lie outside the moved band and are blurred.
        assertTrue(range(after, 10, 313) > 150);
        assertTrue(range(after, 290, 150) < 80);
        assertTrue(range(after, 290, 30) < 80);
        assertEquals(0, activity.editMode);
    }

    /**
     * MotionEvent.obtain takes an event from a shared pool, so each is recycled after dispatch;
     * the trailing 0 is the meta state.
     */
    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The spread of grey over 32 pixels of a row, from x on. */
    private static int range(Bitmap bitmap, int x, int y) {
        int min = 255;
        int max = 0;
        for (int i = x; i < x + 32; i++) {
            int grey = Color.green(bitmap.getPixel(i, y));
            min = Math.min(min, grey);
            max = Math.max(max, grey);
        }
        return max - min;
    }

    private static File dcim() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir;
    }

    /** Saves the photo and opens the editor on it. */
    private static EditImageActivity open(Bitmap photo) throws Exception {
        // Every call writes the same photo.png, overwriting whatever an earlier test saved there.
        File file = new File(dcim(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the editor loads exactly the pixels the test drew; the quality
            // argument has no effect for PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return start(file);
    }

    /** Starts the editor as the preview does. */
    private static EditImageActivity start(File file) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(host, file.getAbsolutePath(), new File(dcim(), "IMG_out.jpg").getAbsolutePath(), "single_image_to_edit");
        // Robolectric records the intent instead of launching it; that intent then builds and sets
        // up the real editor.
        Intent intent = shadowOf(host).getNextStartedActivity();
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Sets a seek bar as a drag does. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone reports the change as not made by the user; calling the listener with
        // fromUser true and then onStopTrackingTouch mimics a finger moving and lifting, for
        // listeners that act only on either.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static Bitmap render(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle() {
        // Runs every task due now on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets threads and tasks run, idling the main looper, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms, roughly 10 seconds; idling before each check delivers
        // whatever other threads posted to the main thread.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
