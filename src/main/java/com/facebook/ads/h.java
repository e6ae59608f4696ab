/*
 * Empty marker interface with no methods.
 */
package com.facebook.ads;

public abstract interface h
{
}
