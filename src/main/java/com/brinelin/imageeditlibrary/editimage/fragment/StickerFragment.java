/*
 * Runs the sticker mode of the edit activity. setupStickers takes the activity's sticker views,
 * attaches adapters to two horizontal lists (the categories and the stickers of the chosen
 * category) and opens one category, taken from a one-shot preference flag or from the watermark
 * default. showStickers reloads the sticker adapter and shows the panel, and loadStickerBitmap
 * decodes one sticker into a shared field. applyStickers runs StickerApplyCallback over the
 * original bitmap to draw every placed sticker into it, and both its outcomes end in
 * resetStickerMode. setupStickers must run after onCreateView, because it reads rootView, and
 * before the other methods, which use the fields it fills.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.dialog.DialogHelper;
import com.base.common.util.PackageChecker;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.task.ImageEditCallback;
import com.brinelin.imageeditlibrary.editimage.sticker.StickerPanelAdapter;
import com.brinelin.imageeditlibrary.editimage.sticker.StickerTypeAdapter;
import com.brinelin.imageeditlibrary.editimage.view.StickerItem;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;

import java.io.InputStream;
import java.util.LinkedHashMap;

public class StickerFragment extends BaseEditFragment {

    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.o";

    private View rootView;
    public StickerView stickerView;
    private View closeButton;
    private LinearLayout stickerPanel;
    private RecyclerView stickerTypeList;
    private RecyclerView stickerList;
    private StickerTypeAdapter typeAdapter;
    private StickerPanelAdapter stickerAdapter;
    private LinearLayoutManager typeLayoutManager;
    private LinearLayoutManager stickerLayoutManager;

    /**
     * Set on the canvas before each sticker is drawn in drawOnCanvas; it clears no paint flags and
     * adds anti-aliasing and bitmap filtering.
     */
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    /**
     * Holds the most recent decode. loadStickerBitmap returns it even when a newer decode throws,
     * and resetStickerMode recycles it and sets it to null.
     */
    private Bitmap stickerBitmap;
    /**
     * Used only for asset decodes; file decodes in loadStickerBitmap use default options.
     */
    private BitmapFactory.Options decodeOptions;
    private AssetManager assetManager;
    private InputStream inputStream;
    /**
     * Replaced by a new instance on every applyStickers call.
     */
    public StickerApplyCallback callback;


    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and reused on later onCreateView calls, so the views found in
        // setupStickers stay valid. With a null parent, the container's layout params are not
        // applied to the root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Enters sticker mode. It sets editMode to 1, which showStickers checks, builds the decode and
     * paint settings that loading and drawing use later, attaches both adapters and then selects a
     * starting category.
     */
    public final void setupStickers() {
        activity.editMode = 1;
        if (activity != null) {
            decodeOptions = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and has no alpha channel.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            paint = new Paint();
            paint.setDither(true);
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            stickerView = activity.stickerView;
            closeButton = activity.stickerCloseButton;
            stickerPanel = activity.stickerPanel;
            stickerList = activity.stickerList;
            // Only the category list comes from this fragment's own layout; the panel, the sticker
            // list, the close button and the sticker view belong to the activity.
            stickerTypeList = rootView.findViewById(R.id.stickers_type_list);
            typeLayoutManager = new LinearLayoutManager(getContext());
            typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            stickerTypeList.setLayoutManager(typeLayoutManager);
            typeAdapter = new StickerTypeAdapter(this);
            stickerTypeList.setAdapter(typeAdapter);
            stickerLayoutManager = new LinearLayoutManager(getContext());
            stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            stickerList.setLayoutManager(stickerLayoutManager);
            stickerAdapter = new StickerPanelAdapter(this);
            stickerList.setAdapter(stickerAdapter);
            // Closing only hides the panel. Placed stickers and editMode 1 stay as they are.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerPanel.setVisibility(View.GONE);
                }
            });
        } else if (this.getActivity() != null) {
            try {
                DialogHelper.create(this.getActivity(), "Error,please try again").show();
            } catch (Exception e) {
            }
        }
        if (stickerView != null) {
            stickerView.setVisibility(View.VISIBLE);
        }
        activity.editBottomBar.setVisibility(View.GONE);
        
        // A category requested through a preference flag is opened once and the flag is cleared
        if (PackageChecker.isValidPackage(getContext().getPackageName())) {
            // The flags are checked in a fixed order, so when several are set only the first one
            // is cleared and opened, and the others stay set for a later call. Each branch pairs
            // an index from 1 to 6 with a folder under the app's files directory; for example
            // edit_face gives index 2 and the face folder.
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_emoji", false)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_emoji", false).apply();
                if (typeAdapter != null) {
                    // The type adapter gets the same index and path that showStickers loads, so
                    // the highlighted category matches the stickers shown.
                    typeAdapter.selectedIndex = 1;
                    typeAdapter.selectedPath = getContext().getFilesDir() + "/Scamera/Sticker/emojis";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers(getContext().getFilesDir() + "/Scamera/Sticker/emojis", 1);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_face", false)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_face", false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 2;
                    typeAdapter.selectedPath = getContext().getFilesDir() + "/Scamera/Sticker/face";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers(getContext().getFilesDir() + "/Scamera/Sticker/face", 2);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_glass", false)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_glass", false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 3;
                    typeAdapter.selectedPath = getContext().getFilesDir() + "/Scamera/Sticker/glass";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers(getContext().getFilesDir() + "/Scamera/Sticker/glass", 3);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_love", false)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_love", false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 4;
                    typeAdapter.selectedPath = getContext().getFilesDir() + "/Scamera/Sticker/heart";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers(getContext().getFilesDir() + "/Scamera/Sticker/heart", 4);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_flicker", false)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_flicker", false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 5;
                    typeAdapter.selectedPath = getContext().getFilesDir() + "/Scamera/Sticker/shines";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers(getContext().getFilesDir() + "/Scamera/Sticker/shines", 5);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_star", false)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_star", false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 6;
                    typeAdapter.selectedPath = getContext().getFilesDir() + "/Scamera/Sticker/stars";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers(getContext().getFilesDir() + "/Scamera/Sticker/stars", 6);
            } else {
                // Default category: index 0 with the relative path stickers/watermark, unlike the
                // absolute files-directory paths above.
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 0;
                    typeAdapter.selectedPath = "stickers/watermark";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("stickers/watermark", 0);
            }
        } else {
            if (typeAdapter != null) {
                typeAdapter.selectedIndex = 0;
                typeAdapter.selectedPath = "stickers/watermark";
                typeAdapter.notifyDataSetChanged();
            }
            showStickers("stickers/watermark", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Display stickers from the specified path
     * @param stickerPath Path to sticker assets or external storage
     * @param typeIndex Sticker category index
     */
    public final void showStickers(String stickerPath, int typeIndex) {
        // Loads only in sticker mode (editMode 1). After resetStickerMode sets editMode to 0,
        // calls return here until setupStickers runs again. A null activity lets the call through.
        if (activity != null && activity.editMode != 1) {
            return;
        }

        if (stickerAdapter != null) {
            stickerAdapter.loadStickers(stickerPath, typeIndex);
            stickerAdapter.clearSelection();
        }
        // This method only shows the panel; the close button and hideStickerPanel hide it.
        if (stickerPanel.getVisibility() == View.GONE) {
            stickerPanel.setVisibility(View.VISIBLE);
        }
    }

  /**
     * Hide the sticker panel
     */
    public final void hideStickerPanel() {
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Load a sticker bitmap from assets or file system
     * @param stickerFilename Path to the sticker file
     * @return Decoded bitmap, or the previously decoded one if loading failed
     */
    public final Bitmap loadStickerBitmap(String stickerFilename) {
        // The source is chosen by the adapter's fromAssets flag, not by the form of the path. Any
        // exception is swallowed, and the method then returns whatever stickerBitmap already held:
        // null at first, or the previous sticker. decodeFile returns null instead of throwing when
        // the file can't be decoded, and that null replaces the previous value.
        try {
            if (stickerAdapter.fromAssets) {
                assetManager = getResources().getAssets();
                inputStream = assetManager.open(stickerFilename);
                stickerBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
                inputStream.close();
            } else {
                stickerBitmap = BitmapFactory.decodeFile(stickerFilename);
            }
        } catch (Exception e) {
        }
        return stickerBitmap;
    }

    /**
     * Reset to the main editing menu
     */
    public final void resetStickerMode() {
        // editMode 0 makes later showStickers calls return early.
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        activity.topLayout.setVisibility(View.GONE);
        activity.titleText.setText("");
        hideStickerPanel();

        // Puts the category list back to the watermark default used in setupStickers.
        if (typeAdapter != null) {
            typeAdapter.selectedIndex = 0;
            typeAdapter.selectedPath = "stickers/watermark";
            typeAdapter.notifyDataSetChanged();
        }
        if (stickerAdapter != null) {
            stickerAdapter.clearSelection();
        }
        activity.editBottomBar.setVisibility(View.GONE);
        if (stickerView != null) {
            // Placed stickers are cleared so the next session starts empty, and so drawOnCanvas
            // never meets items whose matrices it has already changed.
            stickerView.clearStickers();
            stickerView.setVisibility(View.GONE);
        }

        // recycle frees the pixel memory. Setting the field to null stops loadStickerBitmap's
        // fallback from returning a recycled bitmap.
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            stickerBitmap.recycle();
            stickerBitmap = null;
        }
    }

    /**
     * 确认：把贴纸画到图片上
     */
    public final void applyStickers() {
        // Matrix.set copies the values of the main image view's current matrix, so later changes
        // to that view don't reach the callback. execute is then given the original bitmap.
        callback = new StickerApplyCallback();
        callback.matrix.set(activity.mainImage.getImageViewMatrix());
        callback.execute(activity.originalBitmap);
    }


    public final class StickerApplyCallback extends ImageEditCallback {

        @Override
        public final void drawOnCanvas(Canvas canvas, Matrix canvasMatrix) {
            if (stickerView != null) {
                // The bank is a LinkedHashMap, so items are drawn in insertion order: stickers
                // added earlier are painted first and end up underneath later ones.
                LinkedHashMap<Integer, StickerItem> stickers = stickerView.getBank();
                for (Integer id : stickers.keySet()) {
                    StickerItem item = stickers.get(id);
                    // postConcat changes each item's own matrix in place, applying canvasMatrix
                    // after the item's view-space transform.
                    item.matrix.postConcat(canvasMatrix);
                    canvas.setDrawFilter(drawFilter);
                    canvas.drawBitmap(item.bitmap, item.matrix, paint);
                }
            }
        }

        @Override
        public final void onResult(Bitmap resultBitmap) {
            // Both branches call resetStickerMode. A null result puts the original bitmap back on
            // screen and shows an error dialog when a host activity exists.
            if (resultBitmap != null) {
                activity.showBitmap(resultBitmap);
                resetStickerMode();
            } else {
                activity.showBitmap(activity.originalBitmap);
                resetStickerMode();
                if (StickerFragment.this.getActivity() != null) {
                    try {
                        DialogHelper.create(StickerFragment.this.getActivity(), "Edit error").show();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
