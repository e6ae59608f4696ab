/*
 * Extends b, redeclaring c() and adding e() and f().
 */
package com.facebook.ads;

public abstract interface p extends b
{
  @Override
  public abstract void c();

  public abstract void e();

  public abstract void f();
}
