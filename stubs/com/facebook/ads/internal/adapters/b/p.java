// Stand-in for the video of the Audience Network SDK's video ad data model.
package com.facebook.ads.internal.adapters.b;

public abstract class p {
    public abstract String a();
}
