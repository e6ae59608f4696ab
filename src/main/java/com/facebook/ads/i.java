package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class i extends NativeAdBase
{
  i(NativeAdBase paramNativeAdBase)
  {
    super(paramNativeAdBase);
  }

  private i(com.facebook.ads.internal.t.e paramChildAd)
  {
    super(paramChildAd);
  }

  protected i(Context paramContext, com.facebook.ads.internal.adapters.l paramAdapter)
  {
    super(paramContext, paramAdapter);
    a(com.facebook.ads.internal.protocol.e.NATIVE_UNKNOWN);
  }

  final List<i> a()
  {
    if (a.l() == null)
      return null;
    List<i> childAds = new ArrayList<>();
    for (com.facebook.ads.internal.t.e childAd : a.l())
      childAds.add(new i(childAd));
    return childAds;
  }

  public final void a(View paramView, MediaView paramMediaView, MediaView paramIconView, List<View> paramList)
  {
    if (paramMediaView != null)
      paramMediaView.setNativeAd(this);
    if (paramIconView != null)
      paramIconView.a(this, false);
    if (paramList != null)
      a.a(paramView, paramMediaView, paramList);
    else
      a.a(paramView, paramMediaView);
  }
}
