package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

final class VignetteMenuShowRunnable implements Runnable{

        final VignetteFragment fragment;

        VignetteMenuShowRunnable(VignetteFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            // The menu opens on the intensity tab when that tab exists.
            if (fragment.intensityLayout != null) {
                fragment.intensityLayout.performClick();
            }
            fragment.activity.vignetteMenuLayout.setVisibility(View.VISIBLE);
        }
    }
