/*
 * Turns a SparseArray of TextBlocks into a tree of blocks, lines and elements, and joins the block
 * texts into one string separated by line breaks. Each level copies text, bounding box and corner
 * points through the shared base class c, leaving confidence null and languages empty. The other
 * constructors take prebuilt parts with languages and confidence but leave corner points null.
 */
package com.google.firebase.ml.vision.g;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.vision.text.Element;
import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recognized text: a list of text blocks and their texts joined by line breaks.
 */
public final class b {

  /**
   * Blocks appear in the SparseArray's ascending key order, and null entries are skipped.
   */
  private final List<d> a = new ArrayList<>();

  /**
   * Joined block texts; the second constructor stores its argument here instead.
   */
  private final String b;

  static class c {

    private final String a;

    private final Float d;

    private final Rect b;

    private final Point[] c;

    private final List<com.google.firebase.ml.vision.g.c> e;

    c(Text text) {

      Preconditions.checkNotNull(
          text, "Text to construct FirebaseVisionText classes can't be null");
      // This path sets no confidence and an empty, immutable language list.
      this.d = null;
      this.a = text.getValue();
      this.b = text.getBoundingBox();
      this.c = text.getCornerPoints();
      this.e = Collections.emptyList();
    }

    private c(
        String text,
        Rect boundingBox,
        List<com.google.firebase.ml.vision.g.c> languageHints,
        Float confidence) {

      Preconditions.checkNotNull(text, "Text string cannot be null");

      Preconditions.checkNotNull(languageHints, "Text languages cannot be null");

      this.d = confidence;
      // Corner points stay null on this path, unlike the Text-based one.
      this.c = null;
      this.a = text;
      this.b = boundingBox;
      this.e = languageHints;
    }

    /**
     * Returns the recognized text string. This could be empty when there is no text.
     */
    public String c() {
      // A null value is reported as "", so callers never get null text.
      return this.a == null ? "" : this.a;
    }

    /**
     * Returns the bounding box of the text.
     */
    public Rect d() {
      return this.b;
    }

    /**
     * Returns the confidence score, or null if none was given.
     */
    public Float b() {
      return this.d;
    }

    /**
     * Returns the list of languages of the text.
     */
    public List<com.google.firebase.ml.vision.g.c> a() {
      return this.e;
    }
  }

  /** Represents an element of the detected text. */
  public static final class a extends c {

    a(Element element) {
      super(element);
    }

    public a(
        String text,
        Rect boundingBox,
        List<com.google.firebase.ml.vision.g.c> languageHints,
        Float confidence) {
      super(text, boundingBox, languageHints, confidence);
    }
  }

  /** Represents a line of text in the detected text. */
  public static final class b_2 extends c {
    private final List<a> a;

    b_2(Line line) {
      super(line);

      this.a = new ArrayList<>();
      // Only Element components are kept and other Text kinds are skipped, so the element list can
      // be shorter than getComponents().
      for (Text component : line.getComponents()) {
        if (component instanceof Element) {
          this.a.add(new a((Element) component));
        }
      }
    }

    public b_2(
        String text,
        Rect boundingBox,
        List<com.google.firebase.ml.vision.g.c> languageHints,
        List<a> elements,
        Float confidence) {
      super(text, boundingBox, languageHints, confidence);
      // The list is stored as given, without a copy or a null check.
      this.a = elements;
    }
  }

  /** Represents a block of text in the detected text. */
  public static final class d extends c {
    private final List<b_2> a;

    d(TextBlock textBlock) {
      super(textBlock);

      this.a = new ArrayList<>();
      for (Text component : textBlock.getComponents()) {
        // Only Line components become child lines; any other component is dropped.
        if (component instanceof Line) {
          this.a.add(new b_2((Line) component));
        }
      }
    }

    public d(
        String text,
        Rect boundingBox,
        List<com.google.firebase.ml.vision.g.c> languageHints,
        List<b_2> lines,
        Float confidence) {
      super(text, boundingBox, languageHints, confidence);
      this.a = lines;
    }
  }

  public b(SparseArray<TextBlock> textBlocks) {
    StringBuilder stringBuilder = new StringBuilder();
    // Visits entries by index and fetches each by keyAt, so the order follows ascending keys.
    for (int i = 0; i < textBlocks.size(); ++i) {
      TextBlock textBlock = textBlocks.get(textBlocks.keyAt(i));
      // A null block adds neither a list entry nor a separator.
      if (textBlock == null) {
        continue;
      }
      d blockInfo = new d(textBlock);
      this.a.add(blockInfo);
      // A separator is added only when text already exists. For example, blocks "A", "", "B" give
      // "A\n\nB", but blocks "", "B" give just "B".
      if (stringBuilder.length() != 0) {
        stringBuilder.append("\n");
      }

      // With a null value nothing is appended, yet the block still stays in the list.
      if (textBlock.getValue() != null) {
        stringBuilder.append(blockInfo.c());
      }
    }
    this.b = stringBuilder.toString();
  }

  /**
   * The text is not rebuilt from the blocks, and the blocks are copied into the list.
   */
  public b(String text, List<d> blocks) {
    this.b = text;
    this.a.addAll(blocks);
  }
}
