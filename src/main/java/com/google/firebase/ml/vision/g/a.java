/*
 * Options value holding a non-null list of language strings, an int and a boolean. The private
 * constructor throws a NullPointerException from Preconditions.checkNotNull when the list is null.
 * Equality uses List.equals, which checks elements in order, plus the two primitives. The nested
 * a_2 holds mutable fields that start at an empty ArrayList, 1 and false.
 */
package com.google.firebase.ml.vision.g;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class a {

  public final int a;
  private final List<String> c;
  public final boolean b;

  private a(List<String> hintedLanguages, int modelType, boolean extendedMode) {
    Preconditions.checkNotNull(hintedLanguages, "Provided hinted languages can not be null");

    // The list is kept as given, so later changes by the caller alter equals and hashCode results.
    this.c = hintedLanguages;
    this.a = modelType;
    this.b = extendedMode;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (!(other instanceof a)) {
      return false;
    }

    a recognizerOptions = (a) other;
    return c.equals(recognizerOptions.c)
        && a == recognizerOptions.a
        && b == recognizerOptions.b;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(c, a, b);
  }

  /** Delegates to the three-argument constructor; the {@code byte} argument is ignored. */
  public a(List hintedLanguages, int modelType, boolean extendedMode, byte ignored) {
    this(hintedLanguages, modelType, extendedMode);
  }

  public static final class a_2 {
    public List<String> a = new ArrayList<>();
    public int b = 1;
    public boolean c = false;
  }
}
