/*
 * Runs the frame and texture panel of the image editor. A button bar offers two resource packs.
 * Tapping one opens its horizontal list if the pack is already on disk; otherwise, when online, it
 * downloads and unzips the pack and opens the list on success. onShow hands the FrameView a copy
 * of the original bitmap scaled to its displayed size and hides the main image. applyOptimization
 * scrolls the open list to a position and applies that frame to the view. applyShape runs a
 * ResultCallback on the FrameView's composed bitmap, whose onResult shows the outcome and calls
 * resetToMain.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.helper.RecyclerViewHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.loading.RotateLoading;
import com.base.common.dialog.DialogHelper;
import com.base.common.net.NetworkUtils;
import com.base.common.util.DebugLog;
import com.base.common.util.DownloadStats;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.shape.adapter.ShapeFrameAdapter;
import com.brinelin.imageeditlibrary.editimage.shape.adapter.ShapeTextureAdapter;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.resource.ShapeResources;
import com.brinelin.imageeditlibrary.editimage.task.ImageEditCallback;
import com.brinelin.imageeditlibrary.editimage.view.FrameHelper;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;

/**
 * 编辑界面 边框 Fragment
 */
public class ShapeFragment extends BaseEditFragment implements View.OnClickListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.j";
    private View rootView;
    public static ShapeFragment newInstance() {
        return new ShapeFragment();
    }

    /**
     * Found in the activity layout rather than rootView, and set to null in onDestroy, after which
     * onResume skips it.
     */
    public FrameView frameView;
    /**
     * 边框结果处理
     */
    public ResultCallback loadTask;

    private ImageView frameButton;
    private ImageView textureButton;
    /**
     * The started flag of each spinner blocks a second download of the same pack while one is
     * running.
     */
    RotateLoading frameLoading, textureLoading;
    /**
     * Each download icon stays visible only while its pack is missing, and reappears after a
     * failed download.
     */
    ImageView frameDownload, textureDownload;
    private LinearLayout buttonBar;
    private LinearLayout framePanel;
    private LinearLayout texturePanel;
    private View backToMainFrame,backToMainTexture;
    private RecyclerView frameList, textureList;
    private ShapeFrameAdapter frameAdapter;
    private ShapeTextureAdapter textureAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated once and reused. The container supplies layout params, while attachToRoot false
        // leaves attaching the view to the fragment manager.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_edit_image_shape,
                    container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backToMainFrame = rootView.findViewById(R.id.back_to_main_frame);
        backToMainTexture = rootView.findViewById(R.id.back_to_main_texture);
        backToMainFrame.setOnClickListener(new BackClickListener());
        backToMainTexture.setOnClickListener(new BackClickListener());

        frameButton = (ImageView) rootView.findViewById(R.id.frame_btn);
        textureButton = (ImageView) rootView.findViewById(R.id.texture_btn);
        frameButton.setOnClickListener(this);
        textureButton.setOnClickListener(this);

        frameLoading = (RotateLoading) rootView.findViewById(R.id.loading_frame);
        textureLoading = (RotateLoading) rootView.findViewById(R.id.loading_texture);
        frameDownload = (ImageView) rootView.findViewById(R.id.download_frame);
        textureDownload = (ImageView) rootView.findViewById(R.id.download_texture);
        // Packs already on disk have their download icons hidden from the start.
        boolean isFrameOk = ShapeResources.isShapeFrameDownloaded(getContext().getApplicationContext());
        boolean isTextureOk = ShapeResources.isShapeTextureDownloaded(getContext().getApplicationContext());
        if (isFrameOk) {
            frameDownload.setVisibility(View.GONE);
        }
        if (isTextureOk) {
            textureDownload.setVisibility(View.GONE);
        }

        buttonBar = (LinearLayout) rootView.findViewById(R.id.ll_btn);
        framePanel = (LinearLayout) rootView.findViewById(R.id.ll_frame);
        texturePanel = (LinearLayout) rootView.findViewById(R.id.ll_texture);

        frameView = (FrameView) activity.findViewById(R.id.frame_view);
    }

    /**
     * 打开边框面板：图片按显示大小放入边框View
     */
    public final void onShow() {
        // The copy matches the displayed rect, rounded: a bitmap shown in a 600.4 by 450.6 rect
        // becomes 600 by 451.
        RectF rect = activity.mainImage.getBitmapRect();
        frameView.setBitmap(Bitmap.createScaledBitmap(activity.originalBitmap,
                Math.round(rect.width()), Math.round(rect.height()), true));
        frameView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    /**
     * 保存边框
     */
    public final void applyShape() {
        // Each call starts a new task on the FrameView's composed bitmap and replaces the field.
        loadTask = new ResultCallback();
        loadTask.execute(frameView.getFrameCanvasBitmap());
    }

    /**
     * Called from showFrames only while frameAdapter is null. The frame list uses a
     * SpeedLinearLayoutManager; the texture list uses a plain horizontal LinearLayoutManager.
     */
    private void initFrameList() {
        frameList = (RecyclerView) rootView.findViewById(R.id.frame_list);
        SpeedLinearLayoutManager linearLayoutManager = new SpeedLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(linearLayoutManager);
        if (frameAdapter == null) {
            frameAdapter = new ShapeFrameAdapter(this);
        }
        frameList.setAdapter(frameAdapter);
    }

    private void initTextureList() {
        textureList = (RecyclerView) rootView.findViewById(R.id.texture_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        textureList.setLayoutManager(linearLayoutManager);
        if (textureAdapter == null) {
            textureAdapter = new ShapeTextureAdapter(this);
        }
        textureList.setAdapter(textureAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 更新预览界面
        if (frameView != null) {
            frameView.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the source, preview and overlay bitmaps and every FrameHelper bitmap, then drops
        // the view's drawable, helper, paints and rects. The overlay canvas is detached from its
        // bitmap before it is dropped.
        if (frameView != null) {
            FrameView.recycleBitmap(frameView.sourceBitmap);
            FrameView.recycleBitmap(frameView.framePreviewBitmap);
            FrameView.recycleBitmap(frameView.overlayBitmap);
            frameView.frameDrawable = null;
            if (frameView.frameHelper != null) {
                FrameHelper helper = frameView.frameHelper;
                FrameHelper.recycleBitmap(helper.leftBitmap);
                FrameHelper.recycleBitmap(helper.topBitmap);
                FrameHelper.recycleBitmap(helper.rightBitmap);
                FrameHelper.recycleBitmap(helper.bottomBitmap);
                FrameHelper.recycleBitmap(helper.frameBitmap);
                FrameHelper.recycleBitmap(helper.scaledBitmap);
                frameView.frameHelper = null;
            }
            frameView.sourceBitmap = null;
            if (frameView.overlayCanvas != null) {
                frameView.overlayCanvas.setBitmap(null);
                frameView.overlayCanvas = null;
            }
            frameView.porterDuffPaint = null;
            frameView.alphaPaint = null;
            frameView.bitmapPaint = null;
            frameView.clearPaint = null;
            frameView.contentRect = null;
            frameView.frameRect = null;
            frameView.clipRect = null;
            frameView = null;
        }
        // Each adapter keeps a back reference to this fragment; clearing it here means the adapter
        // no longer reaches this fragment.
        if (frameAdapter != null) {
            frameAdapter.fragment = null;
            frameAdapter = null;
        }
        if (textureAdapter != null) {
            textureAdapter.fragment = null;
            textureAdapter = null;
        }
        // Cancels any save still pending and drops the reference.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        rootView = null;
    }

    /**
     * Scrolls the frame list to the given position when the frame panel is shown, and the texture
     * list otherwise. It then applies the same position to the FrameView.
     */
    public final void applyOptimization(int noFrame) {
        // isShown is true only when the panel and all its ancestors are visible.
        if (framePanel.isShown()) {
            RecyclerViewHelper.scrollToPosition(frameList, noFrame);
        } else {
            RecyclerViewHelper.scrollToPosition(textureList, noFrame);
        }
        if (frameView != null) {
            frameView.setOptimizationFrame(noFrame);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order. If the pack is on disk, the list opens at once. If the device
        // is offline, a dialog appears and the handler stops. A running spinner means a download
        // is already under way, so the tap is ignored. Otherwise the download starts.
        if (v.getId() == R.id.frame_btn) {
            DebugLog.log();
            boolean downloaded = ShapeResources.isShapeFrameDownloaded(getContext().getApplicationContext());
            if (downloaded) {
                showFrames();
            } else {
                boolean enabled = !NetworkUtils.isOffline(getContext().getApplicationContext());
                if (!enabled) {
                    if (getActivity() != null) {
                        try {
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception e) {

                        }
                    }
                    return;
                }
                if (frameLoading.started) {
                    return;
                }

                // Start and end times in milliseconds, held in an array so the anonymous listener
                // can write them. For example, a start of 1000 and an end of 3500 report 2500.
                final long[] downloadTimes = new long[2];
                // Index 0 of ZIP_URLS and PREF_KEYS belongs to frames; the texture branch below
                // uses index 1.
                ResourceDownloader.downloadAndUnzip(getContext().getApplicationContext(),
                        ShapeResources.ZIP_URLS[0],
                        ShapeResources.getShapeFramePath(getContext().getApplicationContext()),
                        "ShapeFrame.zip",
                        ShapeResources.PREF_KEYS[0],
                        new DownloadListener() {
                    @Override
                    public void onStart() {
                        downloadTimes[0] = System.currentTimeMillis();
                        frameLoading.start();
                        frameDownload.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        downloadTimes[1] = System.currentTimeMillis();
                        if (getContext() != null) {
                            DownloadStats.report(getContext(), downloadTimes[1] - downloadTimes[0]);
                        }
                        frameLoading.stop();
                        // The spinner stops even if the fragment is no longer visible, but the
                        // list only opens while it is visible.
                        if (!isVisible()) {
                            return;
                        }
                        showFrames();
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() != null) {
                            try {
                                DialogHelper.create(getActivity(), "error!").show();
                            } catch (Exception ignore) {

                            }
                        }
                        // The download icon comes back so the pack can be tried again.
                        frameLoading.stop();
                        frameDownload.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (v.getId() == R.id.texture_btn) {
            // Same flow as the frame branch, using index 1 and the texture views.
            DebugLog.log();
            boolean downloaded = ShapeResources.isShapeTextureDownloaded(getContext().getApplicationContext());
            if (downloaded) {
                showTextures();
            } else {
                boolean enabled = !NetworkUtils.isOffline(getContext().getApplicationContext());
                if (!enabled) {
                    if (getActivity() != null) {
                        try {
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception e) {}
                    }
                    return;
                }
                if (textureLoading.started) {
                    return;
                }

                final long[] downloadTimes = new long[2];
                ResourceDownloader.downloadAndUnzip(getContext().getApplicationContext(),
                        ShapeResources.ZIP_URLS[1],
                        ShapeResources.getShapeTexturePath(getContext().getApplicationContext()),
                        "ShapeTexture.zip",
                        ShapeResources.PREF_KEYS[1],
                        new DownloadListener() {
                    @Override
                    public void onStart() {
                        downloadTimes[0] = System.currentTimeMillis();
                        textureLoading.start();
                        textureDownload.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        downloadTimes[1] = System.currentTimeMillis();
                        if (getContext() != null) {
                            DownloadStats.report(getContext(), downloadTimes[1] - downloadTimes[0]);
                        }
                        textureLoading.stop();
                        if (!isVisible()) {
                            return;
                        }
                        showTextures();
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() != null) {
                            try {
                                DialogHelper.create(getActivity(), "error!").show();
                            } catch (Exception ignore) {

                            }
                        }
                        textureLoading.stop();
                        textureDownload.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Builds the list on first use, swaps the button bar for the frame panel and points the
     * FrameView at FrameHelper.cacheDir. It then reapplies the adapter's selected position and
     * shows the commit button. Any exception silently ends the remaining steps.
     */
    final void showFrames() {
        try {
            if (frameAdapter == null) {
                initFrameList();
            }
            buttonBar.setVisibility(View.GONE);
            framePanel.setVisibility(View.VISIBLE);
            frameView.setCategory(FrameHelper.cacheDir);
            applyOptimization(frameAdapter.selectedPosition);
            activity.commitButton.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {

        }
    }

    final void showTextures() {
        try {
            if (textureAdapter == null) {
                initTextureList();
            }
            buttonBar.setVisibility(View.GONE);
            texturePanel.setVisibility(View.VISIBLE);
            // Textures read from FrameHelper.filesDir rather than cacheDir.
            frameView.setCategory(FrameHelper.filesDir);
            applyOptimization(textureAdapter.selectedPosition);
            activity.commitButton.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {

        }
    }

    /**
     * Hides whichever list panel is shown, checking the frame panel first, and always brings back
     * the button bar.
     */
    private void hideCategories() {
        if (framePanel.isShown()) {
            framePanel.setVisibility(View.GONE);
        } else if (texturePanel.isShown()) {
            texturePanel.setVisibility(View.GONE);
        }
        buttonBar.setVisibility(View.VISIBLE);
    }

    /**
     * 回退操作
     */
    public final void resetToMain() {
        // Returns to the main page. It closes the list panel, clears the FrameView status and the
        // activity edit mode, hides the frame view and top bar, and blanks the title.
        hideCategories();
        frameView.status = 0;
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        frameView.setVisibility(View.GONE);
        activity.topLayout.setVisibility(View.GONE);
        activity.titleText.setText("");
        // The original bitmap is put back only when the main image is hidden, and only if that
        // bitmap exists and is not recycled. A visible main image keeps whatever it already shows.
        if (activity.mainImage.getVisibility() == View.GONE) {
            if (activity.originalBitmap != null && !activity.originalBitmap.isRecycled()) {
                activity.mainImage.setImageBitmap(activity.originalBitmap);
            }
            activity.mainImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both result paths end in resetToMain. A null result shows the original bitmap again plus an
     * error dialog, and any failure showing the dialog is ignored.
     */
    public final class ResultCallback extends ImageEditCallback {
        @Override
        public final void onResult(Bitmap newBit) {
            if (newBit != null) {
                activity.showBitmap(newBit);
                resetToMain();
            } else {
                            activity.showBitmap(activity.originalBitmap);
                            resetToMain();
                            if (getActivity() != null) {
                                try {
                                    DialogHelper.create(getActivity(), "Edit error").show();
                                } catch (Exception ignore) {}
                            }
            }
        }
    }

    /**
     * Both back buttons only hide the list panels; the FrameView, its chosen frame and the commit
     * button stay as they are.
     */
    final class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            hideCategories();
        }
    }
}
