package com.facebook.ads;

import android.content.Context;

public final class m extends NativeAdBase
{
  public m(Context paramContext, String paramString)
  {
    super(paramContext, paramString);
    a(com.facebook.ads.internal.protocol.e.NATIVE_BANNER);
  }
}
