/*
 * Keeps the running Application in a static field for getInstance. At start it fills the effect
 * and beauty catalogues on the main thread, then unpacks bundled effect assets on a background
 * thread so start-up is not blocked.
 */
package com.zensatra.s20galaxy.function.main.ui;

import android.app.Application;

import com.zensatra.s20galaxy.function.main.e.resource.EffectCatalog;
import com.zensatra.s20galaxy.function.main.e.resource.EffectExtractor;

public class CameraApplication extends Application {

    private static CameraApplication instance;

    public static CameraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other start-up work, so getInstance is non-null for everything after
        // it.
        instance = this;
        EffectCatalog.initEffects();
        EffectCatalog.initBeauty();
        // unpack the bundled effect zips off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                EffectExtractor.extractAssets(CameraApplication.this);
            }
        }).start();
    }
}
