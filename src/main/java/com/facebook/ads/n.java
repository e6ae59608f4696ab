/*
 * On finalization, calls e() on the held object if one is set.
 */
package com.facebook.ads;

public final class n
{
  private com.facebook.ads.internal.c.i a;

  protected final void finalize()
  {
    if (a != null)
      a.e();
  }
}
