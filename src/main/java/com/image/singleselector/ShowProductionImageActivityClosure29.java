package com.image.singleselector;

final class ShowProductionImageActivityClosure29 implements Runnable {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivityClosure29(ShowProductionImageActivity showProductionImageActivity) {
        super();
        this.activity = showProductionImageActivity;
    }
    
    @Override
	public final void run() {
        this.activity.previewAdapter.currentPosition = 0;
        this.activity.previewAdapter.updateView(this.activity.previewPager);
        this.activity.previewPager.setAlpha(1);
    }
}
