/*
 * Builds gms TextBlock objects by hand and checks that b, built from a SparseArray of them, keeps
 * their text. It reads b's private fields a and b by reflection. block() wraps a string in one
 * line holding one element with the same text, with every box the shared BOX. The expected joined
 * text puts the blocks in key order with a newline between them.
 */
package com.google.firebase.ml.vision.g;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzac;
import com.google.android.gms.internal.vision.zzag;
import com.google.android.gms.internal.vision.zzaj;
import com.google.android.gms.internal.vision.zzw;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextResultTest {
    /**
     * No assertion looks at geometry, so this one box instance is reused for every element and
     * line.
     */
    private static final zzw BOX = new zzw(0, 0, 100, 20, 0f);

    @Test
    public void textResultKeepsTheTextOfItsBlocks() throws Exception {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        // SparseArray keeps its keys ascending, so keys 0 and 1 fix the order in which the two
        // texts are joined and listed.
        blocks.append(0, block("Hello world"));
        blocks.append(1, block("Second"));

        b result = new b(blocks);

        // Field b should hold both texts joined by one newline, with none trailing.
        assertEquals("Hello world\nSecond", field(result, "b"));
        // Field a should hold one b.d per block, in key order, each answering c() with its own
        // block's text.
        List<b.d> resultBlocks = field(result, "a");
        assertEquals("Hello world", resultBlocks.get(0).c());
        assertEquals("Second", resultBlocks.get(1).c());
    }

    // A gms text block of one line with one element, as the text recognizer makes it.
    private static TextBlock block(String text) throws Exception {
        // The element gets an empty zzag array and the same text as its line.
        zzaj element = new zzaj(new zzag[0], BOX, BOX, text, 1f, "en", false);
        SparseArray<zzac> lines = new SparseArray<>();
        lines.append(0, new zzac(new zzaj[] {element}, BOX, BOX, BOX, text, 1f, "en", 0, false, 0, 0));
        // TextBlock's constructor that takes a SparseArray of lines is reached by reflection and
        // made accessible before newInstance; the array holds one line at key 0.
        Constructor<TextBlock> constructor = TextBlock.class.getDeclaredConstructor(SparseArray.class);
        constructor.setAccessible(true);
        return constructor.newInstance(lines);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, and throws
        // NoSuchFieldException for an absent name; the cast to T is unchecked, so a wrong expected
        // type fails only where the value is used.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }
}
