// Stand-in for the callback dispatcher as the ad controllers name it.
package com.facebook.ads.internal.controller.callback;

public class CallbackHandler {
}
