/*
 * Lets the user pick a filter family from a tab strip, lists that family's variants in a
 * horizontal RecyclerView, and previews the chosen variant on the host activity's main image. Each
 * family's adapter is rebuilt from a shared thumbnail each time its tab opens, and calls back
 * through the FilterEffectApplier methods. Those methods set filterMode and filterIndex, then show
 * the original, composite layers at once, or start one of three AsyncTasks that store
 * filteredBitmap and currentBitmap. setupFilterEditor must run first, since it sets sourceBitmap
 * and adapterMap. A local broadcast routes every processing failure to one dialog-and-reset path.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.dialog.DialogHelper;
import com.base.common.easylut.LutFilter;
import com.base.common.helper.RecyclerViewHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.loading.LoadingDialog;
import com.base.common.loading.RotateLoading;
import com.base.common.net.NetworkUtils;
import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.filterlist.FilterAdapter;
import com.brinelin.imageeditlibrary.editimage.filterlist.FruitFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.filterlist.MaskFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.filterlist.Releasable;
import com.brinelin.imageeditlibrary.editimage.filterlist.VintageFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.ArchitectureFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.BlackWhiteFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.FoodieAFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.LifeFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.OutsideRFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.OutsideVFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.PortraitBFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.PortraitMFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.SeasideFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.SeasonFilter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.StillLifeFilter;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.brinelin.imageeditlibrary.editimage.resource.FilterResources;
import com.brinelin.imageeditlibrary.editimage.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.filter.photofilters.imageprocessors.NativeImageProcessor;
import com.filter.photofilters.imageprocessors.Filter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 滤镜列表
 */
public class FilterListFragment extends BaseEditFragment implements View.OnClickListener, FilterEffectApplier {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment";
    /**
     * Takes no arguments; the fragment's state is filled in later by onActivityCreated and
     * setupFilterEditor.
     */
    public static FilterListFragment newInstance() {
        return new FilterListFragment();
    }
    /**
     * Static, so it is shared by every instance and kept between editor sessions.
     * setupFilterEditor compares it with eight family keys and opens the matching tab as if
     * tapped. A value matching none of those keys opens nothing.
     */
    public static String pendingFilter = "";
    //主界面底部栏布局
    LinearLayout filtersLayout;
    //滤镜列表
    private RecyclerView filterList;

    //上一步按钮
    private ImageView backButton;
    /**
     * Inflated once and reused on later onCreateView calls, so the views found in
     * onActivityCreated and their listeners survive when the view is recreated.
     */
    private View rootView;

    //当前滤镜的模式
    private FilterMode filterMode = FilterMode.None;
    //当前选中滤镜的下标
    private int filterIndex = -1;

    //当前滤镜处理后的图片
    private Bitmap filteredBitmap;
    //当前的图片
    private Bitmap currentBitmap;

    //加载的滤镜结果的效果图
    private ProcessorTask processorTask;
    //缓存的备份图片对象
    private Bitmap sourceBitmap;
    //滤镜商店
    private ImageView filterShop;

    //LUT 滤镜处理
    private LutTask lutTask;
    //加载的进度条效果。
    private Dialog loadingDialog;

    // 滤镜预览用的缩略图
    private Bitmap scaledBitmap;

    /**
     * Tabs for the four built-in families. onClick tells them apart by comparing the clicked view
     * against these fields by identity.
     */
    private FrameLayout vintageLayout;
    private FrameLayout fruitLayout;
    private FrameLayout artLayout;
    private FrameLayout haloLayout;

    RotateLoading artLoading;
    RotateLoading haloLoading;

    /**
     * Download badges for the two families fetched on demand. onActivityCreated hides each one
     * when FilterResources reports that family's files are already present.
     */
    ImageView artDownload;
    ImageView haloDownload;

    /**
     * Every adapter field is replaced with a new instance each time its family is opened.
     * resetFilterState releases and nulls all of them.
     */
    private FilterAdapter artAdapter;
    private MaskFilterAdapter haloAdapter;
    private FruitFilterAdapter fruitAdapter;
    private VintageFilterAdapter vintageAdapter;
    private PhotoProcessTask photoTask;

    /**
     * Tabs for families bought in the shop. Each stays null until its preference flag is found set
     * or a download broadcast names it, so every lookup that reads them must tolerate null.
     */
    private FrameLayout outsideRLayout;
    private FrameLayout blackWhiteLayout;
    private FrameLayout lifeLayout;
    private FrameLayout portraitBLayout;
    private FrameLayout portraitMLayout;

    private FrameLayout foodieLayout;
    private FrameLayout seasideLayout;
    private FrameLayout stilllifeLayout;
    private FrameLayout architectureLayout;
    private FrameLayout outsideVLayout;
    private FrameLayout seasonLayout;

    /**
     * Adapters for the shop families. Each is created by its show*Filters method and holds the
     * activity's overlay view and panel.
     */
    private OutsideRFilter outsideRAdapter;
    private BlackWhiteFilterAdapter blackWhiteAdapter;
    private LifeFilter lifeAdapter;
    private PortraitBFilter portraitBAdapter;
    private PortraitMFilter portraitMAdapter;

    private FoodieAFilter foodieAdapter;
    private SeasideFilter seasideAdapter;
    private StillLifeFilter stilllifeAdapter;
    private ArchitectureFilterAdapter architectureAdapter;
    private OutsideVFilter outsideVAdapter;
    private SeasonFilter seasonAdapter;

    /**
     * Borrowed from the host activity in onActivityCreated. Each stays null if the activity was
     * not attached then, so every use checks for null first.
     */
    public SeekBar intensitySeekBar;
    public TextView valueText;
    public LinearLayout optionsLayout;
    public FrameLayout touchArea;

    // alpha 调节用的画笔
    private Paint paint;
    // 图片 alpha 调节时，混合 canvas
    private Canvas blendCanvas;
    /**
     * ARGB_8888 bitmap at sourceBitmap's size. AlphaSeekListener allocates it lazily, together
     * with blendCanvas and paint, on the first nonzero slider move. It can become currentBitmap,
     * so resetFilterState only drops the reference.
     */
    private Bitmap blendBitmap;
    private SaveTask saveTask;

    /**
     * Maps each mode to the newest adapter shown for it; a later put for the same mode replaces
     * the older entry. It is created in setupFilterEditor and nulled by resetFilterState, and
     * every put is skipped while it is null.
     */
    private ArrayMap<FilterMode, Releasable> adapterMap;

