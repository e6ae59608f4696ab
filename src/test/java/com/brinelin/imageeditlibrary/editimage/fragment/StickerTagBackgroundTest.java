/*
 * Tests stickers, text tags and backgrounds in the image editor, and checks that pack downloads
 * need the network and report failures. `setUp` registers a media provider, writes an 800 × 600
 * grey PNG to the DCIM folder, clears the connectivity manager held in `NetworkUtils` and marks
 * the device online. Each test then calls `open` to start a fresh editor. The tests drive it with
 * taps, `clickItem` on list entries and three-step `drag` gestures, and read the result through
 * `photoPixel`, which maps a view point back to a photo pixel. `idle` advances looper time in 50
 * ms steps; `waitUntil` repeats it while downloads and apply tasks finish.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.providers.media.MediaProvider;
import com.base.common.net.NetworkUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.sticker.ColorAdapter;
import com.brinelin.imageeditlibrary.editimage.view.StickerItem;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import resourceserver.ResourceHost;
import resourceserver.ResourcePacks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTagBackgroundTest {
    /**
     * Every pixel of the source photo is this grey, and the PNG keeps it exact, so any non-grey
     * pixel after apply was drawn by the editor.
     */
    private static final int GREY = Color.rgb(128, 128, 128);

    private File source;

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the `media` authority, so media store calls from the editor
        // reach a real provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Makes the public folders resolve under the emulated external storage directory, so DCIM
        // is a real, writable folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        source = new File(dir, "grey.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the connectivity service NetworkUtils keeps is the one of this test's application
        Field cached = NetworkUtils.class.getDeclaredField("connectivityManager");
        cached.setAccessible(true);
        cached.set(null, null);
        setOnline(true);
    }

    /** The editor on the grey photo, laid out. */
    private EditImageActivity open() {
        // `EXTRA_OUTPUT` names `out.jpg` next to the source photo as the save target.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra(EditImageActivity.FILE_PATH, source.getAbsolutePath())
                .putExtra(EditImageActivity.EXTRA_OUTPUT, new File(source.getParentFile(), "out.jpg").getAbsolutePath())
                .putExtra(EditImageActivity.FROM, "single_image_to_edit");
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // `idleFor` moves the looper clock forward 50 ms and runs the tasks that fall due, so
        // short delayed posts also run, which a plain `idle` would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper while a download or an apply task runs. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 250 rounds (about 5 s of sleep plus 12.5 s of looper time). The closing
        // `assertTrue` then fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a view of a list item, or the item itself for id 0. */
    private static void clickItem(EditImageActivity activity, int listId, int position, int viewId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Scrolls first because `findViewHolderForAdapterPosition` returns null for a position
        // that has not been laid out.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        idle();
    }

    /** Draws the screen, as each frame on a device does. */
    private static void drawFrame(EditImageActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Three points: the start, the halfway point and the end. `min(i, 2)` makes ACTION_UP
        // reuse the end point; events are 20 ms apart and each is recycled after dispatch.
        float[][] points = {{x, y}, {x + dx / 2, y + dy / 2}, {x + dx, y + dy}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float[] p = points[Math.min(i, 2)];
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], p[0], p[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The photo's pixel under a point of the editor's image view. */
    private static int photoPixel(EditImageActivity activity, Bitmap photo, float x, float y) {
        Matrix inverse = new Matrix();
        // The image view matrix maps photo pixels to view coordinates, so its inverse maps back.
        // For example, with a scale of 0.5 and a shift of (0, 50), view (100, 100) maps to photo
        // (200, 100). The `int` cast then truncates toward zero.
        activity.mainImage.getImageViewMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return photo.getPixel((int) point[0], (int) point[1]);
    }

    private void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile get the same state, so whichever network type is queried reports the
        // same online or offline answer.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void aDownloadedStickerMovedAndAppliedIsDrawnWhereItSitsAndCancelClearsStickers() throws Exception {
        File pack = new File(ResourceHost.root(), "sticker/emojis.zip");
        // The emojis pack holds a single 32 × 32 opaque blue image.
        ResourcePacks.zip(pack, Collections.singletonMap("emojis/blue.png",
                ResourcePacks.png(32, 32, (x, y) -> 0xFF0000FF)));
        EditImageActivity activity = open();
        activity.findViewById(R.id.menu_sticker).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.stickerPanel.getVisibility());
        assertEquals(20, activity.stickerList.getAdapter().getItemCount());

        // the emojis pack downloads, unzips and fills the strip
        clickItem(activity, R.id.stickers_type_list, 1, R.id.icon);
        // After the download and unzip, the strip that showed 20 stickers holds only the pack's
        // one image.
        waitUntil(() -> activity.stickerList.getAdapter().getItemCount() == 1);
        clickItem(activity, R.id.sticker_list, 0, R.id.img);
        StickerItem item = activity.stickerView.getBank().values().iterator().next();
        float[] corners = item.getCorners();
        // The midpoint of the points at indices 0–1 and 4–5 of `getCorners` is taken as the
        // sticker's centre, where the drag starts.
        float x = (corners[0] + corners[4]) / 2;
        float y = (corners[1] + corners[5]) / 2;
        drag(activity.stickerView, x, y, 60, 30);

        Bitmap before = activity.originalBitmap;
        // The drag moves the centre by (60, 30). The photo is still grey at the new centre before
        // applying and must be blue there afterwards; the old centre staying grey shows the
        // sticker was drawn where it was moved to.
        int beforeCentre = photoPixel(activity, before, x + 60, y + 30);
        activity.commitButton.performClick();
        waitUntil(() -> activity.originalBitmap != before);
        assertEquals(GREY, beforeCentre);
        assertEquals(Color.BLUE, photoPixel(activity, activity.originalBitmap, x + 60, y + 30));
        assertEquals(GREY, photoPixel(activity, activity.originalBitmap, x, y));
        // Applying leaves sticker mode (`editMode` 0) and hides the sticker layer.
        assertEquals(0, activity.editMode);
        assertEquals(View.GONE, activity.stickerView.getVisibility());

        // ✗: the stickers go, the photo stays
        Bitmap applied = activity.originalBitmap;
        activity.findViewById(R.id.menu_sticker).performClick();
        // The strip still holds the downloaded sticker, so it can be added again without waiting.
        clickItem(activity, R.id.sticker_list, 0, R.id.img);
        assertEquals(1, activity.stickerView.getBank().size());
        activity.findViewById(R.id.edit_cancel).performClick();
        assertTrue(activity.stickerView.getBank().isEmpty());
        assertSame(applied, activity.originalBitmap);
    }

    @Test
    public void aTagWithTextAppliedChangesThePhotoAndTappingATagSyncsThePanel() throws Exception {
        // The tag image is a 60 × 30 yellow PNG. The font is copied from the app's assets to the
        // server under another name; the font check later compares only file names.
        File tag = new File(ResourceHost.root(), "resource/Tags/tag7.9.png");
        tag.getParentFile().mkdirs();
        Files.write(tag.toPath(), ResourcePacks.png(60, 30, (x, y) -> 0xFFFFFF00));
        File font = new File(ResourceHost.root(), "resource/Typeface/agentletouch.ttf");
        font.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/assets/fonts/brookes8.ttf"), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EditImageActivity activity = open();
        activity.findViewById(R.id.menu_tag).performClick();
        idle();

        // a built-in tag with text in orange, moved up
        clickItem(activity, R.id.stickers_list, 0, R.id.img);
        EditText input = (EditText) activity.findViewById(R.id.text_input);
        input.setText("Hello");
        activity.findViewById(R.id.text_color).performClick();
        // Position 3 of the colour list, which must set the text to 0xFFFF9800.
        clickItem(activity, R.id.paint_color_list, 3, 0);
        activity.findViewById(R.id.dismiss_colorlist).performClick();
        Tag first = (Tag) activity.tagStickerView.getChildAt(0);
        assertEquals("Hello", first.getText());
        assertEquals(0xFFFF9800, first.getTextColor());
        // Coordinates are relative to the tag view, so this starts at the tag's centre and moves
        // it 40 px left and 80 px up.
        drag(first, first.getWidth() / 2f, first.getHeight() / 2f, -40, -80);

        // a downloaded tag, in a downloaded font; tapping the first tag brings its text back
        clickItem(activity, R.id.stickers_list, 4, R.id.img);
        // Position 4 is the downloadable tag; the second child appears only once the download has
        // finished.
        waitUntil(() -> activity.tagStickerView.getChildCount() == 2);
        input.setText("World");
        activity.findViewById(R.id.text_font).performClick();
        clickItem(activity, R.id.paint_font_list, 2, R.id.font_panel_view);
        activity.findViewById(R.id.dismiss_fontlist).performClick();
        Tag second = (Tag) activity.tagStickerView.getChildAt(1);
        // Compares only the file name of `getTextFont` with the copied font, since the folder the
        // font is kept in may differ.
        waitUntil(() -> font.getName().equals(new File(String.valueOf(second.getTextFont())).getName()));
        // A zero-length drag acts as a tap on the first tag, which must bring its "Hello" back
        // into the shared input box.
        drag(first, first.getWidth() / 2f, first.getHeight() / 2f, 0, 0);
        assertEquals("Hello", input.getText().toString());

        idle();
        int[] location = new int[2];
        first.getLocationInWindow(location);
        int[] origin = new int[2];
        activity.mainImage.getLocationInWindow(origin);
        // Converts the text view's position into image view coordinates: the tag's window position
        // minus the image view's, plus the text view's offset. x is the text's centre and y is 4
        // px below its top.
        float x = location[0] - origin[0] + first.textView.getLeft() + first.textView.getWidth() / 2f;
        float y = location[1] - origin[1] + first.textView.getTop() + 4;
        Bitmap before = activity.originalBitmap;
        activity.commitButton.performClick();
        waitUntil(() -> activity.originalBitmap != before);
        // Only shows that something other than grey was drawn at that spot; it does not check the
        // exact colour.
        assertNotEquals(GREY, photoPixel(activity, activity.originalBitmap, x, y));
        assertEquals(0, activity.tagStickerView.getChildCount());

        // ✗ discards the tags, the photo stays
        Bitmap applied = activity.originalBitmap;
        activity.findViewById(R.id.menu_tag).performClick();
        clickItem(activity, R.id.stickers_list, 1, R.id.img);
        assertEquals(1, activity.tagStickerView.getChildCount());
        activity.findViewById(R.id.edit_cancel).performClick();
        assertEquals(0, activity.tagStickerView.getChildCount());
        assertSame(applied, activity.originalBitmap);

        // a tag left without text leaves the photo as it was: its hint is not drawn
        activity.findViewById(R.id.menu_tag).performClick();
        // Adds a tag but enters no text before applying.
        clickItem(activity, R.id.stickers_list, 1, R.id.img);
        idle();
        activity.commitButton.performClick();
        waitUntil(() -> activity.originalBitmap != applied);
        // Applying still produces a new bitmap object; `sameAs` shows its pixels equal the
        // previous photo.
        assertTrue(applied.sameAs(activity.originalBitmap));
    }

    @Test
    public void aTagDraggedStraightAcrossOrDownFollowsTheFinger() throws Exception {
        EditImageActivity activity = open();
        activity.findViewById(R.id.menu_tag).performClick();
        idle();
        clickItem(activity, R.id.stickers_list, 0, R.id.img);
        Tag tag = (Tag) activity.tagStickerView.getChildAt(0);
        float x = tag.getX();
        float y = tag.getY();
        // A purely horizontal drag of 60 px must change only x, and the later vertical drag of 50
        // px only y, each within 1 px.
        drag(tag, tag.getWidth() / 2f, tag.getHeight() / 2f, 60, 0);
        assertEquals(x + 60, tag.getX(), 1);
        assertEquals(y, tag.getY(), 1);
        drag(tag, tag.getWidth() / 2f, tag.getHeight() / 2f, 0, 50);
        assertEquals(x + 60, tag.getX(), 1);
        assertEquals(y + 50, tag.getY(), 1);
    }

    @Test
    public void aBackgroundImageWiderThanThePhotoFillsAllAroundIt() throws Exception {
        File zip = new File(ResourceHost.root(), "resource/BgTypeOne.zip");
        // A 200 × 50 image (4:1) is wider in proportion than the 800 × 600 photo (4:3).
        ResourcePacks.zip(zip, Collections.singletonMap("wide.png", ResourcePacks.png(200, 50, (x, y) -> 0xFF00FF00)));
        EditImageActivity activity = open();
        activity.findViewById(R.id.menu_background).performClick();
        activity.findViewById(R.id.bg_type_one).performClick();
        // `fillBitmap` is set once the pack has been downloaded and loaded.
        waitUntil(() -> activity.backgroundView.fillBitmap != null);
        drawFrame(activity);
        activity.commitButton.performClick();
        Bitmap composite = activity.originalBitmap;
        int w = composite.getWidth();
        int h = composite.getHeight();
        // Samples near the left edge, the top centre and the bottom right corner must all be green
        // while the centre stays grey, so the background surrounds the photo on every side.
        assertEquals(Color.GREEN, composite.getPixel(2, h / 2));
        assertEquals(Color.GREEN, composite.getPixel(w / 2, 2));
        assertEquals(Color.GREEN, composite.getPixel(w - 3, h - 3));
        assertEquals(GREY, composite.getPixel(w / 2, h / 2));
    }

    @Test
    public void theMosaicItemOfAColourListForTheTagsTextIsSelected() {
        EditImageActivity activity = open();
        activity.findViewById(R.id.menu_tag).performClick();
        idle();
        // the list with the mosaic first, for the tag's text colour
        ColorAdapter adapter = new ColorAdapter(activity, activity.tagEditFragment);
        // Builds a colour adapter by hand for the tag fragment and binds position 0, the mosaic
        // item, to check that tapping it selects position 0.
        ColorAdapter.ColorHolder holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.paint_color_list), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(0, adapter.getSelectedPosition());
    }

    @Test
    public void aRedBackgroundShowsAroundTheMovedPhotoAndCancelRestores() throws Exception {
        EditImageActivity activity = open();
        activity.findViewById(R.id.menu_background).performClick();
        activity.findViewById(R.id.bg_type_two).performClick();
        // Draws after switching type and again after picking position 5, as a device would between
        // these changes.
        drawFrame(activity);
        clickItem(activity, R.id.bg_type_two_list, 5, R.id.icon);
        drawFrame(activity);
        assertEquals(View.VISIBLE, activity.backgroundView.getVisibility());
        assertEquals(View.GONE, activity.mainImage.getVisibility());
        // The clip is the photo's area inside the background view; the drag starts at its centre
        // and moves it a quarter of its width to the right.
        float left = activity.backgroundView.clipLeft;
        float top = activity.backgroundView.clipTop;
        float width = activity.backgroundView.getClippingWidth();
        float height = activity.backgroundView.getClippingHeight();
        drag(activity.backgroundView, left + width / 2, top + height / 2, width / 4, 0);

        activity.commitButton.performClick();
        Bitmap composite = activity.originalBitmap;
        // The composite keeps the clip's width, within 1 px of rounding.
        assertEquals(Math.round(width), composite.getWidth(), 1);
        int w = composite.getWidth();
        int h = composite.getHeight();
        // After the shift, red fills the left part up to about w / 4 and the top and bottom rows.
        // Photo grey runs from just past w / 4 to the right edge.
        assertEquals(Color.RED, composite.getPixel(5, h / 2));
        assertEquals(Color.RED, composite.getPixel(w / 4, h / 2));
        assertEquals(Color.RED, composite.getPixel(w / 2, 2));
        assertEquals(Color.RED, composite.getPixel(w / 2, h - 3));
        assertEquals(GREY, composite.getPixel(w / 4 + 10, h / 2));
        assertEquals(GREY, composite.getPixel(w - 3, h / 2));
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
        assertEquals(View.GONE, activity.backgroundView.getVisibility());

        // ✗ after a downloaded image background: the photo comes back
        File zip = new File(ResourceHost.root(), "resource/BgTypeOne.zip");
        // The replaced pack holds one 40 × 40 green image, and the list then shows two entries.
        ResourcePacks.zip(zip, Collections.singletonMap("green.png", ResourcePacks.png(40, 40, (x, y) -> 0xFF00FF00)));
        activity.findViewById(R.id.menu_background).performClick();
        activity.findViewById(R.id.bg_type_one).performClick();
        waitUntil(() -> activity.backgroundView.fillBitmap != null);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.bg_type_one_list)).getAdapter().getItemCount());
        // Cancel keeps the earlier red composite, unchanged in width and colour, and hides the
        // background view again.
        activity.findViewById(R.id.edit_cancel).performClick();
        assertEquals(w, activity.originalBitmap.getWidth());
        assertEquals(Color.RED, activity.originalBitmap.getPixel(5, h / 2));
        assertEquals(View.GONE, activity.backgroundView.getVisibility());
    }

    @Test
    public void packsNeedTheNetworkAndAFailedDownloadSaysSo() throws Exception {
        EditImageActivity activity = open();
        // Offline, both a sticker pack and background type three report "No network" at once, with
        // no wait needed.
        setOnline(false);
        activity.findViewById(R.id.menu_sticker).performClick();
        clickItem(activity, R.id.stickers_type_list, 2, R.id.icon);
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.edit_cancel).performClick();
        // Resets the toasts so the next check sees only a toast raised after this point.
        ShadowToast.reset();
        activity.findViewById(R.id.menu_background).performClick();
        activity.findViewById(R.id.bg_type_three).performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.edit_cancel).performClick();

        // the server has no such files: the tag's error, the spinner stops and the badge is back
        setOnline(true);
        ShadowToast.reset();
        activity.findViewById(R.id.menu_tag).performClick();
        // The server has no file for tag position 14. The failure shows "error!", adds no tag and
        // stores no `tag20.9.png` preference.
        clickItem(activity, R.id.stickers_list, 14, R.id.img);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("error!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.tagStickerView.getChildCount());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("tag20.9.png", null));
        activity.findViewById(R.id.edit_cancel).performClick();

        ShadowToast.reset();
        activity.findViewById(R.id.menu_background).performClick();
        // When the background type four download fails, its download badge shows again and its
        // loading spinner is hidden.
        activity.findViewById(R.id.bg_type_four).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("error!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_four).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_four).getVisibility());
    }
}
