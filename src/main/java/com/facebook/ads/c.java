/*
 * Final class holding a single package-private string field, a.
 */
package com.facebook.ads;

public final class c {
    String a;
}
