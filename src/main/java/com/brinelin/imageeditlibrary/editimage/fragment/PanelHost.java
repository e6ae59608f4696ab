/*
 * Declares the callbacks a panel owner implements: tag holder with position, integer mode, reset,
 * show, hide, and busy and visible queries.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import com.brinelin.imageeditlibrary.editimage.tag.adapter.TagAdapter;

public interface PanelHost {
    void downloadTag(TagAdapter.TagHolder tagHolder, int position);
    void setMode(int mode);

    void reset();

    void showPanel();
    void hidePanel();

    boolean isBusy();
    boolean isVisible();
}
