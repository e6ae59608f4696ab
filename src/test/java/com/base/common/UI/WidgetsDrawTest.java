/*
 * Checks custom views by drawing them into bitmaps and sampling pixels. Robolectric in native
 * graphics mode lets the draw helper measure, lay out and render each view into a real ARGB
 * bitmap. The tests then compare single pixels against exact colors or count opaque pixels. The
 * TextDrawable tests draw twice and inspect only the second bitmap.
 */
package com.base.common.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsDrawTest {
    /**
     * The tests compare these exact ARGB values against sampled pixels, so a change to the icon
     * colors breaks them.
     */
    private static final int NORMAL = 0xFFFFFFFF;
    private static final int SELECTED = 0xFFF06761;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void compareButtonShowsTheSelectedIconWhilePressed() {
        CompareButton button = new CompareButton(context);

        // The touch lands at the centre of the 64x64 view, the same point that is sampled for the
        // pressed and released colors.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 32, 32, 0));
        assertEquals(SELECTED, draw(button, 64, 64).getPixel(32, 32));

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 32, 32, 0));
        assertEquals(NORMAL, draw(button, 64, 64).getPixel(32, 32));
    }

    @Test
    public void marqueeTextViewDrawsItsText() {
        MarqueeTextView text = new MarqueeTextView(context);
        text.setTextColor(Color.BLACK);
        text.setText("MMMM");

        Bitmap bitmap = draw(text, 200, 50);

        // Only checks that some text was drawn: any pixel with alpha above 128 counts, whatever
        // its color.
        assertTrue(darkPixels(bitmap) > 0);
    }

    @Test
    public void textDrawableDrawsItsLeftDrawableAtTheDefaultSize() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftDrawable, "@drawable/ic_compare_btn_selected")
                .build();
        TextDrawable text = new TextDrawable(context, attrs);
        text.setText("A");

        // This first bitmap is discarded; only the second draw is checked.
        draw(text, 200, 40);
        Bitmap bitmap = draw(text, 200, 40);

        // a 20dp icon at the left, vertically centred, not its own 32dp
        assertEquals(SELECTED, bitmap.getPixel(10, 20));
        // At density 1, a 20 px icon centred in a 40 px-tall view spans rows 10 to 30. So (10,20)
        // falls inside it and (10,6) falls above it, while a 32 px icon would span rows 4 to 36
        // and cover row 6.
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 6)));
    }

    @Test
    public void textDrawableDrawsALeftDrawableSetInCode() {
        TextDrawable text = new TextDrawable(context);
        text.setDrawableLeft(R.drawable.ic_compare_btn_selected);
        text.setText("A");

        draw(text, 200, 40);
        Bitmap bitmap = draw(text, 200, 40);

        assertEquals(SELECTED, bitmap.getPixel(10, 20));
    }

    @Test
    public void roundRectImageViewRoundsTheCorners() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        XCRoundRectImageView image = new XCRoundRectImageView(context);
        image.setImageBitmap(red);

        Bitmap bitmap = draw(image, 100, 100);

        // The corner pixel must be fully transparent while the middle of the top edge stays red,
        // so only the corners are cut and not the whole border.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 0));
    }

    @Test
    public void roundRectImageViewDrawsAColorDrawable() {
        XCRoundRectImageView image = new XCRoundRectImageView(context);
        // Uses a drawable that is not a bitmap, which the view must still draw.
        image.setImageDrawable(new ColorDrawable(Color.RED));

        assertEquals(Color.RED, draw(image, 100, 100).getPixel(50, 50));
    }

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the view to the given size whatever size it would choose itself, so
        // the pixel coordinates used in the tests are fixed.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int darkPixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Counts by alpha only, so on the transparent bitmap any drawn glyph counts,
                // whatever its color.
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    count++;
                }
            }
        }
        return count;
    }
}
