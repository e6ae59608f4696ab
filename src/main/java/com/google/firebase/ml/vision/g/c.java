/*
 * Value wrapping one possibly null language string, with null-safe equality and a hash from
 * Objects.hashCode.
 */
package com.google.firebase.ml.vision.g;

import com.google.android.gms.common.internal.Objects;

public final class c {

  public final String a;

  public c(String language) {
    this.a = language;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof c)) {
      return false;
    }

    c that = (c) obj;
    // Two instances whose strings are both null are equal.
    return this.a == null ? that.a == null : this.a.equals(that.a);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(a);
  }
}
