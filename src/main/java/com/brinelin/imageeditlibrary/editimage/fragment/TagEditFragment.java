/*
 * Runs the tag-editing panel. The user picks a tag from a horizontal list, types its text, chooses
 * a color and a font, and can then burn every tag into the image with a background draw task. The
 * fragment shares a TagStickerView that it takes from the inherited activity field, and registers
 * itself as that view's PanelHost so the view can call showPanel and hidePanel. onActivityCreated
 * wires the views once. returnToEditMode registers the text watcher and lifts every tag by 25dp.
 * clearAllTags, through restoreTagLayout, lowers the tags by the same amount and removes the
 * watcher. applyTags ends in TagDrawTask.onResult, which also calls clearAllTags.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.base.common.dialog.DialogHelper;
import com.base.common.util.DebugLog;
import com.base.common.helper.RecyclerViewHelper;
import com.base.common.net.NetworkUtils;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.task.ImageEditCallback;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.resource.TagResources;
import com.brinelin.imageeditlibrary.editimage.resource.TypefaceResources;
import com.brinelin.imageeditlibrary.editimage.sticker.ColorAdapter;
import com.brinelin.imageeditlibrary.editimage.sticker.ColorPanelAdapter;
import com.brinelin.imageeditlibrary.editimage.sticker.FontPanelAdapter;
import com.brinelin.imageeditlibrary.editimage.tag.adapter.TagAdapter;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;
import com.brinelin.imageeditlibrary.editimage.util.TagBitmapUtil;
import com.brinelin.imageeditlibrary.editimage.view.CurrentColorView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.umeng.analytics.MobclickAgent;
import com.zensatra.s20galaxy.function.main.ui.CameraApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the text watcher for the tag input, the listener for the color and font panels, and the
 * PanelHost that the sticker view calls back into.
 */
