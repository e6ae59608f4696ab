/*
 * Native ad subclass created for a placement and tagged NATIVE_BANNER.
 */
package com.facebook.ads;

import android.content.Context;

public final class m extends NativeAdBase
{
  public m(Context context, String placementId)
  {
    super(context, placementId);
    a(com.facebook.ads.internal.protocol.e.NATIVE_BANNER);
  }
}
