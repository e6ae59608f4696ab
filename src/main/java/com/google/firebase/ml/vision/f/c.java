/*
 * Holder of a public float and two nullable public strings, with equals and hashCode over all
 * three fields. Changing a field therefore changes the hash of an instance already stored in a
 * hash-based collection.
 */
package com.google.firebase.ml.vision.f;

import com.google.android.gms.common.internal.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

@Immutable
public final class c {
  @Nullable public String b;
  @Nullable public String c;
  public float a;

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof c)) {
      return false;
    }
    c that = (c) obj;
    // Objects.equal treats two null strings as equal, so unset fields compare alike.
    return Float.compare(a, that.a) == 0
        && Objects.equal(b, that.b)
        && Objects.equal(c, that.c);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(a, b, c);
  }
}
