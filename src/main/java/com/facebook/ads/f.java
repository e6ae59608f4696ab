/*
 * Extends g with one additional no-argument method, d().
 */
package com.facebook.ads;

public abstract interface f extends g
{
  public abstract void d();
}
