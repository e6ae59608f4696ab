package com.google.firebase.ml.vision.objects;

import com.google.android.gms.common.internal.Objects;

public final class a {

  private final int a;

  private final boolean c;

  private final boolean b;

  private a(
      int detectorMode, boolean classificationEnabled, boolean multipleObjects) {
    this.a = detectorMode;
    this.b = classificationEnabled;
    this.c = multipleObjects;
  }

  /**
   * Compares this class with the given object.

   * @param other the other object to compare.

   * @return {@code true} if both the objects are same, {@code false} otherwise.
   */
  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (!(other instanceof a)) {
      return false;
    }

    a options = (a) other;
    // Field b holds the classification flag and c the multiple-objects flag, so equals and
    // hashCode list them in an order unlike the constructor's.
    return (options.a == a)
        && (options.c == c)
        && (options.b == b);
  }

  /** Returns the hash code of this class. */
  @Override
  public final int hashCode() {
    return Objects.hashCode(a, c, b);
  }

  /** Delegates to the three-argument constructor; the {@code byte} argument is ignored. */
  public a(int detectorMode, boolean classificationEnabled, boolean multipleObjects, byte ignored) {
    this(detectorMode, classificationEnabled, multipleObjects);
  }

  /**
   * Defaults are mode 1 with both flags off.
   */
  public static final class a_2 {
    public int a = 1;

    public boolean b = false;
    public boolean c = false;
  }
}
