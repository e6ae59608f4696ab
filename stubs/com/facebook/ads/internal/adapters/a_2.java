// Stand-in for the Audience Network SDK's ad adapter (obfuscated as adapters.a_2); there is never one here.
package com.facebook.ads.internal.adapters;

public abstract class a_2 {
}
