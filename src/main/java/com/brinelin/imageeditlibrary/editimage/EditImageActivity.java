/*
 * Hosts the photo editor: it decodes the source file down to at most 2048 pixels per side, shows a
 * main menu page and switches a bottom ViewPager among twelve panel fragments. openTool stores an
 * edit mode, moves the pager to the tool's page and calls that panel's entry method. The commit
 * button routes through applyPanel, and cancel or back through resetPanel, both keyed on the
 * pager's current page; resetPanel always ends on the main page. Saving builds size options from
 * originalBitmap, picks one by dialog or by remembered preferences, then SaveImageTask writes the
 * file on a worker thread and reports back on the UI thread.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.save.SaveDialog;
import com.base.common.save.SaveQuality;
import com.base.common.save.SaveResult;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.EditBackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.EffectFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteApplyRunnable;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ShapeFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagEditFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * 图片编辑页
 */
public class EditImageActivity extends BaseCommonActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; start fills all three.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String FROM = "from";
    /**
     * Request code passed to startActivityForResult in start, so the caller's onActivityResult can
     * tell this editor's result apart.
     */
    public static final int ACTION_REQUEST_EDITIMAGE = 9;

    /** 读入图片的最大边长 */
    private static final int MAX_IMAGE_SIZE = 2048;

    // 底部菜单各页
    public static final int INDEX_MAIN = 0;
    /**
     * Page positions in the bottom ViewPager; each value must equal its fragment's slot in the
     * panels array built in initView, because applyPanel and resetPanel switch on the pager's
     * current item. INDEX_FILTER is 11 because the filter list sits last in that array.
     */
    public static final int INDEX_ADJUST = 1;
    public static final int INDEX_ROTATE = 2;
    public static final int INDEX_TAG = 3;
    public static final int INDEX_BORDER = 4;
    public static final int INDEX_VIGNETTE = 5;
    public static final int INDEX_FILTER = 11;
    public static final int INDEX_STICKER = 6;
    public static final int INDEX_BACKGROUND = 7;
    public static final int INDEX_TILT_SHIFT = 8;
    public static final int INDEX_DOODLE = 9;
    public static final int INDEX_SHAPE = 10;

    public String filePath;// 原图路径
    public String outputPath;// 保存路径
    /**
     * True unless the FROM extra equals "single_image_to_edit"; a missing extra also gives true.
     */
    public boolean fromCamera;
    public Random random = new Random();
    /**
     * Chosen format and size for the next save; onSaveClick sets it on the direct path and
     * SaveImageTask reads it, so it must be set before saveImage runs.
     */
    public SaveResult saveResult;

    /**
     * Panel fragments are created once in initView and kept for the activity's life; openTool,
     * applyPanel and resetPanel call into them directly.
     */
    public MainMenuFragment mainMenuFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public RotateFragment rotateFragment;
    public TagEditFragment tagEditFragment;
    public BorderFragment borderFragment;
    public VignetteFragment vignetteFragment;
    public TiltShiftFragment tiltShiftFragment;
    public EffectFragment effectFragment;
    public FilterListFragment filterListFragment;
    public StickerFragment stickerFragment;
    public EditBackgroundFragment backgroundFragment;
    public DoodleFragment doodleFragment;
    public ShapeFragment shapeFragment;
    /**
     * Fragments in pager order; the adapter serves its pages straight from this array.
     */
    private Fragment[] panels;

    public ImageView commitButton;// 确认按钮
    public View editBottomBar;

    // 调色
    public ColorMatrixImageView colorMatrixImageView;
    public TextView adjustValueText;
    public LinearLayout adjustPanel;
    public FrameLayout adjustTouchLayout;
    public View adjustCancelView;
    public SeekBar adjustSeekBar;

    // 旋转
    public RotateImageView imageView;
    public LinearLayout rotatePanel;
    public FrameLayout seekBarTouchLayout;
    public View rotateCloseView;
    public SeekBar rotateSeekBar;
    public TextView rotateProgressText;
    public View bottomBar;
    public View operatePanel;

    // 边框
    public LinearLayout borderBottomBar;
    public RecyclerView borderRecyclerView;
    public BorderView borderView;

    // 暗角
    public VignetteImageView vignetteView;
    public LinearLayout seekBarLayout;
    public View seekBarCloseButton;
    public View adjustLayout;
    public View operationLayout;
    public View subMenuLayout;
    public View vignetteMenuLayout;

    // 滤镜
    public LinearLayout filterAdjustLayout;
    public FrameLayout imageTouchLayout;
    public TextView alphaValueText;
    public SeekBar alphaSeekBar;
    public ImageView maskImage;
    public FrameLayout maskLayout;

    // 移轴
    public TiltShiftImageView tiltShiftView;
    public LinearLayout tiltShiftPanel;
    public FrameLayout touchOverlay;
    public TextView radiusLabel;
    public SeekBar blurSeekBar;

    // 贴纸
    public StickerView stickerView;
    public View stickerCloseButton;
    public LinearLayout stickerPanel;
    public RecyclerView stickerList;

    /**
     * Opens the editor for a result: srcPath is the image to read, outPath is where saving writes,
     * and from decides fromCamera in onCreate.
     */
    public static void start(Activity context, String srcPath, String outPath, String from) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, srcPath);
        intent.putExtra(EXTRA_OUTPUT, outPath);
        intent.putExtra(FROM, from);
        context.startActivityForResult(intent, ACTION_REQUEST_EDITIMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        fromCamera = !"single_image_to_edit".equals(getIntent().getStringExtra(FROM));
        // initView runs before loadImage so every view field is bound by the time the decoded
        // bitmap is shown.
        initView();
        loadImage();
    }

    private void initView() {
        // Fields assigned here without a declaration in this class, such as toolbarLayout,
        // mainImage, seekBar, viewPager and backgroundView, belong to the superclass.
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        redoButton = (ImageView) findViewById(R.id.redo_button);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        commitButton = (ImageView) findViewById(R.id.commit_button);
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        compareImage = (ImageViewTouch) findViewById(R.id.compare_image);
        compareButton = (FrameLayout) findViewById(R.id.compare_layout);
        compareIcon = (ImageView) findViewById(R.id.compare_icon);
        tagStickerView = (TagStickerView) findViewById(R.id.tag_sticker_view);
        editBottomBar = findViewById(R.id.edit_bottom_bar);
        colorMatrixImageView = (ColorMatrixImageView) findViewById(R.id.color_matrix_image);
        adjustValueText = (TextView) findViewById(R.id.adjust_value_text);
        adjustPanel = (LinearLayout) findViewById(R.id.adjust_panel);
        adjustTouchLayout = (FrameLayout) findViewById(R.id.adjust_touch_layout);
        adjustCancelView = findViewById(R.id.adjust_cancel);
        adjustSeekBar = (SeekBar) findViewById(R.id.adjust_seekbar);
        imageView = (RotateImageView) findViewById(R.id.rotate_image);
        rotatePanel = (LinearLayout) findViewById(R.id.rotate_panel);
        seekBarTouchLayout = (FrameLayout) findViewById(R.id.seekbar_touch_layout);
        rotateCloseView = findViewById(R.id.rotate_close);
        rotateSeekBar = (SeekBar) findViewById(R.id.rotate_seekbar);
        rotateProgressText = (TextView) findViewById(R.id.rotate_progress_text);
        bottomBar = findViewById(R.id.bottom_bar);
        operatePanel = findViewById(R.id.operate_panel);
        borderBottomBar = (LinearLayout) findViewById(R.id.border_bottom_bar);
        borderRecyclerView = (RecyclerView) findViewById(R.id.border_recycler_view);
        vignetteView = (VignetteImageView) findViewById(R.id.vignette_image);
        seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
        seekBarCloseButton = findViewById(R.id.seekbar_close);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        adjustLayout = findViewById(R.id.adjust_layout);
        operationLayout = findViewById(R.id.operation_layout);
        subMenuLayout = findViewById(R.id.sub_menu_layout);
        vignetteMenuLayout = findViewById(R.id.vignette_menu_layout);
        filterAdjustLayout = (LinearLayout) findViewById(R.id.filter_adjust_layout);
        imageTouchLayout = (FrameLayout) findViewById(R.id.image_touch_layout);
        alphaValueText = (TextView) findViewById(R.id.alpha_value_text);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekbar);
        maskImage = (ImageView) findViewById(R.id.mask_image);
        maskLayout = (FrameLayout) findViewById(R.id.mask_layout);
        borderView = (BorderView) findViewById(R.id.border_view);
        tiltShiftView = (TiltShiftImageView) findViewById(R.id.tilt_shift_view);
        tiltShiftPanel = (LinearLayout) findViewById(R.id.tilt_shift_panel);
        touchOverlay = (FrameLayout) findViewById(R.id.tilt_shift_touch_layout);
        radiusLabel = (TextView) findViewById(R.id.radius_label);
        blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar);
        viewPager = (CustomViewPager) findViewById(R.id.bottom_gallery);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerCloseButton = findViewById(R.id.sticker_close);
        stickerPanel = (LinearLayout) findViewById(R.id.sticker_panel);
        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        backgroundView = (BackgroundView) findViewById(R.id.background_view);

        // Each listener gets this activity as its shared state; the back, cancel and commit
        // buttons all go to onClick below.
        mainImage.setOnScaleListener(new ZoomCloseInputListener(this));
        findViewById(R.id.edit_prime).setOnClickListener(new PrimeClickListener(this));
        findViewById(R.id.edit_coin).setOnClickListener(new CoinClickListener(this));
        findViewById(R.id.edit_save).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.edit_share).setOnClickListener(new ShareClickListener(this));
        compareButton.setOnTouchListener(new CompareButtonTouchListener(this));
        findViewById(R.id.edit_back).setOnClickListener(this);
        findViewById(R.id.edit_cancel).setOnClickListener(this);
        commitButton.setOnClickListener(this);

        mainMenuFragment = new MainMenuFragment();
        colorMatrixFragment = ColorMatrixFragment.newInstance();
        rotateFragment = RotateFragment.newInstance();
        tagEditFragment = TagEditFragment.newInstance();
        borderFragment = BorderFragment.newInstance();
        vignetteFragment = VignetteFragment.newInstance();
        filterListFragment = FilterListFragment.newInstance();
        tiltShiftFragment = TiltShiftFragment.newInstance();
        stickerFragment = StickerFragment.newInstance();
        backgroundFragment = EditBackgroundFragment.newInstance();
        doodleFragment = DoodleFragment.newInstance();
        shapeFragment = ShapeFragment.newInstance();
        // This order fixes each fragment's page: main 0, adjust 1, rotate 2, tag 3, border 4,
        // vignette 5, sticker 6, background 7, tilt shift 8, doodle 9, shape 10, filter 11,
        // matching the INDEX_ constants.
        panels = new Fragment[]{mainMenuFragment, colorMatrixFragment, rotateFragment, tagEditFragment,
                borderFragment, vignetteFragment, stickerFragment, backgroundFragment, tiltShiftFragment,
                doodleFragment, shapeFragment, filterListFragment};
        // A limit of twelve keeps every panel's page alive, so ViewPager does not tear down a
        // fragment's view when the user jumps between distant tools while this activity still
        // calls into it.
        viewPager.setOffscreenPageLimit(panels.length);
        viewPager.setAdapter(new BottomGalleryAdapter(getSupportFragmentManager()));
    }

    /**
     * 按最大边长采样读入原图
     */
    private void loadImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit: a 5000 x 3000 file goes 1, 2, 4, because
        // at 2 the width 2500 still exceeds 2048, and is decoded at about 1250 x 750.
        while (options.outWidth / options.inSampleSize > MAX_IMAGE_SIZE
                || options.outHeight / options.inSampleSize > MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        showBitmap(BitmapFactory.decodeFile(filePath, options));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back goes through onBackPressed, so inside a tool it resets the panel rather than
        // leaving the page.
        if (id == R.id.edit_back) {
            onBackPressed();
        } else if (id == R.id.edit_cancel) {
            resetPanel();
        } else if (id == R.id.commit_button) {
            applyPanel();
        }
    }

    /**
     * 主菜单打开工具面板：设置模式、切换底部菜单页、调用面板的入口方法
     */
    public void openTool(int id) {
        // Each branch calls showPanel before the panel's entry method, and the first showPanel
        // argument becomes editMode; an id that matches no branch changes nothing.
        if (id == R.id.menu_filter) {
            showPanel(2, INDEX_FILTER, R.string.edit_filter);
            filterListFragment.setupFilterEditor();
        } else if (id == R.id.menu_adjust) {
            showPanel(6, INDEX_ADJUST, R.string.edit_adjust);
            colorMatrixFragment.onShow();
        } else if (id == R.id.menu_rotate) {
            showPanel(4, INDEX_ROTATE, R.string.edit_rotate);
            // The rotate panel receives the current originalBitmap before its onShow runs.
            rotateFragment.bitmap = originalBitmap;
            rotateFragment.onShow();
        } else if (id == R.id.menu_tag) {
            showPanel(7, INDEX_TAG, R.string.edit_tag);
            tagEditFragment.returnToEditMode();
        } else if (id == R.id.menu_border) {
            showPanel(3, INDEX_BORDER, R.string.edit_border);
            borderFragment.onShow();
        } else if (id == R.id.menu_vignette) {
            showPanel(11, INDEX_VIGNETTE, R.string.edit_vignette);
            // The vignette tool swaps views: vignetteView shows the bitmap and mainImage is hidden
            // while the panel is open.
            vignetteView.setImageBitmap(originalBitmap);
            vignetteView.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
            vignetteFragment.onShow();
        } else if (id == R.id.menu_tilt_shift) {
            showPanel(13, INDEX_TILT_SHIFT, R.string.edit_tilt_shift);
            tiltShiftFragment.onShow();
        } else if (id == R.id.menu_sticker) {
            showPanel(1, INDEX_STICKER, R.string.edit_sticker);
            stickerFragment.setupStickers();
        } else if (id == R.id.menu_background) {
            showPanel(12, INDEX_BACKGROUND, R.string.edit_background);
            backgroundFragment.restoreOriginal();
        } else if (id == R.id.menu_doodle) {
            showPanel(9, INDEX_DOODLE, R.string.edit_doodle);
            doodleFragment.onShow();
        } else if (id == R.id.menu_shape) {
            showPanel(10, INDEX_SHAPE, R.string.edit_shape);
            shapeFragment.onShow();
        }
    }

    private void showPanel(int mode, int index, int title) {
        // editMode is the only mode state set here; backToMain resets it to 0.
        editMode = mode;
        viewPager.setCurrentItem(index);
        // compareImage is reloaded each time a panel opens, so it holds the bitmap as it was at
        // that moment.
        compareImage.setImageBitmap(originalBitmap);
        topLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
        commitButton.setVisibility(View.VISIBLE);
        compareButton.setVisibility(View.VISIBLE);
    }

    /**
     * 确认：执行当前面板的应用步骤
     */
    private void applyPanel() {
        // Commits per page; the adjust and tilt shift cases start tasks with originalBitmap as
        // input, and only the vignette, border and rotate cases return to the main page from here.
        switch (viewPager.getCurrentItem()) {
            case INDEX_ADJUST:
                colorMatrixFragment.new ColorFilterTask().execute(originalBitmap);
                break;
            case INDEX_FILTER:
                filterListFragment.saveFilteredImage();
                break;
            case INDEX_VIGNETTE:
                // run is called directly, not on a new thread, so the vignette is applied before
                // backToMain switches pages.
                new VignetteApplyRunnable(vignetteFragment).run();
                backToMain();
                break;
            case INDEX_BORDER:
                borderFragment.applyBorder();
                backToMain();
                break;
            case INDEX_TILT_SHIFT:
                // Like the adjust case, this starts a task and does not return to the main page
                // from this method.
                tiltShiftFragment.new BlurBitmapTask().execute(originalBitmap);
                break;
            case INDEX_TAG:
                tagEditFragment.applyTags();
                break;
            case INDEX_STICKER:
                stickerFragment.applyStickers();
                break;
            case INDEX_BACKGROUND:
                backgroundFragment.commitBackground();
                break;
            case INDEX_ROTATE:
                rotateFragment.applyRotation();
                backToMain();
                break;
            case INDEX_DOODLE:
                doodleFragment.applyDoodle();
                break;
            case INDEX_SHAPE:
                shapeFragment.applyShape();
                break;
            // On the main page, or any page without a case, commit acts as cancel, which there
            // only runs backToMain.
            default:
                resetPanel();
                break;
        }
    }

    /**
     * 取消：执行当前面板的重置方法，回到主菜单
     */
    private void resetPanel() {
        // Every page other than INDEX_MAIN has its own reset; the main page matches no case.
        switch (viewPager.getCurrentItem()) {
            case INDEX_ADJUST:
                colorMatrixFragment.reset();
                break;
            case INDEX_ROTATE:
                rotateFragment.closeRotatePanel();
                break;
            case INDEX_TAG:
                tagEditFragment.clearAllTags();
                break;
            case INDEX_BORDER:
                borderFragment.reset();
                break;
            case INDEX_VIGNETTE:
                vignetteFragment.resetState();
                break;
            case INDEX_FILTER:
                filterListFragment.resetFilterState();
                break;
            case INDEX_TILT_SHIFT:
                tiltShiftFragment.reset();
                break;
            case INDEX_STICKER:
                stickerFragment.resetStickerMode();
                break;
            case INDEX_BACKGROUND:
                backgroundFragment.resetBackground();
                break;
            case INDEX_DOODLE:
                doodleFragment.reset();
                break;
            case INDEX_SHAPE:
                shapeFragment.resetToMain();
                break;
        }
        // Runs after the panel's reset in every case, including on the main page.
        backToMain();
    }

    private void backToMain() {
        // Clears the mode, returns the pager to page 0, hides the panel title bar and shows the
        // toolbar again.
        editMode = 0;
        viewPager.setCurrentItem(INDEX_MAIN);
        topLayout.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Inside a tool, back cancels the panel like the cancel button and keeps the page open.
        if (viewPager.getCurrentItem() != INDEX_MAIN) {
            resetPanel();
            return;
        }
        // 确认离开
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.edit_exit_tips)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The buttons carry null listeners here; the dialog is handed to ExitDialogShowListener,
        // which runs once it is shown, after AlertDialog has created its buttons. This method
        // never calls super.onBackPressed, so leaving always goes through that dialog.
        dialog.setOnShowListener(new ExitDialogShowListener(this, dialog));
        dialog.show();
    }

    /**
     * 放大图片时收起输入法
     */
    void closeInputMethod() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainImage.getWindowToken(), 0);
    }

    /**
     * 保存按钮：按设置弹出保存选项或直接保存
     */
    void onSaveClick() {
        // Quality choices need originalBitmap; with none loaded the list stays empty. The Original
        // entry uses the short side as its size, so createQuality keeps the full size.
        ArrayList<SaveQuality> qualities = new ArrayList<>();
        if (originalBitmap != null) {
            qualities.add(createQuality("Original", Math.min(originalBitmap.getWidth(), originalBitmap.getHeight())));
            qualities.add(createQuality("1080P", 1080));
            qualities.add(createQuality("720P", 720));
        }
        // formats[0] is the default format on both paths.
        String[] formats = getResources().getStringArray(R.array.save_format_options);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The dialog shows until the stored flag becomes false; its default is true.
        if (preferences.getBoolean("edit_save_dialog_need_show", true)) {
            SaveDialog saveDialog = new SaveDialog(this, getString(R.string.Save), formats[0], outputPath, qualities, new SaveDialogCallback(this));
            // SaveDialog may leave its dialog null, in which case nothing is shown.
            if (saveDialog.dialog != null) {
                saveDialog.dialog.show();
            }
        } else {
            // 不再显示对话框时使用记住的选项
            String quality = preferences.getString("edit_save_quality_without_show_save_dialog", "Original");
            SaveResult result = new SaveResult();
            result.format = preferences.getString("edit_save_format_without_show_save_dialog", formats[0]);
            for (int i = 0; i < qualities.size(); i++) {
                SaveQuality saveQuality = qualities.get(i);
                // The stored quality is either "Original", matched by name, or a size string
                // matched against SaveQuality.size; for example "720" selects the 720P entry. If
                // nothing matches, result.quality keeps the value the new SaveResult starts with.
                if ("Original".equals(quality) ? "Original".equals(saveQuality.name) : quality.equals(String.valueOf(saveQuality.size))) {
                    result.quality = saveQuality;
                }
            }
            // saveResult must hold the choice before saveImage, because SaveImageTask reads it on
            // its own thread.
            saveResult = result;
            saveImage();
        }
    }

    /**
     * 短边不超过size的保存尺寸
     */
    private SaveQuality createQuality(String name, int size) {
        // Scales by the short side and never enlarges: a 4000 x 3000 bitmap with size 1080 gets
        // scale 1080 / 3000 = 0.36 and becomes 1440 x 1080, while an 800 x 600 bitmap keeps scale
        // 1.0 and its own size.
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        float scale = Math.min(1.0f, (float) size / Math.min(width, height));
        return new SaveQuality(name, size, Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * The SaveImageTask constructor runs here on the calling thread, so its loading dialog is
     * shown before the worker thread starts.
     */
    public void saveImage() {
        new Thread(new SaveImageTask(this)).start();
    }

    /**
     * 按保存选项写出图片
     */
    public static final class SaveImageTask implements Runnable {
        final EditImageActivity activity;
        final Dialog progressDialog;

        SaveImageTask(EditImageActivity activity) {
            this.activity = activity;
            // This dialog travels with the task and reaches SaveFinishedRunnable through it.
            progressDialog = BaseActivity.createLoadingDialog(activity);
            progressDialog.show();
        }

        @Override
        public void run() {
            // success is assigned on every path, in the try or in the catch, before it is posted.
            boolean success;
            try {
                Bitmap bitmap = activity.originalBitmap;
                SaveQuality quality = activity.saveResult.quality;
                // Rescales only when the chosen size differs; otherwise resultBitmap refers to
                // originalBitmap itself, with no copy.
                if (quality.width != bitmap.getWidth() || quality.height != bitmap.getHeight()) {
                    activity.resultBitmap = Bitmap.createScaledBitmap(bitmap, quality.width, quality.height, true);
                } else {
                    activity.resultBitmap = bitmap;
                }
                // Any format other than "PNG" is written as JPEG; 100 is the maximum quality, and
                // PNG output ignores it.
                Bitmap.CompressFormat format = "PNG".equals(activity.saveResult.format)
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                // try-with-resources closes the stream even when compress fails or throws.
                try (FileOutputStream out = new FileOutputStream(activity.outputPath)) {
                    success = activity.resultBitmap.compress(format, 100, out);
                }
            } catch (Exception e) {
                // Any exception, such as an unwritable outputPath, reports failure instead of
                // ending the thread.
                success = false;
            }
            // The result goes back to the UI thread, where SaveFinishedRunnable receives this task
            // and the success flag.
            activity.runOnUiThread(new SaveFinishedRunnable(this, success));
        }
    }

    /**
     * 离开编辑页
     */
    public static final class FinishTask implements Runnable {
        final EditImageActivity activity;

        public FinishTask(EditImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Only posts FinishActivityRunnable to the UI thread; FinishTaskLauncher runs this on
            // a new thread.
            activity.runOnUiThread(new FinishActivityRunnable(this));
        }
    }

    private final class BottomGalleryAdapter extends FragmentPagerAdapter {

        BottomGalleryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when its fragment manager has none for
            // that position, so pages are the prebuilt instances and position stays below
            // panels.length.
            return panels[position];
        }

        @Override
        public int getCount() {
            return panels.length;
        }
    }
}
