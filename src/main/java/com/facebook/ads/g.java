/*
 * Extends b with two further callbacks, e() and f().
 */
package com.facebook.ads;

public abstract interface g extends b
{
  public abstract void e();

  public abstract void f();
}
