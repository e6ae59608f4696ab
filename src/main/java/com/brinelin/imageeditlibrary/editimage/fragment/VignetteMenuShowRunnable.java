package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

final class VignetteMenuShowRunnable implements Runnable{

        final VignetteFragment instance;

        VignetteMenuShowRunnable(VignetteFragment fragment) {
            this.instance = fragment;
        }

        @Override
        public final void run() {
            if (instance.intensityLayout != null) {
                instance.intensityLayout.performClick();
            }
            instance.activity.vignetteMenuLayout.setVisibility(View.VISIBLE);
        }
    }
