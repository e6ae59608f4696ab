// Stand-in for the ad adapter as the ad controllers name it.
package com.facebook.ads.internal.adapters;

public interface AdAdapter {
}
