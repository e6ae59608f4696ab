/*
 * Native ad variant built from another ad, a child ad or a loaded adapter; it can list its
 * children and attach itself to views.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class i extends NativeAdBase
{
  i(NativeAdBase ad)
  {
    super(ad);
  }

  private i(com.facebook.ads.internal.t.e childAd)
  {
    super(childAd);
  }

  protected i(Context context, com.facebook.ads.internal.adapters.l adapter)
  {
    super(context, adapter);
    // Ads built from an adapter are tagged NATIVE_UNKNOWN.
    a(com.facebook.ads.internal.protocol.e.NATIVE_UNKNOWN);
  }

  final List<i> a()
  {
    // No children gives null rather than an empty list; otherwise each child is wrapped in a new
    // i.
    if (a.l() == null)
      return null;
    List<i> childAds = new ArrayList<>();
    for (com.facebook.ads.internal.t.e childAd : a.l())
      childAds.add(new i(childAd));
    return childAds;
  }

  public final void a(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews)
  {
    if (mediaView != null)
      mediaView.setNativeAd(this);
    if (iconView != null)
      iconView.a(this, false);
    // A null clickable list falls back to the overload without one.
    if (clickableViews != null)
      a.a(view, mediaView, clickableViews);
    else
      a.a(view, mediaView);
  }
}