public final class TagEditFragment extends BaseEditFragment
        implements TextWatcher,
        ColorAdapter.ColorSelectListener, FontPanelAdapter.FontPanelListener,
        PanelHost {

    /** 标签颜色值 */
    public static int textColor = Color.BLACK;

    /** 主布局 */
    private View contentView;

    /** 标签功能主布局 */
    public ViewFlipper flipper;

    /** 标签顶部"返回"按钮 */
    private View backToMainButton;
    /** 标签列表 */
    private RecyclerView stickersList;
    /** 标签列表适配器 */
    private TagAdapter stickersAdapter;
    /** 标签底部"返回"按钮 */
    private View backToSelectTagButton;
    /** 文字输入框布局 */
    public EditText textInput;
    /** 编辑文字颜色按钮 */
    private ImageView textColorButton;
    /** 是否自动换行按钮 */
    private CheckBox autoNewlineCheck;
    /** 输入法管理器 */
    private InputMethodManager inputMethodManager;
    /** 标签文字输入清空按钮 */
    ImageView textClearButton;
    /** 标签类型字体颜色选择器 */
    private RecyclerView colorList;
    /** 标签类型字体颜色选择器适配器  */
    private ColorPanelAdapter colorAdapter;
    /** 标签贴纸视图 */
    public TagStickerView tagStickerView;
    /** 颜色预览控件, 用于显示当前选取的颜色 */
    private CurrentColorView currentColorView;
    /** 标签类型字体选择器 */
    private RecyclerView fontList;
    /** 标签类型字体选择适配器 */
    private FontPanelAdapter fontAdapter;
    /** 标签类型字体颜色选择器布局 */
    private LinearLayout colorListLayout;
    /** 标签类型字体选择器布局 */
    private LinearLayout fontListLayout;
    /** 关闭字体颜色选择器界面按钮 */
    private ImageView dismissColorListButton;
    /** 关闭字体选择器界面按钮 */
    private ImageView dismissFontListButton;
    /** 字体按钮 */
    private ImageView textFontButton;

    /** 画笔 */
    private Paint mPaint;
    /** 抗锯齿绘制过滤器 */
    private PaintFlagsDrawFilter mDrawFilter;
    /** 绘制任务 */
    private TagDrawTask drawTask;
    /** 是否需要初始化 */
    private boolean needsInit = true;

    final String tagName = this.getClass().getSimpleName();

    /** 标签资源ID */
    private int[] tagResIds = {R.drawable.tag1, R.drawable.tag2, R.drawable.tag4, R.drawable.tag6};

    /**
     * Builds the fragment with no arguments bundle; all of its state is set up later from the
     * lifecycle callbacks.
     */
    public static TagEditFragment newInstance() {
        return new TagEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inputMethodManager and contentView are only created when null and are reused when the
        // view is recreated, while the paint and draw filter are rebuilt every time; inflating
        // with a null root means the XML root's layout_ attributes are not applied against the
        // container.
        super.onCreateView(inflater, container, savedInstanceState);
        if(inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (contentView == null)
            contentView = inflater.inflate(R.layout.fragment_edit_image_tag_sticker_type, null);
        //用于绘制标签
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw made
        // while this filter is set on a canvas; TagDrawTask installs it before each tag bitmap is
        // drawn.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because contentView is kept across view recreation, the listeners attached here stay
        // valid, so this wiring runs only once per fragment instance.
        if (needsInit) {
            // The sticker view belongs to the activity and must already exist here; everything
            // below relies on it being non-null.
            tagStickerView = activity.tagStickerView;
            flipper = (ViewFlipper) contentView.findViewById(R.id.flipper);
            flipper.setInAnimation(getContext(), R.anim.in_bottom_to_top);
            flipper.setOutAnimation(getContext(), R.anim.out_bottom_to_top);
            backToMainButton = contentView.findViewById(R.id.back_to_main);
            backToMainButton.setOnClickListener(new ResetTagsListener());
            stickersList = (RecyclerView) contentView.findViewById(R.id.stickers_list);
            LinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);//设置为横向滑动
            stickersList.setLayoutManager(layoutManager);
            // Passes this fragment as the adapter's callback owner and uses the application
            // context for the adapter itself.
            stickersAdapter = new TagAdapter(getContext().getApplicationContext(), this);
            stickersList.setAdapter(stickersAdapter);
            backToSelectTagButton = contentView.findViewById(R.id.back_to_select_tag);
            textInput = (EditText) contentView.findViewById(R.id.text_input);
            textColorButton = (ImageView) contentView.findViewById(R.id.text_color);
            autoNewlineCheck = (CheckBox) contentView.findViewById(R.id.check_auto_newline);
            textColorButton.setOnClickListener(new ShowColorListListener());
            textInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The action is not checked, so this runs for both the down and the up event
                    // of Enter; returning true consumes both, so no newline reaches the EditText.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {//行尾按完成键
                        textInput.getText().toString().trim();
                        reset();// 隐藏输入法
                        textInput.clearFocus();//让输入框失去焦点
                        tagStickerView.setEditText(textInput);

                        // On the second Enter event inputTextShown is already false, so the
                        // flipper only steps back once per key press.
                        if (tagStickerView.inputTextShown){
                            flipper.showPrevious();// 切换按钮组
                            tagStickerView.setShowInputText(false);
                        }

                        return true;
                    }
                    return false;
                }
            });

            textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        DebugLog.log();

                        // When the input gains focus with no tag selected, the topmost tag is
                        // selected and given a border so the typed text has a target; with no tags
                        // at all nothing is selected.
                        if (tagStickerView.getCurrentTag() == null) {
                            Tag topTag = tagStickerView.getTopTag();
                            "setOnFocusChangeListener(): topTag - ".concat(String.valueOf(topTag));
                            DebugLog.log();
                            if (topTag != null) {
                                tagStickerView.setCurrentTag(topTag);//点最上面的一个标签
                                tagStickerView.getCurrentTag().setNeedDrawBorder(true);//显示标签边框
                                tagStickerView.invalidate();
                            }
                        }

                        //edittext获取焦点后，光标置于文本末尾
                        int textLength = textInput.getText().toString().length();
                        // Places the cursor after the last character, e.g. with "abc" the
                        // selection index becomes 3.
                        textInput.setSelection(textLength);
                    } else {
                        DebugLog.log();
                    }
                }
            });

            tagStickerView.setEditText(textInput);
            // Registering as panelHost lets the sticker view call showPanel and hidePanel on this
            // fragment when tags are selected or deselected.
            tagStickerView.panelHost = this;

            colorListLayout = (LinearLayout) contentView.findViewById(R.id.colorlist_layout);//取色盘父布局
            fontListLayout = (LinearLayout) contentView.findViewById(R.id.fontlist_layout);//字体列表父布局
            dismissColorListButton = (ImageView) contentView.findViewById(R.id.dismiss_colorlist);
            dismissColorListButton.setOnClickListener(new DismissColorListListener());
            dismissFontListButton = (ImageView) contentView.findViewById(R.id.dismiss_fontlist);
            dismissFontListButton.setOnClickListener(new DismissFontListListener());
            currentColorView = (CurrentColorView) contentView.findViewById(R.id.current_color);
            textFontButton = (ImageView) contentView.findViewById(R.id.text_font);
            textFontButton.setOnClickListener(new ShowFontListListener());
            colorList = (RecyclerView) contentView.findViewById(R.id.paint_color_list);//颜色列表
            fontList = (RecyclerView) contentView.findViewById(R.id.paint_font_list);//字体列表
            // Hides the keyboard, steps the flipper back to the tag list and tells the sticker
            // view that the input row is no longer shown.
            backToSelectTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset();// 隐藏输入法
                    flipper.showPrevious();// 切换按钮组
                    tagStickerView.setShowInputText(false);
                }
            });

            //设置颜色值更改按钮
            colorList.setHasFixedSize(false);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
            layoutManager2.setOrientation(RecyclerView.HORIZONTAL);//设置为横向滑动
            colorList.setLayoutManager(layoutManager2);
            // The adapters are created only when null; onDestroy sets them to null, so a new
            // instance builds fresh ones.
            if (colorAdapter == null) {
                colorAdapter = new ColorPanelAdapter(getContext(), this);
            }
            colorList.setAdapter(colorAdapter);

            //设置字体值更改按钮
            fontList.setHasFixedSize(false);
            LinearLayoutManager layoutManager3 = new LinearLayoutManager(getContext());
            layoutManager3.setOrientation(RecyclerView.HORIZONTAL);//设置为横向滑动
            fontList.setLayoutManager(layoutManager3);
            if (fontAdapter == null){
                // Prefers the activity as the adapter context and falls back to getContext when
                // the fragment is detached.
                if(getActivity()!=null) {
                    fontAdapter = new FontPanelAdapter(getActivity(), this);
                }else{
                    fontAdapter = new FontPanelAdapter(getContext(), this);

                }
            }
            fontList.setAdapter(fontAdapter);

            textClearButton = (ImageView) contentView.findViewById(R.id.text_clear);
            // Only the text is emptied; while the watcher is registered, afterTextChanged then
            // sees "" and writes an empty text to the tag.
            textClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(textInput != null){
                        textInput.setText("");//直接清空标签的文本内容，不影响标签其它信息
                        textClearButton.setVisibility(View.GONE);
                    }
                }
            });

            //取色器布局拦截点击事件
            colorListLayout.setClickable(false);
            // Returning true consumes touches that land on the color panel's own area, so they do
            // not fall through to the image or tags behind it.
            colorListLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            needsInit = false;
        }
    }

    /**
     * 进入添加标签模式
     */
    public void returnToEditMode() {

        // Clears cached tag data only when the application instance exists.
        if (CameraApplication.getInstance() != null)
            TagResources.clearTagCache(CameraApplication.getInstance());

        textClearButton.setVisibility(View.GONE);
        activity.redoButton.setVisibility(View.GONE);
        // Must be paired with restoreTagLayout, which removes the watcher; TextWatcher lists
        // accept duplicates, so entering twice without restoring would register it twice.
        textInput.addTextChangedListener(this);

        // editMode is set to 7 while tags are being edited; restoreTagLayout sets it back to 0,
        // and isBusy reads it.
        activity.editMode = 7;
        activity.tagStickerView.setVisibility(View.VISIBLE);
        activity.mainImage.setImageBitmap(activity.originalBitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);

        // Lifts every existing tag by 25dp; restoreTagLayout adds the same offset back. At density
        // 3 the offset is 75px, so a topMargin of 400 becomes 325. The compound assignment narrows
        // the float result to int, so fractional offsets are truncated.
        int tagsCount = tagStickerView.getChildCount();
        if (tagsCount != 0) {
            final float offset = DensityUtil.dpToPx(getActivity().getApplicationContext(), 25);//动态计算像素
            Tag tag;
            for (int i = 0; i < tagsCount; i++) {
                tag = (Tag) tagStickerView.getChildAt(i);//获取第i个view
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tag.getLayoutParams();//获取已设置的布局参数
                layoutParams.topMargin -= offset;//修改已设置的参数
            }
            tagStickerView.requestLayout();
            tagStickerView.invalidate();
        }

        // The content frame stays hidden until setMode, showTagText or afterTextChanged makes it
        // visible again.
        activity.contentFrame.setVisibility(View.GONE);
    }

    /**
     * 设置字体
     * @param position
     * @param text
     */
    @Override
    public void onFontSelected(int position, String text) {
        // Positions 0 and 1 are applied by font name through setTagFont; higher positions are
        // applied through the typeface file path for that position.
        if(position < 2){
            tagStickerView.setTagFont(text);//可设置默认字体
        } else{
            applyTextTypeface(position);
        }
    }

    @Override
    public void onFontDownloaded(int position) {
        applyTextTypeface(position);
    }

    /**
     * 应用修改字体
     * @param position
     */
    private void applyTextTypeface(int position) {
        // tagStickerView is set to null in onDestroy, so a font callback that arrives after that
        // point does nothing.
        if (tagStickerView != null) {
            tagStickerView.setTextTypeface(TypefaceResources.getTypefacePath(getContext().getApplicationContext(), position));
        }
    }

    /**
     * Updates the color preview and the current tag's text color, and records the color in the
     * static textColor field, which is shared by every instance.
     */
    @Override
    public void setTextColor(final int newColor) {
        currentColorView.setCurrentColor(newColor);
        currentColorView.postInvalidate();
        tagStickerView.setTagTextColor(newColor);
        textColor = newColor;
    }

    /**
     * 确认使用标签(即 画标签)
     * @param position
     */
    @Override
    public void setMode(int position) {
        // The list is scrolled even for a negative position, which then returns without adding
        // anything. Positions 0 to 3 index the four built-in drawables in tagResIds. Higher
        // positions load a downloaded tag file through TagResources. Exceptions in either branch
        // are discarded.
        RecyclerViewHelper.scrollToPosition(stickersList, position);
        if (position < 4) {
            try {
                if (position < 0)return;
                TagStickerView stickerView = tagStickerView;
                int tagResId = tagResIds[position];
                // The count is raised before the view is added; clearAllTags subtracts the number
                // of unsaved tags it removes.
                stickerView.tagCount++;
                if (stickerView.tagCount > 0 && stickerView.getVisibility() == View.GONE) {
                    stickerView.setVisibility(View.VISIBLE);
                }
                Tag tag = new Tag(stickerView.getContext());
                // A single TagTouchHandler is created lazily and shared by all tags on the sticker
                // view.
                if (stickerView.tagTouchHandler == null) {
                    stickerView.tagTouchHandler = stickerView.new TagTouchHandler();
                }
                tag.setOnTagTouchListener(stickerView.tagTouchHandler);
                // 首次添加时按资源图片尺寸计算标签大小
                if (stickerView.tagWidth == 0 || stickerView.tagHeight == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(stickerView.getResources(), tagResId, options);
                    stickerView.tagWidth = options.outWidth;
                    stickerView.tagHeight = options.outHeight;
                    stickerView.tagWidth = (int) (stickerView.tagWidth + DensityUtil.dpToPx(stickerView.context, 10.0F));
                    stickerView.tagHeight = (int) (stickerView.tagHeight + DensityUtil.dpToPx(stickerView.context, 10.0F));
                    new StringBuilder("mTagWidth: ").append(stickerView.tagWidth).append("; mTagHeight: ").append(stickerView.tagHeight);
                    DebugLog.log();
                }
                // 标签居中放置
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The shift binds looser than the minus, so this is (width - tagWidth) / 2: a
                // width of 1080 and a tagWidth of 230 give 425. If the tag is wider than the view,
                // the margin goes negative.
                params.leftMargin = stickerView.getWidth() - stickerView.tagWidth >> 1;
                params.topMargin = stickerView.getHeight() - stickerView.tagHeight >> 1;
                tag.setLayoutParams(params);
                stickerView.addView(tag);
                // The tag is selected before its background and hint are set, and the shared input
                // is then emptied so typing starts fresh for the new tag.
                stickerView.selectTag(tag);
                tag.textView.setBackgroundResource(tagResId);
                tag.textView.setHint(R.string.input_hint);
                stickerView.editText.setText("");
                activity.redoButton.setVisibility(View.VISIBLE);
                activity.contentFrame.setVisibility(View.VISIBLE);
                // Logs the analytics event with a 1-based tag name.
                trackTagClick(position);
            } catch (Exception e) {}
        } else {
            try {
                // The tag file path for this position is resolved from the application context,
                // and any failure simply ends the call.
                final String tagFileName = TagResources.getTagPath(getContext().getApplicationContext(), position);
                showTagText(tagFileName, position);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 下载并添加标签文件
     * @param tagHolder
     * @param position
     */
    @Override
    public void downloadTag(final TagAdapter.TagHolder tagHolder, final int position) {
        // When offline, only a dialog is shown. Otherwise the file at TAG_PATHS[position] is
        // downloaded into the tag root directory under TAG_FILE_NAMES[position]. The holder's icon
        // and loading view reflect the download progress.
        RecyclerViewHelper.scrollToPosition(stickersList, position);
        final Context appContext = getContext().getApplicationContext();
        if (NetworkUtils.isOffline(appContext)) {
            if(getActivity()!=null) {
                try {
                    // Any exception from showing the dialog is ignored.
                    DialogHelper.create(getActivity(), "No network").show();
                }catch (Exception ignore){}
            }
        } else {
            ResourceDownloader.downloadFile(appContext,
                    TagResources.TAG_PATHS[position],
                    TagResources.getTagRootDir(appContext),
                    TagResources.TAG_FILE_NAMES[position],
                    TagResources.TAG_FILE_NAMES[position], new DownloadListener() {
                        @Override
                        public void onSuccess() {
                            // The holder's UI is updated even when the fragment is hidden; only
                            // selecting the item and adding the tag require the fragment to be
                            // visible.
                            tagHolder.downloadIcon.setVisibility(View.GONE);
                            tagHolder.loadingView.stop();
                            if (!TagEditFragment.this.isVisible()) {
                                return;
                            }

                            stickersAdapter.setSelectedPosition(position);

                            final String tagFileName = TagResources.getTagPath(appContext, position);
                            showTagText(tagFileName, position);
                        }

                        @Override
                        public void onStart() {
                            tagHolder.downloadIcon.setVisibility(View.GONE);
                            tagHolder.loadingView.start();
                        }

                        @Override
                        public void onFailure() {
                            if(getActivity()!=null) {
                                try {
                                    // On failure the download icon is shown again so the user can
                                    // retry.
                                    DialogHelper.create(getActivity(), "error!").show();
                                } catch (Exception ignore) {}
                            }
                            tagHolder.downloadIcon.setVisibility(View.VISIBLE);
                            tagHolder.loadingView.stop();
                        }
                    });
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed before use, so surrounding spaces never reach the tag, and
        // whitespace-only input counts as empty: "  " clears the tag text and hides the clear
        // button.
        String text = s.toString().trim();
        "afterTextChanged() text: ".concat(String.valueOf(text));
        DebugLog.log();

        if (text != null && text.length() > 0){
            tagStickerView.setTagText(text);//写入标签
            textClearButton.setVisibility(View.VISIBLE);//显示清空按钮
            activity.redoButton.setVisibility(View.VISIBLE);
            activity.contentFrame.setVisibility(View.VISIBLE);
        }

        if (text != null && text.length() == 0) {
            tagStickerView.setTagText("");//写入标签
            textClearButton.setVisibility(View.GONE);//隐藏清空按钮
        }
    }

    /**
     * Not used; all handling happens in afterTextChanged once the edit has been applied.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 隐藏输入法
     */
    @Override
    public void reset() {
        // Hides the keyboard only when there is an activity, a focused view and an active input
        // method; HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
        if (activity != null && activity.getCurrentFocus() != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The sticker view belongs to the activity and outlives this fragment, so its references to
     * the context, tags, paint and EditText are cut and every tag's children and the tags
     * themselves are removed. The draw task is also cancelled and the fragment's own fields are
     * set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (stickersAdapter != null) stickersAdapter = null;
        if (tagStickerView != null) {
            TagStickerView stickerView = tagStickerView;
            stickerView.context = null;
            stickerView.currentTag = null;
            stickerView.topTag = null;
            stickerView.tagPaint = null;
            stickerView.editText = null;
            int tagsCount = stickerView.getChildCount();
            if (tagsCount > 0) {
                for (int i = 0; i < tagsCount; i++) {
                    Tag tag = (Tag) stickerView.getChildAt(i);
                    if (tag != null) {
                        tag.removeAllViews();
                    }
                }
            }
            stickerView.removeAllViews();
            tagStickerView = null;
        }
        if (drawTask != null) {
            drawTask.cancel(true);
            drawTask = null;
        }

        colorAdapter = null;
        fontAdapter = null;
        currentColorView = null;
        tagResIds = null;
        mPaint = null;
        mDrawFilter = null;
    }

    /**
     * 添加标签文件并显示
     * @param tagFileName
     */
    public void showTagText(final String tagFileName, int position) {
        // Adds the tag from the file path, shows the redo button and content frame, and logs the
        // analytics event.
        tagStickerView.addTextTag(tagFileName);//添加标签
        activity.redoButton.setVisibility(View.VISIBLE);
        activity.contentFrame.setVisibility(View.VISIBLE);
        trackTagClick(position);
    }

    /**
     * 确认：把所有标签画到图片上
     */
    public void applyTags() {
        // Matrix.set copies the image view's current matrix into the task before it runs, so later
        // zooming does not change the render; each call creates a new task and replaces the
        // previous reference.
        drawTask = new TagDrawTask();
        drawTask.matrix.set(activity.mainImage.getImageViewMatrix());
        drawTask.execute(activity.originalBitmap);
    }

    private void trackTagClick(int position) {
        // The position is shifted by one, so position 0 is logged as "tag1".
        String tagIndexIndex = ("tag"+(position+1));
        MobclickAgent.onEvent(getContext(), "edit_click_tag_para", tagIndexIndex);
    }

    /**
     * 清空所有未保存的标签
     */
    public void clearAllTags() {
        // Hides the keyboard, drops the current tag and empties the input, steps back to the tag
        // list if the input row is shown, then resets the sticker view's tag state.
        reset();// 隐藏输入法
        tagStickerView.clearCurrentTag();
        textInput.setText("");//清空输入框
        if (tagStickerView.inputTextShown) {
            flipper.showPrevious();// 切换回标签列表
        }
        tagStickerView.resetTagState();

        TagStickerView stickerView = tagStickerView;
        // Unsaved tags are collected first and removed in a second pass. Removing by index inside
        // the first loop would shift the children: with two unsaved tags A and B, removing A at
        // index 0 moves B to index 0, and the loop would then skip it at index 1.
        List<Tag> tagsToRemove = new ArrayList<>();
        int tagsCount = stickerView.getChildCount();
        for (int i = 0; i < tagsCount; i++) {
            Tag tag = (Tag) stickerView.getChildAt(i);
            if (!tag.saved) {
                tagsToRemove.add(tag);
            }
        }
        for (int i = 0; i < tagsToRemove.size(); i++) {
            stickerView.removeView(tagsToRemove.get(i));
        }
        stickerView.tagCount -= tagsToRemove.size();

        activity.topLayout.setVisibility(View.GONE);
        activity.titleText.setText("");// 还原确认标题文字
        colorListLayout.setVisibility(View.GONE);
        fontListLayout.setVisibility(View.GONE);

        activity.redoButton.setVisibility(View.GONE);
        fontAdapter.clearSelection();
        stickersAdapter.setSelectedPosition(-1);
        // Returns the pager to the main edit page after hiding the title bar and both pickers and
        // clearing the list and font selections.
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);

        // restoreTagLayout gives the tags that remain the 25dp returnToEditMode took off.
        restoreTagLayout();//layout动态布局矫正

        activity.contentFrame.setVisibility(View.GONE);
    }

    /**
     * 布局矫正还原
     */
    private void restoreTagLayout() {
        // Sets editMode to 0, restores the original bitmap and adds the 25dp offset back to each
        // remaining tag; nothing is removed inside the loop, so the child count stays fixed.
        activity.editMode = 0;//重置编辑模式
        activity.mainImage.setImageBitmap(activity.originalBitmap);//ImageViewTouch设置一张图片
        activity.mainImage.setScaleEnabled(true);
        //调整标签布局
        final float offset = DensityUtil.dpToPx(getActivity().getApplicationContext(), 25);//动态计算像素
        Tag tag;
        for (int i = 0; i < tagStickerView.getChildCount(); i++) {
            tag = (Tag) tagStickerView.getChildAt(i);//获取第i个view
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tag.getLayoutParams();//获取已设置的布局参数
            layoutParams.topMargin += offset;//修改已设置的参数
        }
        tagStickerView.requestLayout();
        tagStickerView.invalidate();

        // Undoes the addTextChangedListener from returnToEditMode.
        if (textInput != null)
            textInput.removeTextChangedListener(this);//移除监听
    }

    /**
     * 用当前标签更新 输入框、颜色预览框和字体列表
     */
    @Override
    public void showPanel() {
        // Does nothing when no tag is selected or the sticker view has been released in onDestroy.
        Tag tag;
        if (tagStickerView != null) {
            tag = tagStickerView.getCurrentTag();
        } else {
            tag = null;
        }
        if (tag == null) return;
        String text = tag.getText();
        int color = tag.getTextColor();
        String font = tag.getTextFont();

        "updatePanel text: ".concat(String.valueOf(text));
        DebugLog.log();

        if (textInput != null && text != null) {
            textInput.setText(text);//设置文本
            // The cursor goes to the trimmed length, so the text "hi " places it at index 2.
            textInput.setSelection(text.trim().length());//设置光标
        }
        // Selects the tag's color in the palette and scrolls the list to it, then shows the same
        // color in the preview.
        colorAdapter.selectColor(color);
        colorList.getLayoutManager().scrollToPosition(colorAdapter.getSelectedPosition());

        currentColorView.setCurrentColor(color);
        currentColorView.postInvalidate();

        // 先按字体名查找, 再按字体文件路径查找
        FontPanelAdapter adapter = fontAdapter;
        // The labeled block lets a single break skip the remaining searches. The font is matched
        // first against the adapter's fontFiles, then against the typeface paths for positions 2
        // through 11. If neither matches, the selection is cleared to -1. A null font leaves the
        // current selection unchanged.
        if (font != null) {
            selectFont:
            {
                for (int i = 0; i < adapter.fontFiles.length; i++) {
                    if (font.equals(adapter.fontFiles[i])) {
                        adapter.selectedPosition = i;
                        adapter.notifyDataSetChanged();
                        break selectFont;
                    }
                }
                for (int i = 2; i < 12; i++) {
                    if (TypefaceResources.getTypefacePath(adapter.context.getApplicationContext(), i)
                            .equals(font)) {
                        adapter.selectedPosition = i;
                        adapter.notifyDataSetChanged();
                        break selectFont;
                    }
                }
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
        // Scrolls the font list to whatever selection the search above left in place.
        fontList.getLayoutManager().scrollToPosition(fontAdapter.selectedPosition);
    }

    @Override
    public void hidePanel() {
        if (flipper != null) {
            // Switches the flipper to its next child, the button group with the text input.
            flipper.showNext();// 切换按钮组
        }
    }

    @Override
    public boolean isBusy() {
        if(null!=activity){
            // Returns true only when the fragment is not visible and editMode is 0, and returns
            // false when there is no activity.
            return !isVisible() && activity.editMode == 0;
        }
        return false;
    }

    @Override
    public void onDismissed() {
    }

    final class ResetTagsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Wired to the back-to-main button; it discards unsaved tags and returns to the main
            // page.
            clearAllTags();//清空未保存的标签和状态
        }
    }

    final class ShowColorListListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the color picker, which DismissColorListListener hides again.
            colorListLayout.setVisibility(View.VISIBLE);
        }
    }

    final class ShowFontListListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the font picker, which DismissFontListListener hides again.
            fontListLayout.setVisibility(View.VISIBLE);
        }
    }

    final class DismissColorListListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            colorListLayout.setVisibility(View.GONE);
        }
    }

    final class DismissFontListListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            fontListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绘制任务
     */
    final class TagDrawTask extends ImageEditCallback {

        @Override
        public void drawOnCanvas(Canvas canvas, Matrix rootMatrix) {

            // A single matrix is reset and reused for each tag to avoid allocating one per tag.
            final Matrix rotateMatrix = new Matrix();
            Tag tag;
            Bitmap bitmap;
            final int tagsCount = tagStickerView.getChildCount();
            for (int i = 0; i < tagsCount; i++) {
                tag = (Tag) tagStickerView.getChildAt(i);

                if(tag != null){
                    rotateMatrix.reset();
                    //getMatrix: 获取当前变换的对象
                    rotateMatrix.set(tag.getMatrix());//获取该view中的矩阵,其中包含了view旋转的角度(顺时针角度)
                    //getLeft()/getTop(): 获取布局左边线与父布局左边线/获取布局顶部线与父布局的顶部线的距离，实时变化
                    //不能直接用leftMargin/rightMargin, 因为其在旋转后是不变的
                    rotateMatrix.postTranslate(tag.getLeft(), tag.getTop());//将矩阵右移tag.getLeft()个像素，下移tag.getTop()个像素
                    // The order of steps matters. The tag's own view matrix, with its rotation,
                    // comes first, then the shift by the tag's left and top into sticker-view
                    // coordinates, then the root matrix into bitmap coordinates. For an unrotated
                    // tag at left 100 and top 50, its origin maps to (100,50) before the root
                    // transform.
                    rotateMatrix.postConcat(rootMatrix);
                    //获取标签位图
                    bitmap = TagBitmapUtil.getTagBitmap(tag);
                    if (bitmap != null) {
                        // The draw filter is set before each bitmap so tags are drawn with
                        // anti-aliasing and bitmap filtering; tags whose bitmap comes back null
                        // are skipped.
                        canvas.setDrawFilter(mDrawFilter);
                        canvas.drawBitmap(bitmap, rotateMatrix, mPaint);
                    }
                }
            }
        }

        @Override
        public void onResult(Bitmap bitmap) {
            // On success the new bitmap is shown. On failure the original bitmap is shown again
            // and an error dialog appears. Both paths end in clearAllTags, which removes every
            // unsaved tag and restores the layout.
            if (bitmap != null) {
                tagStickerView.clearCurrentTag();// finish add sticker, clear state
                textInput.setText("");//清空输入框
                activity.showBitmap(bitmap);
                DebugLog.log();
                clearAllTags();
            } else {
                activity.showBitmap(activity.originalBitmap);
                clearAllTags();
                if(getActivity()!=null){
                    try {
                        DialogHelper.create(getActivity(), "Edit error").show();
                    }catch (Exception ignore){}
                }
            }
        }
    }

}
