/*
 * Callback contract of four methods, only one of which takes an error argument.
 */
package com.facebook.ads;

public abstract interface b
{
  public abstract void a();

  public abstract void a(a_2 error);

  public abstract void b();

  public abstract void c();
}
