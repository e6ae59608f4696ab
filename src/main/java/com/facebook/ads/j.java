/*
 * Interface extending b that declares nothing further.
 */
package com.facebook.ads;

public abstract interface j extends b
{
}
