/*
 * Tracks the gallery RecyclerView's scrolling. It shows or hides a scroll hint view based on the
 * first and last visible item positions. When scrolling stops, it recomputes the adapter's
 * selectedPositions from the selected images' paths.
 */
package com.image.singleselector;

import android.support.v7.widget.RecyclerView;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

final class GalleryScrollListener extends RecyclerView.OnScrollListener {
    final ImageProductionActivity activity;

    GalleryScrollListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Positions come from the activity's layout manager, read before the switch so every state
        // uses the same snapshot.
        int firstVisible = this.activity.layoutManager.findFirstVisibleItemPosition();
        int lastVisible = this.activity.layoutManager.findLastVisibleItemPosition();
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                try {
                    // At the top the hint is hidden. It is shown for 3.5 s only when the last
                    // visible position is above 10. In between, for example at positions 4 to 9,
                    // its visibility is left unchanged.
                    if (firstVisible == 0) {
                        this.activity.scrollHint.setVisibility(8);
                    } else if (lastVisible > 10) {
                        this.activity.scrollHint.setVisibility(0);
                        this.activity.scrollHint.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                activity.scrollHint.setVisibility(8);
                            }
                        }, 3500L);
                    }
                    // Map each selected image to its position in the full image list
                    ArrayList<Integer> positions = new ArrayList<>();
                    // Paths are looked up by equality. Each selected image adds every index whose
                    // path matches, so a path appearing twice yields two positions.
                    ArrayList<String> paths = new ArrayList<>();
                    ArrayList<Image> allImages = this.activity.galleryAdapter.images;
                    if (allImages != null && allImages.size() > 0) {
                        for (Image image : allImages) {
                            paths.add(image.path);
                        }
                        int size = paths.size();
                        ArrayList<Image> selectedImages = this.activity.galleryAdapter.selectedImages;
                        if (selectedImages != null && selectedImages.size() > 0) {
                            int selectedCount = selectedImages.size();
                            for (int i = 0; i < selectedCount; i++) {
                                String path = selectedImages.get(i).path;
                                for (int j = 0; j < size; j++) {
                                    // Positions follow selection order, then list order. With
                                    // paths [a, b, c] and selected [c, a], the result is [2, 0].
                                    if (paths.get(j).equals(path)) {
                                        positions.add(Integer.valueOf(j));
                                    }
                                }
                            }
                        }
                        // Replaced only when the image list is non-empty. With an empty list, the
                        // previous selectedPositions is kept.
                        this.activity.galleryAdapter.selectedPositions = positions;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // While dragging or settling, the hint is hidden at the top and shown anywhere
                // else.
                if (firstVisible == 0) {
                    this.activity.scrollHint.setVisibility(8);
                    return;
                }
                this.activity.scrollHint.setVisibility(0);
                return;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (firstVisible == 0) {
                    this.activity.scrollHint.setVisibility(8);
                    return;
                }
                this.activity.scrollHint.setVisibility(0);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any vertical movement shows the hint. Hiding happens only in onScrollStateChanged.
        if (Math.abs(dy) > 0) {
            this.activity.scrollHint.setVisibility(0);
        }
    }
}
