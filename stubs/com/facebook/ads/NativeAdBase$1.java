// Stand-in for the Audience Network SDK's NativeAdBase$1, the anonymous class a native ad hands to its adapter.
package com.facebook.ads;

public class NativeAdBase$1 {
}
