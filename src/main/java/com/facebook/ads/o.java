/*
 * Extends p with one extra no-argument method, d().
 */
package com.facebook.ads;

public abstract interface o extends p
{
  public abstract void d();
}
