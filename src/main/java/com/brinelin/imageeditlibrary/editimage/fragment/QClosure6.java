package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

final class QClosure6 implements Runnable{

        final VignetteFragment instance;

        QClosure6(VignetteFragment fragment) {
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
