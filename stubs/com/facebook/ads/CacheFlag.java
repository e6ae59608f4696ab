// Stand-in for the Audience Network SDK's CacheFlag: what to cache of an ad; there is nothing to cache here.
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    ;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
