/*
 * Immutable value pairing a float with a boolean and comparing them field by field. The nested a_2
 * class holds mutable fields that start at 0.5f and false.
 */
package com.google.firebase.ml.vision.f;

import com.google.android.gms.common.internal.Objects;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class a {
  private final float a;
  private final boolean b;

  private a(float confidenceThreshold, boolean enforceCertainty) {
    this.a = confidenceThreshold;
    this.b = enforceCertainty;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (!(other instanceof a)) {
      return false;
    }

    a labelerOptions = (a) other;
    // Float.compare, unlike ==, counts NaN as equal to NaN and 0.0f as unequal to -0.0f, which
    // matches how the boxed Float hashes in hashCode.
    return (Float.compare(a, labelerOptions.a) == 0)
        && (b == labelerOptions.b);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(a, b);
  }

  /** Delegates to the two-argument constructor; the {@code byte} argument is ignored. */
  public a(float confidenceThreshold, boolean enforceCertainty, byte ignored) {
    this(confidenceThreshold, enforceCertainty);
  }

  public static final class a_2 {
    public float a = 0.5f;
    public boolean b = false;
  }
}
