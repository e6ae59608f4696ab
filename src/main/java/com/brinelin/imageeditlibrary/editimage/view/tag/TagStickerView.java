/*
 * Holds tag views as children and tracks which one is selected; selectTag keeps the border on the
 * selected tag alone. addTextTag creates a tag whose background is decoded from an image file,
 * centres it, wires it to one shared TagTouchHandler and selects it. The text, font, typeface and
 * colour setters act only on currentTag and do nothing when no tag is selected. A touch-up on a
 * tag selects it and brings up the panel through panelHost; a delete updates the count and falls
 * back to the last child as topTag.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.PanelHost;

/**
 * 标签贴纸容器：子视图为各个标签，当前标签显示边框
 */
public class TagStickerView extends FrameLayout {
    public Context context;
    /** 当前选中的标签 */
    public Tag currentTag;
    /** 最近选中的标签 */
    public Tag topTag;
    public Paint tagPaint;
    /** 标签文字输入框 */
    public EditText editText;
    /** 是否显示文字输入 */
    public boolean inputTextShown;
    public int tagCount;
    public int tagWidth;
    public int tagHeight;
    public TagTouchHandler tagTouchHandler;
    /** 标签面板，点击标签时同步文字、颜色和字体 */
    public PanelHost panelHost;

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setShowInputText(boolean shown) {
        inputTextShown = shown;
    }

    public Tag getCurrentTag() {
        return currentTag;
    }

    public Tag getTopTag() {
        return topTag;
    }

    public void setCurrentTag(Tag tag) {
        currentTag = tag;
    }

    /**
     * 选中标签，只有它显示边框
     */
    public void selectTag(Tag tag) {
        // Unborders the previous tag unless it is the same one, so reselecting the current tag
        // keeps its border on.
        if (currentTag != null && currentTag != tag) {
            currentTag.setNeedDrawBorder(false);
        }
        currentTag = tag;
        topTag = tag;
        // tag must be non-null; a null here throws a NullPointerException.
        tag.setNeedDrawBorder(true);
    }

    public void clearCurrentTag() {
        if (currentTag != null) {
            currentTag.setNeedDrawBorder(false);
            currentTag = null;
        }
    }

    public void resetTagState() {
        inputTextShown = false;
    }

    public void setTagText(String text) {
        if (currentTag != null) {
            currentTag.setText(text);
        }
    }

    public void setTagFont(String font) {
        if (currentTag != null) {
            currentTag.setFont(font);
        }
    }

    public void setTextTypeface(String fontPath) {
        if (currentTag != null) {
            currentTag.setTypeface(fontPath);
        }
    }

    public void setTagTextColor(int color) {
        if (currentTag != null) {
            currentTag.setColor(color);
        }
    }

    /**
     * 以下载的标签图片为背景添加标签，居中放置
     */
    public void addTextTag(String tagFilePath) {
        Tag tag = new Tag(context);
        // Created once and shared by every tag, since it works on this view's fields rather than
        // on per-tag state.
        if (tagTouchHandler == null) {
            tagTouchHandler = new TagTouchHandler();
        }
        tag.setOnTagTouchListener(tagTouchHandler);
        tag.textView.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(tagFilePath)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // >> binds looser than -, so this is (getWidth() - tagWidth) halved, rounded down; e.g. a
        // 1080 wide view and a 300 wide tag give a left margin of 390.
        params.leftMargin = getWidth() - tagWidth >> 1;
        params.topMargin = getHeight() - tagHeight >> 1;
        tag.setLayoutParams(params);
        addView(tag);
        tagCount++;
        selectTag(tag);
        if (editText != null) {
            editText.setText("");
        }
        // The container becomes visible once it holds a tag.
        setVisibility(VISIBLE);
    }

    /**
     * 标签触摸：按下选中，删除时更新计数
     */
    public class TagTouchHandler implements Tag.TagListener {

        @Override
        public void onDelete() {
            // The deleted tag is not passed in, so currentTag is simply cleared and topTag becomes
            // the last child attached at this moment, or null when there are none.
            tagCount--;
            currentTag = null;
            topTag = getChildCount() > 0 ? (Tag) getChildAt(getChildCount() - 1) : null;
        }

        @Override
        public void onTouchDown(Tag tag) {
            selectTag(tag);
        }

        @Override
        public void onTouchMove(Tag tag) {
        }

        @Override
        public void onTouchUp(Tag tag) {
            selectTag(tag);
            // Nothing happens while the host reports busy. While inputTextShown is false (at start
            // or after resetTagState), the panel is hidden and shown again to switch to text
            // input; the flag stops later taps from repeating the hide.
            if (panelHost != null && !panelHost.isBusy()) {
                if (!inputTextShown) {
                    panelHost.hidePanel();// 切换到文字输入
                    inputTextShown = true;
                }
                panelHost.showPanel();
            }
        }
    }
}
