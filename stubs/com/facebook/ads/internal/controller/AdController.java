// Stand-in for the ad controller as the ad controllers name it.
package com.facebook.ads.internal.controller;

public interface AdController {
    void destroy();
}
