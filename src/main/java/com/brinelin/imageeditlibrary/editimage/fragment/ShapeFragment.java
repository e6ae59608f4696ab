package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.helper.ScrollHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.loading.RotateLoading;
import com.base.common.ui.DialogHelper;
import com.base.common.util.DebugLog;
import com.base.common.util.DownloadStats;
import com.base.common.util.MediaUtil;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.shape.adapter.ShapeFrameAdapter;
import com.brinelin.imageeditlibrary.editimage.shape.adapter.ShapeTextureAdapter;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.resource.ShapeResources;
import com.brinelin.imageeditlibrary.editimage.task.ImageSaveTask;
import com.brinelin.imageeditlibrary.editimage.view.FrameHelper;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;

/**
 * 编辑界面 边框 Fragment
 */
public class ShapeFragment extends BaseEditFragment2 implements View.OnClickListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.j";
    private View rootView;
    public static ShapeFragment newInstance() {
        ShapeFragment fragment = new ShapeFragment();
        return fragment;
    }

    public FrameView frameView;
    /**
     * 边框结果处理
     */
    public ResultCallback loadTask;
    /**
     * 主Activity
     */
    public EditImageActivity activity;

    private ImageView frameButton;
    private ImageView textureButton;
    RotateLoading frameLoading, textureLoading;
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
        boolean f1 = ShapeResources.isShapeFrameDownloaded(getContext().getApplicationContext());
        boolean f2 = ShapeResources.isShapeTextureDownloaded(getContext().getApplicationContext());
        if (f1) {
            frameDownload.setVisibility(View.GONE);
        }
        if (f2) {
            textureDownload.setVisibility(View.GONE);
        }

        buttonBar = (LinearLayout) rootView.findViewById(R.id.ll_btn);
        framePanel = (LinearLayout) rootView.findViewById(R.id.ll_frame);
        texturePanel = (LinearLayout) rootView.findViewById(R.id.ll_texture);

    }

    private void initFrameList() {
        frameList = (RecyclerView) rootView.findViewById(R.id.frame_list);
        SpeedLinearLayoutManager linearLayoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);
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

        if (frameView != null) {
            FrameView.recycleBitmap(frameView.shapeBitmap);
            FrameView.recycleBitmap(frameView.frameBitmap);
            FrameView.recycleBitmap(frameView.textureBitmap);
            frameView.currentShape = null;
            if (frameView.frameHelper != null) {
                FrameHelper helper = frameView.frameHelper;
                FrameHelper.recycleBitmap(helper.shapeBitmap);
                FrameHelper.recycleBitmap(helper.maskBitmap);
                FrameHelper.recycleBitmap(helper.overlayBitmap);
                FrameHelper.recycleBitmap(helper.borderBitmap);
                FrameHelper.recycleBitmap(helper.patternBitmap);
                FrameHelper.recycleBitmap(helper.previewBitmap);
                frameView.frameHelper = null;
            }
            frameView.sourceBitmap = null;
            if (frameView.bitmapCanvas != null) {
                frameView.bitmapCanvas.setBitmap(null);
                frameView.bitmapCanvas = null;
            }
            frameView.shapePaint = null;
            frameView.framePaint = null;
            frameView.texturePaint = null;
            frameView.xfermode = null;
            frameView.srcRect = null;
            frameView.dstRect = null;
            frameView.shapeRect = null;
            frameView.frameRect = null;
            frameView.textureRect = null;
            frameView = null;
        }
        if (frameAdapter != null) {
            frameAdapter.fragment = null;
            frameAdapter = null;
        }
        if (textureAdapter != null) {
            textureAdapter.fragment = null;
            textureAdapter = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        rootView = null;
    }

    public final void applyOptimization(int noFrame) {
        if (framePanel.isShown()) {
            ScrollHelper.scrollTo(frameList, noFrame);
        } else {
            ScrollHelper.scrollTo(textureList, noFrame);
        }
        if (frameView != null) {
            frameView.setOptimizationFrame(noFrame);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frame_btn) {
            DebugLog.log();
            boolean downloaded = ShapeResources.isShapeFrameDownloaded(getContext().getApplicationContext());
            if (downloaded) {
                showFrames();
            } else {
                boolean enabled = MediaUtil.isNetworkConnected(getContext().getApplicationContext());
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

                final long[] ls = new long[2];
                ResourceDownloader.downloadAndUnzip(getContext().getApplicationContext(),
                        ShapeResources.ZIP_URLS[0],
                        ShapeResources.getShapeFramePath(getContext().getApplicationContext()),
                        "ShapeFrame.zip",
                        ShapeResources.PREF_KEYS[0],
                        new DownloadListener() {
                    @Override
                    public void onStart() {
                        ls[0] = System.currentTimeMillis();
                        frameLoading.start();
                        frameDownload.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        ls[1] = System.currentTimeMillis();
                        if (getContext() != null) {
                            DownloadStats.report(getContext(), ls[1] - ls[0]);
                        }
                        frameLoading.stop();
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
                        frameLoading.stop();
                        frameDownload.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (v.getId() == R.id.texture_btn) {
            DebugLog.log();
            boolean downloaded = ShapeResources.isShapeTextureDownloaded(getContext().getApplicationContext());
            if (downloaded) {
                showTextures();
            } else {
                boolean enabled = MediaUtil.isNetworkConnected(getContext().getApplicationContext());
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

                final long[] ls = new long[2];
                ResourceDownloader.downloadAndUnzip(getContext().getApplicationContext(),
                        ShapeResources.ZIP_URLS[1],
                        ShapeResources.getShapeTexturePath(getContext().getApplicationContext()),
                        "ShapeTexture.zip",
                        ShapeResources.PREF_KEYS[1],
                        new DownloadListener() {
                    @Override
                    public void onStart() {
                        ls[0] = System.currentTimeMillis();
                        textureLoading.start();
                        textureDownload.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        ls[1] = System.currentTimeMillis();
                        if (getContext() != null) {
                            DownloadStats.report(getContext(), ls[1] - ls[0]);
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

    final void showFrames() {
        try {
            if (frameAdapter == null) {
                initFrameList();
            }
            buttonBar.setVisibility(View.GONE);
            framePanel.setVisibility(View.VISIBLE);
            int t = FrameHelper.CATEGORY_FRAME;
            frameView.setCategory(t);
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
            int t = FrameHelper.CATEGORY_TEXTURE;
            frameView.setCategory(t);
            applyOptimization(textureAdapter.selectedPosition);
            activity.commitButton.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {

        }
    }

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
        hideCategories();
        frameView.frameIndex = 0;
        activity.mode = 0;
        activity.bottomPager.setCurrentItem(0);
        frameView.setVisibility(View.GONE);
        activity.topBar.setVisibility(View.GONE);
        activity.titleText.setText("");
        if (activity.mainImage.getVisibility() == View.GONE) {
            if (activity.mainBitmap != null && !activity.mainBitmap.isRecycled()) {
                activity.mainImage.setImageBitmap(activity.mainBitmap);
            }
            activity.mainImage.setVisibility(View.VISIBLE);
        }
    }

    public final class ResultCallback extends ImageSaveTask {
        @Override
        public final void onResult(Bitmap newBit) {
            if (newBit != null) {
                activity.changeMainBitmap(newBit);
                resetToMain();
            } else {
                            activity.changeMainBitmap(activity.mainBitmap);
                            resetToMain();
                            if (getActivity() != null) {
                                try {
                                    DialogHelper.create(getActivity(), "Edit error").show();
                                } catch (Exception ignore) {}
                            }
            }
        }
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            hideCategories();
        }
    }
}
