// Stand-in for the ad request as the ad controllers name it.
package com.facebook.ads.internal.loader;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.internal.protocol.AdSizeType;
import com.facebook.ads.internal.protocol.AdTemplate;

import java.util.EnumSet;

public class AdRequest {
    public String adMarkup;
    public boolean preload;

    public AdRequest(String placementId, AdSizeType size, AdPlacementType placementType, AdTemplate template,
            EnumSet<CacheFlag> cacheFlags) {
    }

    public AdRequest(String placementId, AdSizeType size, AdPlacementType placementType, AdTemplate template) {
    }
}
