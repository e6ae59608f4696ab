/*
 * Effect panel fragment that only declares a public content view field.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

/**
 * 特效面板
 */
public class EffectFragment extends BaseEditFragment {
    public View contentView;
}
