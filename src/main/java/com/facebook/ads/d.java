/*
 * Interface extending b that adds no methods of its own.
 */
package com.facebook.ads;

public abstract interface d extends b
{
}
