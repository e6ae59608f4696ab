// Stand-in for the Audience Network SDK's ads process service; never bound here.
package com.facebook.ads.internal.ipc;

public class AdsMessengerService {
}
