/*
 * Immutable wrapper around one float, built through the public constructor, which drops its byte
 * argument. The nested class a holds a mutable float that starts at 0.5f.
 */
package com.google.firebase.ml.vision.f;

import com.google.android.gms.common.internal.Objects;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class d {
  public final float a;

  private d(float confidence) {
    this.a = confidence;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (!(other instanceof d)) {
      return false;
    }

    d confidenceThreshold = (d) other;
    // Plain == means a NaN value never equals a different instance, even one that also holds NaN,
    // and 0.0f equals -0.0f.
    return a == confidenceThreshold.a;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(a);
  }

  /** Delegates to the one-argument constructor; the {@code byte} argument is ignored. */
  public d(float confidence, byte ignored) {
    this(confidence);
  }

  public static final class a {
    public float a = 0.5f;
  }
}
