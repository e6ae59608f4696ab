package com.google.firebase.ml.vision.f;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.vision.label.ImageLabel;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Represents a detected label from an image.
 */
@Immutable
public final class b {

  /** Label text; empty when none was given. */
  private final String b;

  /** Entity id (mid) of the label. */
  private final String a;

  /** Overall confidence of the result. Ranges from 0 to 1. */
  private final float c;

  public b(ImageLabel imageLabel) {
    this(imageLabel.getLabel(), imageLabel.getConfidence(), imageLabel.getMid());
  }

  public b(@Nullable String text, float confidence, @Nullable String entityId) {
    // A null label is stored as "", so only the entity id can be null when compared.
    this.b = (text == null) ? "" : text;
    this.a = entityId;
    // Confidence is clamped into [0, 1]: -0.2 becomes 0 and 1.3 becomes 1. NaN becomes 1, since
    // Float.compare orders NaN above every value.
    this.c =
        (Float.compare(confidence, 0f) >= 0)
            ? (Float.compare(confidence, 1f) > 0 ? 1f : confidence)
            : 0f;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof b)) {
      return false;
    }
    b that = (b) obj;
    // Objects.equal makes two null entity ids equal.
    if (!Objects.equal(a, that.a)) {
      return false;
    }
    if (!Objects.equal(b, that.b)) {
      return false;
    }
    return Float.compare(c, that.c) == 0;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(a, b, c);
  }
}
