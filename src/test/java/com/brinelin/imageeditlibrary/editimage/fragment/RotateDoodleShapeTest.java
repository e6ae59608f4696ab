/*
 * Tests rotating, doodling and framing in the image editor by clicking its menus, then applying
 * with the commit button or discarding with the cancel button, and checking
 * `activity.originalBitmap` afterwards. Each test runs on Robolectric with native graphics, so
 * real pixels can be read back. `setUp` saves a 400 × 300 photo to the cache folder and opens the
 * editor on it. `click`, `stroke` and `drawScreen` act on the activity and then drain the main
 * looper. `waitFor` polls for work that finishes on other threads. The frame and texture tests
 * first put a pack in place under the `ResourceHost` root, or remove it, before the editor asks
 * for it.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import resourceserver.ResourceHost;
import resourceserver.ResourcePacks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateDoodleShapeTest {
    /**
     * The photo's fill colour and the corner mark's colour; the tests compare pixels exactly
     * against these, which works because the photo is saved as a lossless PNG.
     */
    private static final int PHOTO = 0xFF3050A0;
    private static final int MARK = 0xFFFFFF00;

    private EditImageActivity activity;

    /** The editor on a 400 × 300 photo with a yellow mark in its top left corner. */
    @Before
    public void setUp() throws Exception {
        // A 20 × 20 mark covering x and y 0 to 19 shows where the top left corner ends up after
        // each rotation or mirror.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, MARK);
            }
        }
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra(EditImageActivity.FILE_PATH, source.getAbsolutePath())
                .putExtra(EditImageActivity.FROM, "single_image_to_edit");
        // `setup()` runs the activity through create, start and resume; the `idle()` after it runs
        // whatever was posted to the main looper during that start-up.
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
    }

    @Test
    public void rotateTurnsAndMirrorsThePhotoOnApplyAndCancelKeepsIt() {
        // Keeps the bitmap object itself so that `assertSame` proves cancel left the very same
        // bitmap in place, not merely an equal one.
        Bitmap photo = activity.originalBitmap;
        click(R.id.menu_rotate);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        click(R.id.rotate_cw);
        click(R.id.edit_cancel);
        assertSame(photo, activity.originalBitmap);
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        // 90° clockwise: 300 × 400, the mark in the top right corner
        click(R.id.menu_rotate);
        click(R.id.rotate_cw);
        click(R.id.commit_button);
        assertEquals(300, activity.originalBitmap.getWidth());
        assertEquals(400, activity.originalBitmap.getHeight());
        // A 90° clockwise turn maps (x, y) of the 400 × 300 photo to (299 − y, x) in 300 × 400.
        // The mark's pixels 0–19 on each axis land at x 280–299 and y 0–19, so (290, 10) is mark
        // and (10, 10) is photo.
        assertEquals(MARK, activity.originalBitmap.getPixel(290, 10));
        assertEquals(PHOTO, activity.originalBitmap.getPixel(10, 10));

        // horizontal mirror: the mark back on the left
        click(R.id.menu_rotate);
        // A horizontal mirror maps x to 299 − x on the 300-wide photo, so mark columns 280–299
        // return to 0–19.
        click(R.id.horizontal_mirror);
        click(R.id.commit_button);
        assertEquals(300, activity.originalBitmap.getWidth());
        assertEquals(MARK, activity.originalBitmap.getPixel(10, 10));
        assertEquals(PHOTO, activity.originalBitmap.getPixel(290, 10));
    }

    @Test
    public void aRedDoodleStrokeIsDrawnIntoThePhotoOnApplyAndCancelDropsIt() throws Exception {
        Bitmap photo = activity.originalBitmap;
        click(R.id.menu_doodle);
        stroke();
        click(R.id.edit_cancel);
        assertSame(photo, activity.originalBitmap);
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.doodle_view).getVisibility());

        click(R.id.menu_doodle);
        // the red swatch (after the mosaic one)
        RecyclerView colors = (RecyclerView) activity.findViewById(R.id.color_list);
        colors.findViewHolderForAdapterPosition(3).itemView.performClick();
        stroke();
        click(R.id.commit_button);
        // Applying a doodle replaces `originalBitmap` with a new object, possibly after off-thread
        // work, so the test polls until the reference changes.
        waitFor(() -> activity.originalBitmap != photo);
        // Samples x = 100, 150, 200, 250 and 300 on row 150, the middle row that the stroke
        // crosses. The tolerances allow for smoothing of the stroke; PHOTO's blue of 0xA0 (160)
        // fails `blue < 140`, so an unpainted pixel cannot pass.
        for (int x = 100; x <= 300; x += 50) {
            int pixel = activity.originalBitmap.getPixel(x, 150);
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 140);
        }
        // Row 50 lies well away from the stroke and must keep the exact photo colour.
        assertEquals(PHOTO, activity.originalBitmap.getPixel(200, 50));
    }

    @Test
    public void aMosaicOverABitmapSmallerThanTheViewTakesTheBitmapsColours() {
        // red on the left, blue on the right, a quarter of the view's width
        Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 25; x < 50; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        DoodleView doodle = new DoodleView(activity);
        // Gives the unattached view a 200 × 160 size, four times the 50 × 40 bitmap in each
        // direction.
        doodle.layout(0, 0, 200, 160);
        doodle.setBitmap(bitmap);
        doodle.setMode(DoodleView.Mode.MOSAIC);
        long t = SystemClock.uptimeMillis();
        // A single horizontal stroke at view y 80 from x 10 to x 190 covers both sampled points,
        // 40 and 160.
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 80, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 190, 80, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 190, 80, 0));
        // The paint bitmap is read in view coordinates. Red at 40 and blue at 160 match the bitmap
        // stretched to the view: 40 / 4 = 10 falls in the red half (0–24), and 160 / 4 = 40 falls
        // in the blue half (25–49).
        assertEquals(Color.RED, doodle.getPaintBit().getPixel(40, 80));
        assertEquals(Color.BLUE, doodle.getPaintBit().getPixel(160, 80));
    }

    @Test
    public void aDownloadedFrameCoversTheBorderOnApplyAndCancelRemovesIt() throws Exception {
        // the frame pack on the resource server: opaque green bands at the top and bottom of each piece
        Map<String, byte[]> pieces = new LinkedHashMap<>();
        // `LinkedHashMap` keeps the zip entries in insertion order. The 640 × 640 piece and the
        // two 160 × 640 side pieces all use `band`.
        pieces.put("shape_frame_01.png", ResourcePacks.png(640, 640, RotateDoodleShapeTest::band));
        pieces.put("shape_frame_01_left.png", ResourcePacks.png(160, 640, RotateDoodleShapeTest::band));
        pieces.put("shape_frame_01_right.png", ResourcePacks.png(160, 640, RotateDoodleShapeTest::band));
        // Writes the pack under the `ResourceHost` root at the path from which the editor
        // downloads the frame pack.
        ResourcePacks.zip(new File(ResourceHost.root(), "resource/ShapeFrame.zip"), pieces);

        Bitmap photo = activity.originalBitmap;
        click(R.id.menu_shape);
        click(R.id.frame_btn);
        // The first tap on the frame button starts the pack download; the frame panel `ll_frame`
        // appears only once it is ready.
        waitFor(() -> activity.findViewById(R.id.ll_frame).getVisibility() == View.VISIBLE);
        click(R.id.edit_cancel);
        assertSame(photo, activity.originalBitmap);
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());

        click(R.id.menu_shape);
        click(R.id.frame_btn);
        // Draws the window once before applying, as a device would, so the frame has been drawn
        // before commit.
        drawScreen();
        click(R.id.commit_button);
        waitFor(() -> activity.originalBitmap != photo);
        Bitmap framed = activity.originalBitmap;
        // Rows 2 and height − 3 lie inside the green top and bottom bands at any likely scale.
        // PHOTO has green 0x50 (80) and blue 0xA0 (160), so it fails both tolerance checks.
        int top = framed.getPixel(framed.getWidth() / 2, 2);
        assertTrue(Integer.toHexString(top), Color.green(top) > 150 && Color.blue(top) < 100);
        int bottom = framed.getPixel(framed.getWidth() / 2, framed.getHeight() - 3);
        assertTrue(Integer.toHexString(bottom), Color.green(bottom) > 150 && Color.blue(bottom) < 100);
        // The middle of each piece is transparent, so the photo's centre must keep PHOTO exactly.
        assertEquals(PHOTO, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
    }

    @Test
    public void aFailedTexturePackDownloadShowsItsMessage() throws Exception {
        // Removes the texture pack from the server root so that the download fails; `delete` just
        // returns false if the file is already absent.
        new File(ResourceHost.root(), "resource/ShapeTexture.zip").delete();
        click(R.id.menu_shape);
        click(R.id.texture_btn);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("error!", ShadowToast.getTextOfLatestToast());
        // After the failure the download badge and the button row stay visible, so the user can
        // try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_texture).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_btn).getVisibility());
    }

    private static int band(int x, int y) {
        // Opaque green in the top 64 and bottom 64 rows of a 640-tall piece (10 % each) and fully
        // transparent everywhere else.
        return y < 64 || y >= 576 ? 0xFF00FF00 : 0;
    }

    /** A finger stroke across the middle of the shown photo. */
    private void stroke() {
        View doodle = activity.findViewById(R.id.doodle_view);
        // `getBitmapRect` is where the photo is shown inside the image view; the stroke stays 20
        // px inside its left and right edges.
        RectF rect = activity.mainImage.getBitmapRect();
        float y = rect.centerY();
        long t = SystemClock.uptimeMillis();
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.left + 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            // At i = 10 this gives rect.left + 20 + width − 40 = rect.right − 20, the same point
            // where ACTION_UP is sent. Each move is 10 ms after the previous one.
            float x = rect.left + 20 + (rect.width() - 40) * i / 10;
            doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, rect.right - 20, y, 0));
        idle();
    }

    /** Draws the screen as the device does after each change (the host does not). */
    private void drawScreen() {
        View screen = activity.getWindow().getDecorView();
        // Draws into a throwaway bitmap the size of the decor view; `createBitmap` throws if the
        // decor view has not been laid out and so has zero width or height.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including results posted back from other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets tasks and downloads run until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Makes at most 250 rounds with 20 ms sleeps, about five seconds. The sleep lets
        // background threads progress, and the next `idle` delivers what they posted.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
