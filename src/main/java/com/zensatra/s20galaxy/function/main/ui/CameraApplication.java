package com.zensatra.s20galaxy.function.main.ui;

import android.app.Application;

public class CameraApplication extends Application {

    private static CameraApplication instance;

    public static CameraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
