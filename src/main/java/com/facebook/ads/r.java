package com.facebook.ads;

public abstract interface r extends p
{
  public abstract void g();

  public abstract void h();
}