    // 广播接收者
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two local actions. A finished download reveals the named shop family, and an
            // "edit error" shows a dialog and then resets all filter state.
            String action = intent.getAction();
            // 滤镜下载成功
            if ("all_download_successful".equals(action)) {
                String urlPath = intent.getStringExtra("urlGroupName");
                String flag = intent.getStringExtra("flag");

                "urlGroupName： ".concat(String.valueOf(urlPath));
                DebugLog.log();
                "flag： ".concat(String.valueOf(flag));
                DebugLog.log();

                // Any nonzero stored value counts as downloaded here, while onActivityCreated
                // reveals a family only when its value is exactly 1.
                int isExist = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).getInt(flag, 0);
                if (isExist != 0) {
                    // Each of these eight keys wires its tab's click listener and then makes the
                    // tab visible. Any other flag changes nothing, so outside_r, blackwhite and
                    // life are revealed only at startup.
                    if (flag.equals("foodie_a")) {
                        setupFoodieView();
                        foodieLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("portrait_b")) {
                        setupPortraitBView();
                        portraitBLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("portrait_m")) {
                        setupPortraitMView();
                        portraitMLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("seaside_a")) {
                        setupSeasideView();
                        seasideLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("stilllife_c")) {
                        setupStilllifeView();
                        stilllifeLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("architecture_m")) {
                        setupArchitectureView();
                        architectureLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("outside_v")) {
                        setupOutsideVView();
                        outsideVLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("season")) {
                        setupSeasonView();
                        seasonLayout.setVisibility(View.VISIBLE);
                    }
                }
            // 图片加载错误，图片内存不足
            } else if ("edit error".equals(action)){
                // Any exception from building or showing the dialog is swallowed, so an error
                // report can never crash the fragment.
                if (getActivity()!=null){
                    try {
                        DialogHelper.create(getActivity(), getString(R.string.edit_error)).show();
                    } catch (Exception e) {
                    }
                }
                //1 秒后关闭加载框并重置
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second after the error on the looper of the thread that
                        // received it. It dismisses whichever task's loading dialog is still up,
                        // then wipes all filter state, which also sends the activity back to its
                        // main page.
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        //重置滤镜已经应用的图片
                        resetFilterState();
                    }
                }, 1000);

            }
        }
    };


    /**
     * Every failure path in this class ends here instead of handling the error itself. The
     * receiver then shows the dialog and performs the delayed reset, so the handling lives in one
     * place.
     */
    public final void broadcastEditError(){
        Intent msgIntent = new Intent("edit error");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered in onCreate and unregistered in onDestroy, so it keeps
        // listening while the view is destroyed and recreated.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("all_download_successful");
        intentFilter.addAction("edit error");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the already wired views on a second call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_fliter, container, false);
        }

        // One LoadingDialog is shared by all three processing tasks. Each task shows it in
        // onPreExecute and dismisses it when it finishes.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity is the editor reference kept by BaseEditFragment. The slider, its label, the
        // options panel and the touch area all belong to it, not to this fragment's layout.
        if (activity != null) {
            optionsLayout = activity.filterAdjustLayout;
            touchArea = activity.imageTouchLayout;
            valueText = activity.alphaValueText;
            intensitySeekBar = activity.alphaSeekBar;
        }

        //主选择滤镜
        filtersLayout = (LinearLayout) rootView.findViewById(R.id.filters_layout);
        backButton = (ImageView) rootView.findViewById(R.id.filters_back_to_type);
        filterShop = (ImageView)rootView.findViewById(R.id.filter_shop);
        vintageLayout = (FrameLayout) rootView.findViewById(R.id.filters_vintage);
        fruitLayout = (FrameLayout) rootView.findViewById(R.id.filters_fruit);
        artLayout = (FrameLayout) rootView.findViewById(R.id.filters_art);
        haloLayout = (FrameLayout) rootView.findViewById(R.id.filters_halo);

        artLoading = (RotateLoading) rootView.findViewById(R.id.loading_art);
        haloLoading = (RotateLoading) rootView.findViewById(R.id.loading_halo);

        artDownload = (ImageView) rootView.findViewById(R.id.download_art);
        haloDownload = (ImageView) rootView.findViewById(R.id.download_halo);

        // A family whose files are already on disk opens directly on tap. Otherwise onClick starts
        // a download and leaves the badge visible.
        Context appContext = getContext().getApplicationContext();
        boolean isArtOk = FilterResources.isArtFilterDownloaded(appContext);
        boolean isHaloOk = FilterResources.isHaloFilterDownloaded(appContext);

        if (isArtOk) {
            artDownload.setVisibility(View.GONE);
        }
        if (isHaloOk) {
            haloDownload.setVisibility(View.GONE);
        }

        // All four built-in tabs, the shop button and the back button share this class's onClick,
        // which dispatches on the clicked view.
        fruitLayout.setOnClickListener(this);
        artLayout.setOnClickListener(this);
        vintageLayout.setOnClickListener(this);
        haloLayout.setOnClickListener(this);
        filterShop.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Touches on the image area are handed to IntensitySeekBarTouchListener together with this
        // fragment.
        if (touchArea != null) {
            touchArea.setOnTouchListener(new IntensitySeekBarTouchListener(this));
        }

        filterList = (RecyclerView) rootView.findViewById(R.id.filters_list);
        // The variant list scrolls horizontally. scrollToFilter later moves it through
        // RecyclerViewHelper to bring the tapped item into view.
        filterList.setHasFixedSize(true);
        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);

        // Each shop family has an int flag in the default preferences. The checks below reveal a
        // family only when its flag is exactly 1, and an absent key reads as 0.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        int isOutSdieR = sharedPreferences.getInt("outside_r", 0);
        int isBlackWhiteR = sharedPreferences.getInt("blackwhite", 0);
        int isLifeR = sharedPreferences.getInt("life", 0);
        int isPortraitBFilter = sharedPreferences.getInt("portrait_b", 0);
        int isPortraitMFilter = sharedPreferences.getInt("portrait_m", 0);
        int isSeasideFilter = sharedPreferences.getInt("seaside_a", 0);
        int isFoodieAFilter = sharedPreferences.getInt("foodie_a", 0);
        int isStilllifeFilter = sharedPreferences.getInt("stilllife_c", 0);
        int isArchitectureFilter = sharedPreferences.getInt("architecture_m", 0);
        int isOusideVFilter = sharedPreferences.getInt("outside_v", 0);
        int isSeasonFilter = sharedPreferences.getInt("season", 0);


        "是否下载了： portrait_b - ".concat(String.valueOf(isPortraitBFilter));
        DebugLog.log();
        "是否下载了： portrait_m - ".concat(String.valueOf(isPortraitMFilter));
        DebugLog.log();
        "是否下载了： foodie_a - ".concat(String.valueOf(isFoodieAFilter));
        DebugLog.log();
        "是否下载了： seaside_a - ".concat(String.valueOf(isSeasideFilter));
        DebugLog.log();
        "是否下载了： stilllife_c - ".concat(String.valueOf(isStilllifeFilter));
        DebugLog.log();
        "是否下载了： architecture_m - ".concat(String.valueOf(isArchitectureFilter));
        DebugLog.log();
        "是否下载了： outside_v - ".concat(String.valueOf(isOusideVFilter));
        DebugLog.log();
        "是否下载了： outside_season - ".concat(String.valueOf(isSeasonFilter));
        DebugLog.log();

        // These three families attach dedicated listener classes that take this fragment. The
        // other eight go through their setup*View helpers.
        if (isOutSdieR == 1) {
            outsideRLayout = (FrameLayout) rootView.findViewById(R.id.filters_outside_r);
            outsideRLayout.setOnClickListener(new OutsideRFiltersClickListener(this));
            outsideRLayout.setVisibility(View.VISIBLE);
        }

        if (isBlackWhiteR == 1) {
            blackWhiteLayout = (FrameLayout) rootView.findViewById(R.id.filters_blackwhite);
            blackWhiteLayout.setOnClickListener(new BlackWhiteFiltersClickListener(this));
            blackWhiteLayout.setVisibility(View.VISIBLE);
        }

        if (isLifeR == 1) {
            lifeLayout = (FrameLayout) rootView.findViewById(R.id.filters_life);
            lifeLayout.setOnClickListener(new LifeFiltersClickListener(this));
            lifeLayout.setVisibility(View.VISIBLE);
        }

        // Each setup*View helper finds the tab and sets its listener but leaves visibility
        // unchanged, so every caller makes the tab visible itself.
        if (isPortraitBFilter == 1) {
            setupPortraitBView();
            portraitBLayout.setVisibility(View.VISIBLE);
        }

        if (isPortraitMFilter == 1) {
            setupPortraitMView();
            portraitMLayout.setVisibility(View.VISIBLE);
        }

        if (isSeasideFilter == 1) {
            setupSeasideView();
            seasideLayout.setVisibility(View.VISIBLE);
        }

        if (isFoodieAFilter == 1) {
            setupFoodieView();
            foodieLayout.setVisibility(View.VISIBLE);
        }

        if (isStilllifeFilter == 1) {
            setupStilllifeView();
            stilllifeLayout.setVisibility(View.VISIBLE);
        }

        if (isArchitectureFilter == 1) {
            setupArchitectureView();
            architectureLayout.setVisibility(View.VISIBLE);
        }

        if (isOusideVFilter == 1) {
            setupOutsideVView();
            outsideVLayout.setVisibility(View.VISIBLE);
        }

        if (isSeasonFilter == 1) {
            setupSeasonView();
            seasonLayout.setVisibility(View.VISIBLE);
        }

        // The label starts out showing the stored intensity.
        if (valueText != null) {
            valueText.setText(String.valueOf(intensity));
        }

        // The slider drives the blend between sourceBitmap and filteredBitmap; see
        // AlphaSeekListener.
        if (intensitySeekBar != null) {
            intensitySeekBar.setOnSeekBarChangeListener(new AlphaSeekListener());
        }
    }

    /**
     * 缩小图片
     * 生成预览图片的小图
     */
    private void scaleSourceBitmap() {
        // 如果之前已经存在一个预览图片，则，不用继续生成
        if (scaledBitmap != null && scaledBitmap.isRecycled() == false) {
            // The thumbnail is kept until resetFilterState or the back button recycles it. Every
            // family opened in between builds its adapter from the same preview bitmap.
            return;
        }

        // scale thumb
        boolean error = true;

        // error stays true when sourceBitmap is null or recycled, so a missing source is reported
        // like a failed allocation.
        if (sourceBitmap != null && sourceBitmap.isRecycled() == false) {
            // 获得图片的宽，高
            int srcWidth = sourceBitmap.getWidth();
            int srcHeight = sourceBitmap.getHeight();
            boolean isWidthGreater = srcWidth > srcHeight;
            float scale = 1.0f;

            // The target box is twice 46 by 60 dp in pixels, with each side truncated to int
            // before doubling. At density 2.0 that is 92 by 2 = 184 px wide and 120 by 2 = 240 px
            // high.
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // 计算出这个 view 的高度、宽度
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm) * 2;
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm) * 2;

            // 根据需要调整的高度或宽度按比例调整另外一个
            if (srcWidth > w || srcHeight > h) {
                // A landscape image is scaled to the box height and any other image to the box
                // width. At density 2.0, 4000x3000 gives 240/3000 = 0.08, so 320x240, and
                // 3000x4000 gives 184/3000, about 0.061, so roughly 184x245.
                if (isWidthGreater) {
                    scale = (h * 1.0f) / srcHeight;
                } else {
                    scale = (w * 1.0f) / srcWidth;
                }
            }

            // 如果需要的宽度或高度大于当前图片，则再采样生成图片
            try {
                // A factor of 1 or more means no shrinking is needed. Small images such as 150x100
                // leave scale at 1, and a wide but short 1000x100 gets 240/100 = 2.4; both are
                // copied at full size.
                if (scale < 1.0f) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
                } else {
                    // A copy is made rather than reusing sourceBitmap, which is the activity's
                    // original. Recycling scaledBitmap later can then never free the original.
                    scaledBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                }
                error = false;
            } catch (Exception e) {
                error = true;
            }catch (OutOfMemoryError e) {
                error = true;
            }
        }

        // Out-of-memory while scaling or copying is caught and reported through the shared error
        // broadcast, not rethrown.
        if (error) {
            broadcastEditError();
        }
    }

    /**
     * Wires the Foodie tab so a tap lists its variants, shows the variant list and logs an
     * analytics event. The caller sets the tab visible.
     */
    private void setupFoodieView() {
        foodieLayout = (FrameLayout) rootView.findViewById(R.id.filters_foodie_a);
        foodieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFoodieFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "FoodieA");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Portrait_b tab.
     */
    private void setupPortraitBView() {
        portraitBLayout = (FrameLayout) rootView.findViewById(R.id.filters_portrait_b);
        portraitBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortraitBFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "PortraitB");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Portrait_m tab.
     */
    private void setupPortraitMView() {
        portraitMLayout = (FrameLayout) rootView.findViewById(R.id.filters_portrait_m);
        portraitMLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortraitMFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "PortraitM");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Seaside tab.
     */
    private void setupSeasideView() {
        seasideLayout = (FrameLayout) rootView.findViewById(R.id.filters_seaside_a);
        seasideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeasideFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "SeasideA");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Still-life tab.
     */
    private void setupStilllifeView() {
        stilllifeLayout = (FrameLayout) rootView.findViewById(R.id.filters_stilllife_c);
        stilllifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStilllifeFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "StilllifeC");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Architecture tab.
     */
    private void setupArchitectureView() {
        architectureLayout = (FrameLayout) rootView.findViewById(R.id.filters_architecture_m);
        architectureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArchitectureFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "ArchitectureM");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Outside_v tab.
     */
    private void setupOutsideVView() {
        outsideVLayout = (FrameLayout) rootView.findViewById(R.id.filters_outside_v);
        outsideVLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOutsideVFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "OutsideV");

            }
        });
    }

    /**
     * Same wiring as setupFoodieView, for the Season tab.
     */
    private void setupSeasonView() {
        seasonLayout = (FrameLayout) rootView.findViewById(R.id.filters_season);
        seasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeasonFilters();
                filtersLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Season");

            }
        });
    }



    /**
     * Art 实现类
     */
    public final void showArtFilters() {
        // Ensures the thumbnail exists before the adapter captures it, since every adapter
        // receives scaledBitmap in its constructor.
        scaleSourceBitmap();
        artAdapter = new FilterAdapter(getContext(), scaledBitmap, this);
        artAdapter.maskView = activity.maskImage;
        artAdapter.maskLayout = activity.maskLayout;
        // The new adapter replaces any Art entry stored earlier.
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Art, artAdapter);
        }
        // When Art is still the active mode, the previous selection is copied into the new adapter
        // so the highlighted item matches the image on screen.
        if (filterMode == FilterMode.Art) {
            artAdapter.selectedIndex = filterIndex;
            artAdapter.notifyDataSetChanged();
        }
        filterList.setAdapter(artAdapter);
    }

    /**
     * Halo 实现类
     */
    public final void showHaloFilters() {
        // Built like the Art list. Its selection field is selectedPosition, and the overlay view
        // and layout are set through overlayImage and overlayLayout.
        scaleSourceBitmap();
        haloAdapter = new MaskFilterAdapter(getContext(), scaledBitmap, this);
        haloAdapter.overlayImage = activity.maskImage;
        haloAdapter.overlayLayout = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Halo, haloAdapter);
        }
        if (filterMode == FilterMode.Halo) {
            haloAdapter.selectedPosition = filterIndex;
            haloAdapter.notifyDataSetChanged();
        }
        filterList.setAdapter(haloAdapter);

    }

    /**
     * OutSide_R 的实现类
     */
    public final void showOutsideRFilters() {
        // The shop-family lists share one pattern: the overlay view goes through setOverlayView
        // and the layout through panel. When the mode is already active, the stored index is
        // passed to setSelectedIndex before the adapter is attached.
        scaleSourceBitmap();
        outsideRAdapter = new OutsideRFilter(getContext(), scaledBitmap, this);
        outsideRAdapter.setOverlayView(activity.maskImage);

        outsideRAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Outside_r, outsideRAdapter);
        }
        if (filterMode == FilterMode.Outside_r) {
            outsideRAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(outsideRAdapter);

    }

    /**
     * BlackWhite 的实现类
     */
    public final void showBlackWhiteFilters() {
        scaleSourceBitmap();
        blackWhiteAdapter = new BlackWhiteFilterAdapter(getContext(), scaledBitmap, this);
        blackWhiteAdapter.setOverlayView(activity.maskImage);

        blackWhiteAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.BlackWhite, blackWhiteAdapter);
        }
        if (filterMode == FilterMode.BlackWhite) {
            blackWhiteAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(blackWhiteAdapter);

    }

    /**
     * Life 的实现类
     */
    public final void showLifeFilters() {
        scaleSourceBitmap();
        lifeAdapter = new LifeFilter(getContext(), scaledBitmap, this);
        lifeAdapter.setOverlayView(activity.maskImage);

        lifeAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Life, lifeAdapter);
        }
        if (filterMode == FilterMode.Life) {
            lifeAdapter.setSelectedIndex(filterIndex);
        }
        filterList.setAdapter(lifeAdapter);

    }

    /**
     * Foodie_a 的实现类
     */
    public final void showFoodieFilters() {
        // Same pattern as showOutsideRFilters, stored under Foodie_a.
        DebugLog.log();
        scaleSourceBitmap();
        foodieAdapter = new FoodieAFilter(getContext(), scaledBitmap, this);
        foodieAdapter.setOverlayView(activity.maskImage);

        foodieAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Foodie_a, foodieAdapter);
        }
        if (filterMode == FilterMode.Foodie_a) {
            foodieAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(foodieAdapter);

    }

    /**
     * Portrait_b 的实现类
     */
    public final void showPortraitBFilters() {
        // Same pattern as showOutsideRFilters, stored under Portrait_b.
        scaleSourceBitmap();
        portraitBAdapter = new PortraitBFilter(getContext(), scaledBitmap, this);
        portraitBAdapter.setOverlayView(activity.maskImage);

        portraitBAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Portrait_b, portraitBAdapter);
        }
        if (filterMode == FilterMode.Portrait_b) {
            portraitBAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(portraitBAdapter);
    }

    /**
     * Portrait_m 的实现类
     */
    public final void showPortraitMFilters() {
        // Same pattern as showOutsideRFilters, stored under Portrait_m.
        scaleSourceBitmap();
        portraitMAdapter = new PortraitMFilter(getContext(), scaledBitmap, this);
        portraitMAdapter.setOverlayView(activity.maskImage);

        portraitMAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Portrait_m, portraitMAdapter);
        }
        if (filterMode == FilterMode.Portrait_m) {
            portraitMAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(portraitMAdapter);
    }

    /**
     * Seaside_a 的实现类
     */
    public final void showSeasideFilters() {
        // Same pattern as showOutsideRFilters, stored under Seaside_a.
        scaleSourceBitmap();
        seasideAdapter = new SeasideFilter(getContext(), scaledBitmap, this);
        seasideAdapter.setOverlayView(activity.maskImage);

        seasideAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Seaside_a, seasideAdapter);
        }
        if (filterMode == FilterMode.Seaside_a) {
            seasideAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(seasideAdapter);
    }

    /**
     * Stilllife_c 的实现类
     */
    public final void showStilllifeFilters() {
        // Same pattern as showOutsideRFilters, stored under Stilllife_c.
        scaleSourceBitmap();
        stilllifeAdapter = new StillLifeFilter(getContext(), scaledBitmap, this);
        stilllifeAdapter.setOverlayView(activity.maskImage);

        stilllifeAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Stilllife_c, stilllifeAdapter);
        }
        if (filterMode == FilterMode.Stilllife_c) {
            stilllifeAdapter.setSelectedIndex(filterIndex);
        }

        filterList.setAdapter(stilllifeAdapter);
    }

    /**
     * Architecture_m 的实现类
     */
    public final void showArchitectureFilters() {
        // Same pattern as showOutsideRFilters, stored under Architecture_m.
        scaleSourceBitmap();
        architectureAdapter = new ArchitectureFilterAdapter(getContext(), scaledBitmap, this);
        architectureAdapter.setOverlayView(activity.maskImage);

        architectureAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Architecture_m, architectureAdapter);
        }
        if (filterMode == FilterMode.Architecture_m) {
            architectureAdapter.setSelectedIndex(filterIndex);
        }
        filterList.setAdapter(architectureAdapter);

    }

    /**
     * OusideV 的实现类
     */
    public final void showOutsideVFilters() {
        // Same pattern as showOutsideRFilters, stored under Outside_v.
        scaleSourceBitmap();
        outsideVAdapter = new OutsideVFilter(getContext(), scaledBitmap, this);
        outsideVAdapter.setOverlayView(activity.maskImage);

        outsideVAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Outside_v, outsideVAdapter);
        }
        if (filterMode == FilterMode.Outside_v) {
            outsideVAdapter.setSelectedIndex(filterIndex);
        }
        filterList.setAdapter(outsideVAdapter);

    }

    /**
     * Season 的实现类
     */
    public final void showSeasonFilters() {
        // Same pattern as showOutsideRFilters, stored under Season.
        scaleSourceBitmap();
        seasonAdapter = new SeasonFilter(getContext(), scaledBitmap, this);
        seasonAdapter.setOverlayView(activity.maskImage);

        seasonAdapter.panel = activity.maskLayout;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Season, seasonAdapter);
        }
        if (filterMode == FilterMode.Season) {
            seasonAdapter.setSelectedIndex(filterIndex);
        }
        filterList.setAdapter(seasonAdapter);

    }

    @Override
    public final void reset() {
        // Shows the compare button again if a return to the original hid it.
        if (activity.compareButton != null && !activity.compareButton.isShown()) {
            activity.compareButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setupFilterEditor() {
        // currentBitmap starts as the original itself. If nothing is applied, saveFilteredImage
        // sees the identity and only resets.
        currentBitmap = activity.originalBitmap;
        activity.editMode = 2;
        activity.mainImage.setImageBitmap(activity.originalBitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);

        // The compare view gets the same original but stays hidden, with zoom disabled.
        activity.compareImage.setImageBitmap(activity.originalBitmap);
        activity.compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.compareImage.setScaleEnabled(false);
        activity.compareImage.setVisibility(View.GONE);
        activity.maskImage.setVisibility(View.GONE);
        activity.maskLayout.setVisibility(View.GONE);

        if (valueText != null) {
            valueText.setVisibility(View.GONE);
        }

        //图片缓存
        boolean error = true;
        // sourceBitmap aliases the original rather than copying it. ProcessorTask and
        // PhotoProcessTask copy it before filtering, LutTask passes it to LutFilter.apply
        // directly, and the layer and blend paths read it in place.
        if (null != activity.originalBitmap && !activity.originalBitmap.isRecycled()) {
            try {
                sourceBitmap = activity.originalBitmap;
                error = false;
            } catch (Exception e) {
                error = true;
            } catch (OutOfMemoryError e) {
                error = true;
            }
        }
        if (error) {
            broadcastEditError();
        }

        //存储下拉列表的键值对
        adapterMap = new ArrayMap<>();

        // 选中指定的滤镜
        FrameLayout view = null;
        // Opens the family named by pendingFilter. The matching tab is null unless it was revealed
        // earlier, and a null tab opens nothing.
        if ("portrait_b".equals(pendingFilter)) {
            view = portraitBLayout;
        } else if ("portrait_m".equals(pendingFilter)) {
            view = portraitMLayout;
        } else if ("seaside_a".equals(pendingFilter)) {
            view = seasideLayout;
        } else if ("foodie_a".equals(pendingFilter)) {
            view = foodieLayout;
        } else if ("stilllife_c".equals(pendingFilter)) {
            view = stilllifeLayout;
        } else if ("architecture_m".equals(pendingFilter)) {
            view = architectureLayout;
        } else if ("outside_v".equals(pendingFilter)) {
            view = outsideVLayout;
        } else if ("season".equals(pendingFilter)) {
            view = seasonLayout;
        }
        if (view != null) {
            // performClick runs the tab's listener, which builds the list and shows it. The tab
            // strip is then scrolled horizontally to the tab's left offset.
            view.performClick();
            if (rootView != null) {
                View scroller = rootView.findViewById(R.id.filter_tab_layout);
                ((HorizontalScrollView) scroller).scrollTo(view.getLeft(), 0);
            }
        }
    }

    /**
     * 滤镜效果重置为 null
     */
    public final void resetFilterState() {
        // Only the thumbnail is recycled. currentBitmap and filteredBitmap are just dropped,
        // because SaveTask calls this right after handing currentBitmap to the activity, and
        // recycling it would free the image now on screen.
        recycleBitmap(scaledBitmap);
        currentBitmap = null;
        filteredBitmap = null;

        // With no mode and index -1, the next tap on any item counts as a new selection rather
        // than a repeat tap that toggles the options panel.
        filterMode = FilterMode.None;
        filterIndex = -1;

        if (filtersLayout != null) {
            filtersLayout.setVisibility(View.GONE);
        }

        // A task cancelled here skips onPostExecute, so a late result cannot overwrite the image
        // this method restores.
        if (photoTask != null) {
            photoTask.cancel(true);
            photoTask = null;
        }

        if (processorTask != null) {
            processorTask.cancel(true);
            processorTask = null;
        }

        if (lutTask != null) {
            lutTask.cancel(true);
            lutTask = null;
        }

        // Selections are cleared and the options panel hidden before the adapters are released.
        clearAdapters();
        hideOptions();
        if (valueText != null) {
            valueText.setVisibility(View.GONE);
        }

        // Each adapter exposes release(); every one is released and nulled so the next family open
        // builds fresh ones.
        if (fruitAdapter != null) {
            fruitAdapter.release();
            fruitAdapter = null;
        }
        if (artAdapter != null) {
            artAdapter.release();
            artAdapter = null;
        }
        if (vintageAdapter != null) {
            vintageAdapter.release();
            vintageAdapter = null;
        }
        if (haloAdapter != null) {
            haloAdapter.release();
            haloAdapter = null;
        }

        if (portraitBAdapter != null) {
            portraitBAdapter.release();
            portraitBAdapter = null;
        }
        if (portraitMAdapter != null) {
            portraitMAdapter.release();
            portraitMAdapter = null;
        }

        if (seasideAdapter != null) {
            seasideAdapter.release();
            seasideAdapter = null;
        }
        if (foodieAdapter != null) {
            foodieAdapter.release();
            foodieAdapter = null;
        }
        if (stilllifeAdapter != null) {
            stilllifeAdapter.release();
            stilllifeAdapter = null;
        }
        if (architectureAdapter != null) {
            architectureAdapter.release();
            architectureAdapter = null;
        }
        if (outsideVAdapter != null) {
            outsideVAdapter.release();
            outsideVAdapter = null;
        }
        if (seasonAdapter != null) {
            seasonAdapter.release();
            seasonAdapter = null;
        }
        if (outsideRAdapter != null) {
            outsideRAdapter.release();
            outsideRAdapter = null;
        }
        if (blackWhiteAdapter != null) {
            blackWhiteAdapter.release();
            blackWhiteAdapter = null;
        }
        if (lifeAdapter != null) {
            lifeAdapter.release();
            lifeAdapter = null;
        }

        // With adapterMap null, the adapter puts in the show methods are skipped until
        // setupFilterEditor creates a new map.
        if (adapterMap != null) {
            adapterMap.clear();
            adapterMap = null;
        }

        // 混合图可能已成为新的主图，只放弃引用
        blendBitmap = null;
        // With blendCanvas null, AlphaSeekListener allocates a fresh blend bitmap on the next move
        // instead of drawing into one the activity may now display.
        blendCanvas = null;

        if (activity != null) {
            // Returns the activity to its main page: the original image, editMode 0, the main
            // pager item, zoom enabled, an empty title and the overlays hidden.
            activity.mainImage.setImageBitmap(activity.originalBitmap);
            activity.editMode = 0;
            activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
            activity.mainImage.setScaleEnabled(true);
            activity.topLayout.setVisibility(View.GONE);
            activity.titleText.setText("");
            activity.maskImage.setVisibility(View.GONE);
            activity.compareImage.setVisibility(View.GONE);
            activity.maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Fruit and Vintage depend on native code. isFilterSupported checks it first, and when it
        // is unavailable a dialog appears and nothing else happens.
        if (v == fruitLayout) {
            if (!isFilterSupported(fruitLayout)) {
                if (getActivity()!=null){
                    try {
                        DialogHelper.create(getActivity(), getString(R.string.unsupport_so_file)).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }
            filtersLayout.setVisibility(View.VISIBLE);

            scaleSourceBitmap();

            // Built like the shop-family lists, but the overlay view and layout go through
            // overlayImage and overlayLayout, and the selection through selectedPosition with an
            // explicit refresh.
            fruitAdapter = new FruitFilterAdapter(getContext(), scaledBitmap, this);
            fruitAdapter.overlayImage = activity.maskImage;
            fruitAdapter.overlayLayout = activity.maskLayout;

            if (adapterMap != null) {
                adapterMap.put(FilterMode.Fruit, fruitAdapter);
            }

            if (filterMode == FilterMode.Fruit) {
                fruitAdapter.selectedPosition = filterIndex;
                fruitAdapter.notifyDataSetChanged();
            }

            filterList.setAdapter(fruitAdapter);

            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Fruit");

        } else if (v == artLayout) {
            // 首先判断，是否已经存在本地路径, 没有则下载
            Context appContext = getContext().getApplicationContext();

            // The Art files are fetched on first use. Offline, only a "No network" dialog appears.
            // Online, the download stores its flag under PREF_KEYS[0], and
            // ArtFilterDownloadListener receives this fragment.
            boolean isArtExist = FilterResources.isArtFilterDownloaded(appContext);
            if (isArtExist) {
                DebugLog.log();
                filtersLayout.setVisibility(View.VISIBLE);
                showArtFilters();
            } else {
                if (!NetworkUtils.isOffline(appContext)) {
                    ResourceDownloader.downloadAndUnzip(appContext, FilterResources.ZIP_URLS[0], FilterResources.getArtFilterPath(appContext), "ArtFilters.zip", FilterResources.PREF_KEYS[0], new ArtFilterDownloadListener(this));
                } else {
                    if (getActivity()!=null){
                        try {
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The analytics event is logged on every tap, whether the list opened, a download
            // began or the device was offline.
            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Art");
        } else if (v == vintageLayout) {
            // Same flow as Fruit, with PhotoProcessing.isSupported as the check.
            if (!isFilterSupported(vintageLayout)) {
                if (getActivity()!=null){
                    try {
                        DialogHelper.create(getActivity(), getString(R.string.unsupport_so_file)).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }
            filtersLayout.setVisibility(View.VISIBLE);
            scaleSourceBitmap();

            vintageAdapter = new VintageFilterAdapter(getContext(), scaledBitmap, this);
            vintageAdapter.overlayImage = activity.maskImage;
            vintageAdapter.overlayLayout = activity.maskLayout;

            if (adapterMap != null) {
                adapterMap.put(FilterMode.Vintage, vintageAdapter);
            }

            if (filterMode == FilterMode.Vintage) {
                vintageAdapter.selectedPosition = filterIndex;
                vintageAdapter.notifyDataSetChanged();
            }

            filterList.setAdapter(vintageAdapter);

            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Vintage");

        } else if (v == haloLayout){
            Context appContext = getContext().getApplicationContext();

            // Same flow as Art, using ZIP_URLS[1], PREF_KEYS[1] and the halo path.
            boolean isHaloExist = FilterResources.isHaloFilterDownloaded(appContext);
            if (isHaloExist) {
                DebugLog.log();
                filtersLayout.setVisibility(View.VISIBLE);
                showHaloFilters();
            } else {
                if (!NetworkUtils.isOffline(appContext)) {
                    ResourceDownloader.downloadAndUnzip(appContext, FilterResources.ZIP_URLS[1], FilterResources.getHaloFilterPath(appContext), "HaloFilters.zip", FilterResources.PREF_KEYS[1], new HaloFilterDownloadListener(this));
                } else {
                    if (getActivity()!=null){
                        try {
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Halo");
        }else if (v == filterShop) {
            //打开商店界面
            Intent intent = new Intent(getActivity(), FilterShopActivity.class);
            // Request code 1 is the only one onActivityResult handles, and it also requires result
            // code 1.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
            MobclickAgent.onEvent(getContext(), "edit_fliter_filter_store", "Filter Store");
        }else if (v==backButton) {
            // Leaves the variant list for the tab strip. The image keeps any applied filter; only
            // the list, the selection highlight and the options panel go away.
            if (filtersLayout != null) {
                filtersLayout.setVisibility(View.GONE);
            }
            clearAdapters();
            hideOptions();
            // 释放本地已经加载的效果
            boolean isBusy = adapterMap != null && adapterMap.size() > 1;
            // Only when the map holds two or more entries is the adapter stored under the active
            // filterMode released and removed by value. With a single entry, nothing is released
            // here.
            if (isBusy) {
                ArrayList<Releasable> list = new ArrayList<>();

                for (Map.Entry<FilterMode, Releasable> entry : adapterMap.entrySet()) {
                    FilterMode key = entry.getKey();
                    if (filterMode.equals(key)) {
                        Releasable value = entry.getValue();
                        list.add(value);

                        value.release();
                    }
                }

                if (adapterMap != null) {
                    adapterMap.values().removeAll(list);
                    list.clear();
                }
            }
            // The thumbnail is recycled while its field keeps the reference. scaleSourceBitmap
            // checks isRecycled and builds a new one the next time a family opens.
            recycleBitmap(scaledBitmap);

        }
    }

    /**
     * 判断指定的 View 中的 FilterEffect 护法处理图片
     *
     * @param view 要操作的 View
     * @return true-可以处理，false-不行处理
     */
    private boolean isFilterSupported(View view) {
        // Only the two native-backed tabs are checked; any other view counts as supported.
        boolean supported = true;

        if (fruitLayout == view) {
            supported = NativeImageProcessor.isLoaded();
        } else if (vintageLayout == view) {
            supported = PhotoProcessing.isSupported();
        }

        return supported;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The shop returns the chosen family key in "apply_filter". It is matched to a tab the
        // same way as pendingFilter, and a tab that has not been revealed yet is null and opens
        // nothing.
        if (resultCode == 1) {
            switch (requestCode) {
                case 1:
                    //接收到的 apply_filter
                    if (data != null) {
                        String filter = data.getStringExtra("apply_filter");
                        "接受到的 apply_filter：".concat(String.valueOf(filter));
                        DebugLog.log();


                        FrameLayout view = null;
                        if ("portrait_b".equals(filter)) {
                            view = portraitBLayout;
                        } else if ("portrait_m".equals(filter)) {
                            view = portraitMLayout;
                        } else if ("seaside_a".equals(filter)) {
                            view = seasideLayout;
                        } else if ("foodie_a".equals(filter)) {
                            view = foodieLayout;
                        } else if ("stilllife_c".equals(filter)) {
                            view = stilllifeLayout;
                        } else if ("architecture_m".equals(filter)) {
                            view = architectureLayout;
                        } else if ("outside_v".equals(filter)) {
                            view = outsideVLayout;
                        } else if ("season".equals(filter)) {
                            view = seasonLayout;
                        }
                        if (view != null) {
                            view.performClick();
                            if (rootView != null) {
                                View scroller = rootView.findViewById(R.id.filter_tab_layout);
                                ((HorizontalScrollView) scroller).scrollTo(view.getLeft(), 0);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 自动滚动到第 index 项
     *
     * @param index 指定的下标
     */
    private void scrollToFilter(int index) {
        // Brings the tapped variant into view in the list.
        RecyclerViewHelper.scrollToPosition(filterList, index);
    }

    /**
     * 应用 Fruit 滤镜效果
     */
    @Override
    public final void applyProcessorFilter(final Filter processor, final int index, final String name) {
        // All apply callbacks share this flow. Tapping the active nonzero variant again only
        // toggles the options panel, so in Fruit mode a second tap on 3 toggles and a tap on 5
        // starts a new task. Index 0 always shows the original, even when tapped twice.
        if (filterMode == FilterMode.Fruit && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Fruit) {
            filterMode = FilterMode.Fruit;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        // Puts the slider back at the stored intensity for the new variant. A programmatic change
        // reaches AlphaSeekListener with fromUser false, so only the label is refreshed.
        resetProgress();
        // Must follow the filterMode assignment, because trackFilterSelection switches on the mode
        // and throws for None.
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        // The Filter runs on a copy of the full-size source in the background. The result replaces
        // filteredBitmap when the task completes.
        processorTask = new ProcessorTask(processor);
        processorTask.execute(index);

        scrollToFilter(index);
    }

    /**
     * 应用 Season 滤镜效果
     */
    @Override
    public final void applyBrightness(final LutFilter filter, final int index, final String name) {
        // Routes a LutFilter into Season mode and runs it through LutTask.
        if (filterMode == FilterMode.Season && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Season) {
            filterMode = FilterMode.Season;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(filter);

        scrollToFilter(index);
    }

    @Override
    public final void onFilterSelected(final int index, final String name) {
        // Vintage mode passes the variant index to PhotoProcessTask, which hands it to
        // PhotoProcessing.filterPhoto.
        if (filterMode == FilterMode.Vintage && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Vintage) {
            filterMode = FilterMode.Vintage;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            showOriginalImage();
            return;
        }

        photoTask = new PhotoProcessTask();
        photoTask.execute(index);

        scrollToFilter(index);
    }

    @Override
    public final void applyLayerFilter(LayerDrawable layerDrawable, final int index, final String name) {
        // Art mode composites on the UI thread rather than in a task. The adapter's LayerDrawable
        // is rendered at the full source size.
        if (filterMode == FilterMode.Art && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Art) {
            filterMode = FilterMode.Art;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            showOriginalImage();
            return;
        }

        boolean error = false;

        // A null bitmap rect from the main view means it has no laid-out image. That case is
        // reported as an error without compositing.
        RectF rect = activity.mainImage.getBitmapRect();
        if (rect != null) {
            // 以原图尺寸合成，底层换成原图
            layerDrawable.setDrawable(0, new BitmapDrawable(getResources(), sourceBitmap));
            // Rendering at sourceBitmap's width and height keeps the result the same size as the
            // original, so the blend slider's rect covers it exactly.
            Bitmap resultBitmap = drawableToBitmap(layerDrawable, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            if (resultBitmap != null) {
                // The composite becomes both the displayed image and the one saving would keep.
                // showOptions then reveals the intensity controls.
                filteredBitmap = resultBitmap;
                activity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showOptions();

                scrollToFilter(index);
            } else {
                error = true;
            }
        } else {
            error = true;
        }
        if (error) {
            broadcastEditError();
        }
    }

    @Override
    public final void applyLayerEffect(LayerDrawable layerDrawable, final int index, final String name) {
        // Same as applyLayerFilter, under Halo mode.
        if (filterMode == FilterMode.Halo && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Halo) {
            filterMode = FilterMode.Halo;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            showOriginalImage();
            return;
        }

        boolean error = false;

        RectF rect = activity.mainImage.getBitmapRect();
        if (rect != null) {
            // 以原图尺寸合成，底层换成原图
            layerDrawable.setDrawable(0, new BitmapDrawable(getResources(), sourceBitmap));
            Bitmap resultBitmap = drawableToBitmap(layerDrawable, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            if (resultBitmap != null) {
                filteredBitmap = resultBitmap;
                activity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showOptions();

                scrollToFilter(index);
            } else {
                error = true;
            }
        } else {
            error = true;
        }
        if (error) {
            broadcastEditError();
        }
    }

    @Override
    public final void applyLutFilter(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Outside_r mode through LutTask. This path and the next two log
        // no mode line before tracking.
        if (filterMode == FilterMode.Outside_r && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Outside_r) {
            filterMode = FilterMode.Outside_r;
        }

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyLutEffect(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into BlackWhite mode through LutTask.
        if (filterMode == FilterMode.BlackWhite && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.BlackWhite) {
            filterMode = FilterMode.BlackWhite;
        }
        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyToneCurve(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Life mode through LutTask.
        if (filterMode == FilterMode.Life && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Life) {
            filterMode = FilterMode.Life;
        }

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyGrain(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Foodie_a mode through LutTask.
        if (filterMode == FilterMode.Foodie_a && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Foodie_a) {
            filterMode = FilterMode.Foodie_a;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyColorMatrix(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Portrait_b mode through LutTask.
        if (filterMode == FilterMode.Portrait_b && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Portrait_b) {
            filterMode = FilterMode.Portrait_b;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyVignette(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Portrait_m mode through LutTask.
        if (filterMode == FilterMode.Portrait_m && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Portrait_m) {
            filterMode = FilterMode.Portrait_m;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyBlur(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Seaside_a mode through LutTask.
        if (filterMode == FilterMode.Seaside_a && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Seaside_a) {
            filterMode = FilterMode.Seaside_a;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applySharpen(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Stilllife_c mode through LutTask.
        if (filterMode == FilterMode.Stilllife_c && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Stilllife_c) {
            filterMode = FilterMode.Stilllife_c;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applySepia(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Architecture_m mode through LutTask.
        if (filterMode == FilterMode.Architecture_m && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Architecture_m) {
            filterMode = FilterMode.Architecture_m;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    @Override
    public final void applyContrast(LutFilter lutFilter, int index, String name) {
        // Routes a LutFilter into Outside_v mode through LutTask.
        if (filterMode == FilterMode.Outside_v && filterIndex == index && index != 0) {
            toggleOptions();
            return;
        }

        if (filterMode != FilterMode.Outside_v) {
            filterMode = FilterMode.Outside_v;
        }

        new StringBuilder("mCurrentFilterMode: ").append(filterMode);
        DebugLog.log();

        filterIndex = index;
        resetProgress();
        trackFilterSelection(name);

        if (index == 0) {
            // 显示原始图片
            showOriginalImage();
            return;
        }

        lutTask = new LutTask();
        lutTask.execute(lutFilter);

        scrollToFilter(index);
    }

    /**
     * Setting currentBitmap to the original itself makes saveFilteredImage treat the session as
     * unchanged.
     */
    private void showOriginalImage() {
        activity.mainImage.setImageBitmap(activity.originalBitmap);
        currentBitmap = activity.originalBitmap;
        hideOptions();
        // The compare button is hidden while the original is shown; reset brings it back.
        if (activity.compareButton != null && activity.compareButton.isShown()) {
            activity.compareButton.setVisibility(View.GONE);
        }
    }

    /**
     * 将 Drawable 转换为图片
     */
    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Both possible configs use 2 bytes per pixel, so a 4000x3000 result takes 24,000,000
        // bytes, half of what ARGB_8888 would need. An opaque drawable gets RGB_565 and any other
        // gets ARGB_4444.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;

        Bitmap result;
        try {
            // A failed allocation, including OutOfMemoryError, returns null, which the layer
            // callers report as an edit error.
            result = Bitmap.createBitmap(width, height, config);
        } catch (Exception e) {
            return null;
        }catch (OutOfMemoryError e) {
            return null;
        }

        // Setting the bounds to the full size stretches every layer to the output size before
        // drawing.
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return result;
    }

    /**
     * 保存采用的滤镜
     */
    public final void saveFilteredImage() {
        // Identity comparison: still holding the original means no filter is kept, so state is
        // reset without a task.
        if (currentBitmap == activity.originalBitmap) {
            resetFilterState();
            return;
        }

        // SaveTask passes the bitmap to the activity on the UI thread and then resets.
        saveTask = new SaveTask();
        saveTask.execute(currentBitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.log();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate. The three bitmaps this fragment allocates are then
        // recycled.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);

        recycleBitmap(filteredBitmap);
        recycleBitmap(scaledBitmap);
        recycleBitmap(blendBitmap);

        DebugLog.log();
    }

    /**
     * 当前选择的滤镜模式
     */
    enum FilterMode {
        /**
         * None plus one value per family. The apply callbacks set a non-None value before
         * tracking, since trackFilterSelection throws on None.
         */
        None, Vintage, Fruit, Art, Halo, Outside_r, BlackWhite, Life, Portrait_b, Portrait_m, Foodie_a, Seaside_a, Stilllife_c, Architecture_m, Outside_v, Season
    }

    /**
     * Runs one photofilters Filter in the background on a mutable copy of the source.
     */
    final class ProcessorTask extends AsyncTask<Integer, Integer, Bitmap> {

        private Filter processor;
        private Bitmap workBitmap;

        public ProcessorTask(Filter processor) {
            this.processor = processor;
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            return processWithProcessor(args);
        }

        /**
         * The integer argument carries the variant index; a null processor yields a null result
         * and so an error.
         */
        private Bitmap processWithProcessor(Integer[] args) {
            int index = args[0];
            if (processor == null) {
                return null;
            }

            recycleBitmap(workBitmap);

            try {
                // The Filter receives a mutable copy, so the shared original is never modified. A
                // failed copy, including out-of-memory, returns null.
                workBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            } catch (Exception e) {
                return null;
            }catch (OutOfMemoryError e) {
                return null;
            }

            // Whatever processFilter returns becomes the task result.
            Bitmap result = processor.processFilter(workBitmap);
            return result;
        }

        @Override
        protected final void onPreExecute() {
            // onPreExecute runs on the UI thread before the background work, so the dialog is up
            // for the whole run. Errors from showing it are ignored.
            try {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A null result puts the original back on screen and reports an error, which
                // resets everything one second later.
                if (null == result) {
                    //异常情况，直接用源图片
                    activity.mainImage.setImageBitmap(activity.originalBitmap);
                    broadcastEditError();
                    return;
                }
                // The previous filtered result is recycled before the new one replaces it.
                recycleBitmap(filteredBitmap);
                filteredBitmap = result;
                activity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showOptions();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies one PhotoProcessing variant, chosen by index, in the background.
     */
    final class PhotoProcessTask extends AsyncTask<Integer, Integer, Bitmap> {

        private Bitmap copiedBitmap;

        @Override
        protected Bitmap doInBackground(Integer... args) {
            return processPhoto(args);
        }

        /**
         * copiedBitmap is assigned only when the source is still usable; the mutable copy is what
         * filterPhoto receives together with the index.
         */
        private Bitmap processPhoto(Integer[] args) {
            int index = args[0];

            if (sourceBitmap != null && sourceBitmap.isRecycled() == false) {
                try {
                    copiedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                } catch (Exception e) {
                    return null;
                }catch (OutOfMemoryError e) {
                    return null;
                }
            }

            Bitmap result = PhotoProcessing.filterPhoto(copiedBitmap, index);
            return result;
        }

        @Override
        protected final void onPreExecute() {
            try {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Both cancel callbacks dismiss the loading dialog. On API 11 and later the Bitmap
         * overload's super call reaches this one, so dismiss can run twice, which a dialog that is
         * not showing ignores.
         */
        @Override
        protected final void onCancelled() {
            super.onCancelled();

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        /**
         * The Bitmap overload exists only from API 11, hence the TargetApi annotation.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected final void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (null == result) {
                    //异常情况，直接用源图片
                    activity.mainImage.setImageBitmap(activity.originalBitmap);
                    broadcastEditError();
                    return;
                }

                recycleBitmap(filteredBitmap);
                filteredBitmap = result;
                activity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showOptions();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies one LutFilter in the background and reports null on failure.
     */
    final class LutTask extends AsyncTask<LutFilter, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(LutFilter... args) {
            return applyLut(args);
        }

        /**
         * A null filter, a null or recycled source, or an exception from apply all produce null,
         * which onPostExecute turns into an error report.
         */
        private Bitmap applyLut(LutFilter[] args) {
            LutFilter lutFilter = args[0];
            if (lutFilter == null) {
                return null;
            }

            Bitmap result = null;
            if (sourceBitmap != null && sourceBitmap.isRecycled() == false) {
                try {
                    // The source is passed as is, not copied.
                    result = lutFilter.apply(sourceBitmap);
                } catch (Exception e) {
                    result = null;
                }
            }
            //操作失败，传递 null 过去
            return result;
        }

        @Override
        protected final void onPreExecute() {
            try {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Handled like ProcessorTask: on null the original is shown and an error is
                // broadcast, otherwise the old result is recycled and replaced.
                if (null == result) {
                    //异常情况，直接用源图片
                    activity.mainImage.setImageBitmap(activity.originalBitmap);
                    broadcastEditError();
                    return;
                }

                recycleBitmap(filteredBitmap);
                filteredBitmap = result;
                activity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showOptions();
            } catch (Exception e) {
            }
        }
    }

    /**
     * doInBackground only returns true; the handover happens in onPostExecute on the UI thread.
     */
    private final class SaveTask extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object[] params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // showBitmap must receive currentBitmap before resetFilterState nulls it. The
                    // bitmap given here may be filteredBitmap or blendBitmap.
                    activity.showBitmap(currentBitmap);

                    resetFilterState();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tolerates null and already recycled bitmaps and swallows exceptions, so every cleanup path
     * can call it without checks. It is static, so the inner tasks call it directly.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (null != bitmap && bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }


    // 记录当前的 alpha
    private int intensity = 100;
    /**
     * Blends filteredBitmap over sourceBitmap at the opacity chosen on the slider and shows the
     * result.
     */
    final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
        private float alphaScale;  // 当前 progress 转换为 透明度的比率

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic changes, such as from resetProgress, only refresh the label with the
            // stored intensity and never recompute the blend.
            if (fromUser == false) {
                if (valueText != null) {
                    valueText.setText(String.valueOf(intensity));
                }
                return;
            }

            // The progress-to-alpha factor is computed once from the slider maximum. With a
            // maximum of 100 it is 2.55.
            if (alphaScale == 0) {
                alphaScale = 255.0f / seekBar.getMax();
            }


            // Truncation to int maps progress to 0 to 255. With factor 2.55, progress 40 gives 102
            // and progress 100 gives 255.
            int alpha = (int)(progress * alphaScale);
            "onProgressChanged() alpha: ".concat(String.valueOf(alpha));
            DebugLog.log();

            // At alpha 0 the original is shown directly, without drawing into the blend bitmap.
            if (alpha == 0) {
                DebugLog.log();
                currentBitmap = activity.originalBitmap;
                activity.mainImage.setImageBitmap(currentBitmap);
            } else if (sourceBitmap != null && sourceBitmap.isRecycled() == false) {
                boolean error = false;
                // The blend bitmap, canvas and paint are allocated once and reused for every later
                // move. A failed allocation reports an error and skips this move.
                if (blendCanvas == null) {
                    try {
                        blendBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        paint = new Paint();
                        blendCanvas = new Canvas(blendBitmap);
                    }catch (Exception e) {
                        error = true;
                    }catch (OutOfMemoryError e) {
                        error = true;
                    }
                    if (error) {
                        broadcastEditError();
                        return;
                    }
                }

                // The destination rect is the source size, so a filtered bitmap of any size is
                // stretched to line up with the source.
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                final Rect rect = new Rect(0, 0, width, height);
                paint.setAlpha(alpha);

                // The source is drawn fully opaque, then the filtered image on top with the
                // paint's alpha. Alpha 102 gives about 40 percent filter over 60 percent source.
                blendCanvas.drawBitmap(sourceBitmap, null, rect, null);
                if (filteredBitmap != null && filteredBitmap.isRecycled() == false) {
                    blendCanvas.drawBitmap(filteredBitmap, null, rect, paint);
                }
                // The same blend bitmap is shown and kept as currentBitmap, so saving keeps the
                // blended strength.
                activity.mainImage.setImageBitmap(blendBitmap);
                currentBitmap = blendBitmap;
            }
            else
            {
                // With no usable source, the move is reported as an error.
                broadcastEditError();
            }

            // The label shows raw progress, not alpha. A pending hide and a running fade are
            // cancelled so the label stays visible while dragging.
            if (valueText != null) {
                valueText.removeCallbacks(hideTextRunnable);
                valueText.clearAnimation();
                if (valueText.getVisibility() == View.GONE) {
                    valueText.setVisibility(View.VISIBLE);
                }
                valueText.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (valueText != null) {
                // The label hides 500 ms after the finger lifts, unless another move cancels the
                // pending hide first.
                valueText.postDelayed(hideTextRunnable, 500);
            }
        }
    }

    /**
     * Starts a 500 ms fade from fully opaque to transparent and sets the label to GONE.
     */
    private Runnable hideTextRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            if (valueText != null) {
                valueText.startAnimation(animation);
                valueText.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Logs which variant was chosen as an analytics event keyed by the active family.
     */
    private void trackFilterSelection(String filterName) {
        String key = "";
        // Every non-None mode has its own key. None reaches the default branch and throws, so
        // callers must set filterMode first.
        switch (filterMode) {
            case Vintage:
                key = "filter_vintage_select_para";
                break;
            case Fruit:
                key = "filter_fruit_select_para";
                break;
            case Art:
                key = "filter_art_select_para";
                break;
            case Halo:
                key = "filter_halo_select_para";
                break;
            case Outside_r:
                key = "filter_outside_r_select_para";
                break;
            case BlackWhite:
                key = "filter_blackwhite_select_para";
                break;
            case Life:
                key = "filter_life_select_para";
                break;
            case Portrait_b:
                key = "filter_portrait_b_select_para";
                break;
            case Portrait_m:
                key = "filter_portrait_m_select_para";
                break;
            case Foodie_a:
                key = "filter_foodie_a_select_para";
                break;
            case Seaside_a:
                key = "filter_seaside_a_select_para";
                break;
            case Stilllife_c:
                key = "filter_stilllife_c_select_para";
                break;
            case Architecture_m:
                key = "filter_architecture_m_select_para";
                break;
            case Outside_v:
                key = "filter_outside_v_select_para";
                break;
            case Season:
                key = "filter_season_select_para";
                break;
            default:
                throw new RuntimeException("filterStatistical(): mode upexception!");
        }

        // The value joins the lower-cased mode name and variant name with an underscore.
        // Portrait_b with a variant named "Rose" gives "portrait_b_rose".
        String value = filterMode.toString().toLowerCase() + "_" + filterName.toLowerCase();
        "key: ".concat(String.valueOf(key));
        DebugLog.log();
        "value: ".concat(value);
        DebugLog.log();
        MobclickAgent.onEvent(getContext(), key, value);
    }

    /**
     * The options panel belongs to the activity; a null reference means it was not available in
     * onActivityCreated.
     */
    private void showOptions() {
        if (optionsLayout != null) {
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideOptions() {
        if (optionsLayout != null) {
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the active nonzero variant is tapped again.
     */
    private void toggleOptions() {
        if (optionsLayout != null) {
            if (optionsLayout.getVisibility() == View.VISIBLE) {
                hideOptions();
            } else {
                showOptions();
            }
        }
    }

    /**
     * Restores the stored intensity. The listener only runs if the progress actually changes, and
     * then with fromUser false, so the blend is left as it is.
     */
    private void resetProgress() {
        if (intensitySeekBar != null) {
            intensitySeekBar.setProgress(intensity);
        }
    }

    /**
     * Calls clearSelection on the Fruit, Art, Halo and Vintage adapters and on eight of the
     * shop-family adapters, skipping any that are null.
     */
    private void clearAdapters() {
        if (fruitAdapter != null) {
            fruitAdapter.clearSelection();
        }
        if (artAdapter != null) {
            artAdapter.clearSelection();
        }
        if (haloAdapter != null) {
            haloAdapter.clearSelection();
        }
        if (vintageAdapter != null) {
            vintageAdapter.clearSelection();
        }
        if (foodieAdapter != null) {
            foodieAdapter.clearSelection();
        }
        if (portraitBAdapter != null) {
            portraitBAdapter.clearSelection();
        }
        if (portraitMAdapter != null) {
            portraitMAdapter.clearSelection();
        }
        if (seasideAdapter != null) {
            seasideAdapter.clearSelection();
        }
        if (stilllifeAdapter != null) {
            stilllifeAdapter.clearSelection();
        }
        if (architectureAdapter != null) {
            architectureAdapter.clearSelection();
        }
        if (outsideVAdapter != null) {
            outsideVAdapter.clearSelection();
        }
        if (seasonAdapter != null) {
            seasonAdapter.clearSelection();
        }
    }
}
