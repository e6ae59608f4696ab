/*
 * Runs the background editing panel with four background categories. The first, third and fourth
 * must be downloaded and unzipped before their image list can open, while the second opens at
 * once. Opening a category hides the main image and shows a background view sized to the image's
 * on-screen bounds. List adapters then report each pick through onStart (an image file) or
 * onFinish (a hex colour), and selectedType decides which list scrolls. commitBackground shows the
 * composed bitmap, and resetBackground restores the main view, reverting to the copy taken in
 * restoreOriginal when nothing was committed, and releases every adapter.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.dialog.DialogHelper;
import com.base.common.net.NetworkUtils;
import com.base.common.util.DownloadStats;
import com.base.common.helper.RecyclerViewHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.resource.BackgroundResources;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.adapter.background.BgTypeTwoAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.CacheFolderAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.ExternalFolderAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.InternalFolderAdapter;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.zensatra.s20galaxy.function.main.ui.CameraApplication;

public final class EditBackgroundFragment extends BaseEditFragment implements View.OnClickListener, StatusListener {

    public static EditBackgroundFragment newInstance() {
        return new EditBackgroundFragment();
    }

    private View rootView;
    /**
     * Category buttons; every one routes to onClick, which tells them apart by reference.
     */
    private ImageView bgTypeOne, bgTypeTwo, bgTypeThree, bgTypeFour;
    /**
     * Spinners for the three downloadable categories; their started flag also stops a second
     * download of the same category from starting.
     */
    RotateLoading loadingOne, loadingThree, loadingFour;
    /**
     * Download badges, left visible while a category is still to be fetched; hidden when a
     * download starts and shown again when it fails.
     */
    ImageView downloadOne, downloadThree, downloadFour;
    // background
    private BackgroundView backgroundView;
    /**
     * Mutable copy of the activity's original bitmap made in restoreOriginal; resetBackground
     * shows it when no background was committed.
     */
    private Bitmap backupBitmap;
    /**
     * Set by commitBackground so resetBackground keeps the composed image instead of reverting to
     * backupBitmap; reset clears it again at its end.
     */
    private boolean bitmapApplied;
    /**
     * Shared by every image decode in onStart; built in onActivityCreated, so picks can only be
     * handled after that.
     */
    private BitmapFactory.Options decodeOptions;

    // type one
    private LinearLayout layoutTypeOne;
    private ImageView backToTypeOne;
    private RecyclerView listTypeOne;
    private LinearLayoutManager layoutManagerOne;
    /**
     * Null until the category is first opened; resetBackground releases it and sets it back to
     * null, so the next opening builds the list again.
     */
    private ExternalFolderAdapter adapterTypeOne;

    // type two
    private LinearLayout layoutTypeTwo;
    private ImageView backToTypeTwo;
    private RecyclerView listTypeTwo;
    private LinearLayoutManager layoutManagerTwo;
    private BgTypeTwoAdapter adapterTypeTwo;

    // type three
    private LinearLayout layoutTypeThree;
    private ImageView backToTypeThree;
    private RecyclerView listTypeThree;
    private LinearLayoutManager layoutManagerThree;
    private CacheFolderAdapter adapterTypeThree;

    // type four
    private LinearLayout layoutTypeFour;
    private ImageView backToTypeFour;
    private RecyclerView listTypeFour;
    private LinearLayoutManager layoutManagerFour;
    private InternalFolderAdapter adapterTypeFour;

    // selected background type
    private final int typeNone = 0;
    private final int typeOne = 1, typeTwo = 2, typeThree = 3, typeFour = 4;
    /**
     * Tells scrollToPosition which list to move; typeNone while no category panel is open, so
     * picks then scroll nothing.
     */
    private int selectedType = typeNone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated only once and reused if the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_background, null);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on the base class having set activity in super.onActivityCreated; the background
        // view belongs to the activity and is only shared here.
        backgroundView = activity.backgroundView;

        bgTypeOne = (ImageView) rootView.findViewById(R.id.bg_type_one);
        bgTypeTwo = (ImageView) rootView.findViewById(R.id.bg_type_two);
        bgTypeThree = (ImageView) rootView.findViewById(R.id.bg_type_three);
        bgTypeFour = (ImageView) rootView.findViewById(R.id.bg_type_four);

        loadingOne = (RotateLoading) rootView.findViewById(R.id.loading_one);
        loadingThree = (RotateLoading) rootView.findViewById(R.id.loading_three);
        loadingFour = (RotateLoading) rootView.findViewById(R.id.loading_four);

        downloadOne = (ImageView) rootView.findViewById(R.id.download_one);
        downloadThree = (ImageView) rootView.findViewById(R.id.download_three);
        downloadFour = (ImageView) rootView.findViewById(R.id.download_four);

        // Decoded at full size (sample size 1), in RGB_565, which stores 2 bytes per pixel against
        // 4 for ARGB_8888, so a 1000x1000 image takes about 2 MB instead of 4 MB.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // add click listener
        bgTypeOne.setOnClickListener(this);
        bgTypeTwo.setOnClickListener(this);
        bgTypeThree.setOnClickListener(this);
        bgTypeFour.setOnClickListener(this);

        // Clears the background cache through the application instance, skipped when no instance
        // is available.
        if (CameraApplication.getInstance() != null)
            BackgroundResources.clearBackgroundCache(CameraApplication.getInstance());

        // hide the download badge of already downloaded types
        if (BackgroundResources.isBgTypeOneDownloaded(getContext().getApplicationContext()))
            downloadOne.setVisibility(View.GONE);

        if (BackgroundResources.isBgTypeThreeDownloaded(getContext().getApplicationContext()))
            downloadThree.setVisibility(View.GONE);

        if (BackgroundResources.isBgTypeFourDownloaded(getContext().getApplicationContext()))
            downloadFour.setVisibility(View.GONE);

    }

    /**
     * Builds the first category's horizontal list lazily on its first showing; the adapter reports
     * picks back through this fragment's onStart and onFinish.
     */
    private void initTypeOneView() {
        layoutTypeOne = (LinearLayout) rootView
                .findViewById(R.id.bg_type_one_layout);
        backToTypeOne = (ImageView) rootView
                .findViewById(R.id.bg_type_one_back_to_type);
        listTypeOne = (RecyclerView) rootView
                .findViewById(R.id.bg_type_one_list);

        // list
        layoutManagerOne = new SpeedLinearLayoutManager(getContext());
        layoutManagerOne.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
        listTypeOne.setLayoutManager(layoutManagerOne);

        // The adapter gets this fragment as its listener, so picks arrive in onStart or onFinish.
        adapterTypeOne = new ExternalFolderAdapter(getContext(), this);
        listTypeOne.setAdapter(adapterTypeOne);
        backToTypeOne.setOnClickListener(this);

    }

    /**
     * Same lazy set-up as for the first category, for the third category's list.
     */
    private void initTypeThreeView() {
        layoutTypeThree = (LinearLayout) rootView
                .findViewById(R.id.bg_type_three_layout);
        backToTypeThree = (ImageView) rootView
                .findViewById(R.id.bg_type_three_back_to_type);
        listTypeThree = (RecyclerView) rootView
                .findViewById(R.id.bg_type_three_list);

        // list
        layoutManagerThree = new SpeedLinearLayoutManager(getContext());
        layoutManagerThree.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
        listTypeThree.setLayoutManager(layoutManagerThree);

        adapterTypeThree = new CacheFolderAdapter(getContext(), this);
        listTypeThree.setAdapter(adapterTypeThree);
        backToTypeThree.setOnClickListener(this);

    }

    /**
     * Same lazy set-up again, for the fourth category's list.
     */
    private void initTypeFourView() {
        layoutTypeFour = (LinearLayout) rootView
                .findViewById(R.id.bg_type_four_layout);
        backToTypeFour = (ImageView) rootView
                .findViewById(R.id.bg_type_four_back_to_type);
        listTypeFour = (RecyclerView) rootView
                .findViewById(R.id.bg_type_four_list);

        // list
        layoutManagerFour = new SpeedLinearLayoutManager(getContext());
        layoutManagerFour.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
        listTypeFour.setLayoutManager(layoutManagerFour);

        adapterTypeFour = new InternalFolderAdapter(getContext(), this);
        listTypeFour.setAdapter(adapterTypeFour);
        backToTypeFour.setOnClickListener(this);

    }

    /**
     * Category buttons open a panel, or fetch it first; back buttons close the panel that is open.
     */
    @Override
    public void onClick(View v) {
        // If already downloaded the panel opens at once; if offline a dialog is shown; if a
        // download is already running the click is ignored; otherwise the zip is fetched into the
        // first category's folder.
        if (v == bgTypeOne) {
            selectedType = typeOne;
            if (BackgroundResources.isBgTypeOneDownloaded(getContext()
                    .getApplicationContext())) {
                showTypeOne();
            } else {
                if (NetworkUtils.isOffline(getContext().getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            // Any exception from showing the dialog is swallowed, so a dialog
                            // problem cannot break the click handling.
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    // The spinner's started flag marks a download in progress, so repeated taps do
                    // not start a second one.
                    if (loadingOne.started) {
                        return;
                    } else {
                        // A two-slot array because the anonymous listener can only capture
                        // effectively final locals; slot 0 is the start time and slot 1 the end
                        // time, so a start at 1000 and an end at 4500 report 3500 ms.
                        final long[] downloadTimes = new long[2];
                        // Category one uses index 0 of ZIP_URLS and PREF_KEYS, category three uses
                        // index 1 and category four uses index 2.
                        ResourceDownloader.downloadAndUnzip(getContext()
                                        .getApplicationContext(),
                                BackgroundResources.ZIP_URLS[0],
                                BackgroundResources
                                        .getBgTypeOnePath(getContext()
                                                .getApplicationContext()),
                                "ByTypeOne.zip",
                                BackgroundResources.PREF_KEYS[0],
                                new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        downloadTimes[0] = System.currentTimeMillis();
                                        loadingOne.start();
                                        downloadOne.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onSuccess() {
                                        downloadTimes[1] = System.currentTimeMillis();
                                        if (getContext() != null)
                                            DownloadStats.report(getContext(), downloadTimes[1] - downloadTimes[0]);

                                        loadingOne.stop();

                                        // If the fragment is no longer visible when the download
                                        // ends, the spinner still stops but the panel is not
                                        // opened.
                                        if (!isVisible())
                                            return;

                                        showTypeOne();
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (getActivity() != null) {
                                            try {
                                                DialogHelper.create(getActivity(), "error!").show();
                                            } catch (Exception ex) {
                                            }
                                        }
                                        loadingOne.stop();
                                        // The badge is shown again so the category can be tried
                                        // once more.
                                        downloadOne.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
            }

        } else if (v == bgTypeTwo) {

            // The second category needs no download; its list is built on first use, in the same
            // way as the other categories.
            selectedType = typeTwo;
            if (adapterTypeTwo == null) {
                layoutTypeTwo = (LinearLayout) rootView
                        .findViewById(R.id.bg_type_two_layout);
                backToTypeTwo = (ImageView) rootView
                        .findViewById(R.id.bg_type_two_back_to_type);
                listTypeTwo = (RecyclerView) rootView
                        .findViewById(R.id.bg_type_two_list);
                // list
                layoutManagerTwo = new SpeedLinearLayoutManager(getContext());
                layoutManagerTwo.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
                listTypeTwo.setLayoutManager(layoutManagerTwo);


                adapterTypeTwo = new BgTypeTwoAdapter(getContext(), this);
                listTypeTwo.setAdapter(adapterTypeTwo);
                backToTypeTwo.setOnClickListener(this);
            }

            // Same order as the apply methods: set the fill type, prepare the background, select
            // the first image, then reveal the panel.
            backgroundView.setFillBitmapType("type_two");
            prepareBackground();
            adapterTypeTwo.selectFirstImage();
            layoutTypeTwo.setVisibility(View.VISIBLE);

        } else if (v == bgTypeThree) {
            selectedType = typeThree;
            if (BackgroundResources.isBgTypeThreeDownloaded(getContext()
                    .getApplicationContext())) {
                showTypeThree();
            } else {
                if (NetworkUtils.isOffline(getContext().getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    // Same download flow as the first category, using the third category's
                    // spinner, badge and folder.
                    if (loadingThree.started) {
                        return;
                    } else {
                        final long[] downloadTimes = new long[2];
                        ResourceDownloader.downloadAndUnzip(getContext()
                                        .getApplicationContext(),
                                BackgroundResources.ZIP_URLS[1],
                                BackgroundResources
                                        .getBgTypeThreePath(getContext()
                                                .getApplicationContext()),
                                "ByTypeThree.zip",
                                BackgroundResources.PREF_KEYS[1],
                                new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        downloadTimes[0] = System.currentTimeMillis();
                                        loadingThree.start();
                                        downloadThree.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        downloadTimes[1] = System.currentTimeMillis();
                                        if (getContext() != null)
                                            DownloadStats.report(getContext(), downloadTimes[1] - downloadTimes[0]);

                                        loadingThree.stop();

                                        if (!isVisible())
                                            return;

                                        showTypeThree();
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (getActivity() != null) {
                                            try {
                                                DialogHelper.create(getActivity(), "error!").show();
                                            } catch (Exception ex) {
                                            }
                                        }
                                        loadingThree.stop();
                                        downloadThree.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
            }

        } else if (v == bgTypeFour) {
            selectedType = typeFour;
            if (BackgroundResources.isBgTypeFourDownloaded(getContext()
                    .getApplicationContext())) {
                showTypeFour();
            } else {
                if (NetworkUtils.isOffline(getContext().getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            DialogHelper.create(getActivity(), "No network").show();
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    // Same download flow again, for the fourth category.
                    if (loadingFour.started) {
                        return;
                    } else {
                        final long[] downloadTimes = new long[2];
                        ResourceDownloader.downloadAndUnzip(getContext()
                                        .getApplicationContext(),
                                BackgroundResources.ZIP_URLS[2],
                                BackgroundResources.getBgTypeFourPath(getContext()
                                        .getApplicationContext()),
                                "ByTypeFour.zip",
                                BackgroundResources.PREF_KEYS[2],
                                new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        downloadTimes[0] = System.currentTimeMillis();
                                        loadingFour.start();
                                        downloadFour.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        downloadTimes[1] = System.currentTimeMillis();
                                        if (getContext() != null)
                                            DownloadStats.report(getContext(), downloadTimes[1] - downloadTimes[0]);

                                        loadingFour.stop();

                                        if (!isVisible())
                                            return;

                                        showTypeFour();
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (getActivity() != null) {
                                            try {
                                                DialogHelper.create(getActivity(), "error!").show();
                                            } catch (Exception ex) {
                                            }
                                        }
                                        loadingFour.stop();
                                        downloadFour.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
            }

        } else if (v == backToTypeOne) {
            // Each back button closes its panel, clears that adapter's selection and resets
            // selectedType so later picks scroll no list; the background view itself stays as it
            // is.
            selectedType = typeNone;
            layoutTypeOne.setVisibility(View.GONE);
            adapterTypeOne.clearSelection();

        } else if (v == backToTypeTwo) {
            selectedType = typeNone;
            layoutTypeTwo.setVisibility(View.GONE);
            adapterTypeTwo.clearSelection();

        } else if (v == backToTypeThree) {
            selectedType = typeNone;
            layoutTypeThree.setVisibility(View.GONE);
            adapterTypeThree.clearSelection();

        } else if (v == backToTypeFour) {
            selectedType = typeNone;
            layoutTypeFour.setVisibility(View.GONE);
            adapterTypeFour.clearSelection();

        }
    }

    // swaps the main image for the background view, sized to the displayed image bounds
    private void prepareBackground() {
        // Reads the bounds of the image as displayed, hides the main image, and fills the
        // background view with the original bitmap scaled to the view's clipping size. For
        // example, a clipping size of 720.4 by 540.6 rounds to a 720 by 541 bitmap. Null bounds or
        // any exception shows the main image again so the screen is not left empty.
        try {
            RectF bounds = activity.mainImage.getBitmapRect();
            activity.mainImage.setVisibility(View.GONE);

            if (bounds != null) {
                backgroundView.setBounds(bounds);
                // The clipping size is read only after setBounds has applied the new bounds; the
                // final true asks for filtered scaling.
                backgroundView.setImage(Bitmap.createScaledBitmap(activity.originalBitmap,
                        Math.round(backgroundView.getClippingWidth()),
                        Math.round(backgroundView.getClippingHeight()), true));
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.scaleImageToBounds();
                // Starts each category with a plain white fill until a pick arrives.
                backgroundView.setIsFillColor(true);
                backgroundView.setFillColor(Color.WHITE);
            } else {
                activity.mainImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            activity.mainImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the list if it is absent, including after a reset nulled the adapter, then applies
     * the category and reveals its panel.
     */
    void showTypeOne() {
        if (adapterTypeOne == null) {
            initTypeOneView();
        }
        applyTypeOne();
        layoutTypeOne.setVisibility(View.VISIBLE);
    }

    /**
     * Fill type and background are set before the first image is selected, the same order used for
     * the second category.
     */
    private void applyTypeOne() {
        backgroundView.setFillBitmapType("type_one");
        prepareBackground();
        adapterTypeOne.selectFirstImage();
    }

    /**
     * Same as showTypeOne, for the third category.
     */
    void showTypeThree() {
        if (adapterTypeThree == null) {
            initTypeThreeView();
        }
        applyTypeThree();
        layoutTypeThree.setVisibility(View.VISIBLE);
    }

    private void applyTypeThree() {
        backgroundView.setFillBitmapType("type_three");
        prepareBackground();
        adapterTypeThree.selectFirstImage();
    }

    /**
     * Same as showTypeOne, for the fourth category.
     */
    void showTypeFour() {
        if (adapterTypeFour == null) {
            initTypeFourView();
        }
        applyTypeFour();
        layoutTypeFour.setVisibility(View.VISIBLE);

    }

    private void applyTypeFour() {
        backgroundView.setFillBitmapType("type_four");
        prepareBackground();
        adapterTypeFour.selectFirstImage();
    }

    /**
     * Puts the original bitmap in both the compare and main images at fit-to-screen with zoom off,
     * hides the compare image, redo button and content frame, and keeps a backup copy. Does
     * nothing without an activity, and swallows any exception.
     */
    public void restoreOriginal() {
        try {
            if (activity != null) {
                activity.editMode = 12;

                activity.compareImage.setImageBitmap(activity.originalBitmap);
                activity.compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                activity.compareImage.setScaleEnabled(false);
                activity.compareImage.setVisibility(View.GONE);

                if (activity.originalBitmap != null) {
                    // A mutable copy in the same config; if the original is null, backupBitmap
                    // keeps whatever it held before.
                    backupBitmap =
                            activity.originalBitmap.copy(activity.originalBitmap.getConfig(), true);
                }

                activity.mainImage.setImageBitmap(activity.originalBitmap);
                activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                activity.mainImage.setScaleEnabled(false);

                activity.redoButton.setVisibility(View.GONE);
                activity.contentFrame.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shown once a real pick (position above 0) has changed the background.
     */
    private void showBackgroundViews() {
        activity.redoButton.setVisibility(View.VISIBLE);
        activity.contentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the composed bitmap from the background view and hands it to the activity. The flag
     * makes resetBackground keep that image, and the reset then hides the background view and
     * releases the lists.
     */
    public void commitBackground() {
        Bitmap source = backgroundView.getCompoundBitmap();
        activity.showBitmap(source);
        bitmapApplied = true;
        resetBackground();
    }

    /**
     * Image pick callback. Position 0 restores plain white without scrolling or showing the redo
     * and content views. Any other position scrolls the open list, decodes the file with the
     * shared options and uses it as the fill. A decoding exception or an OutOfMemoryError shows an
     * error dialog instead.
     */
    @Override
    public void onStart(int position, String filePath) {
        if (position == 0) {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
        } else {
            scrollToPosition(position);
            try {
                Bitmap image = BitmapFactory.decodeFile(filePath, decodeOptions);
                backgroundView.setIsFillColor(false);
                backgroundView.setFillBitmap(image);
                backgroundView.scaleImageToBounds();
                showBackgroundViews();
            } catch (Exception | OutOfMemoryError  e) {
                if (getActivity() != null) {
                    try {
                        DialogHelper.create(getActivity(), getString(R.string.edit_error)).show();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Picks the list of the open category; it stays null for typeNone, so nothing scrolls.
     */
    private void scrollToPosition(int position) {
        RecyclerView list = null;
        switch (selectedType) {
            case typeOne:
                list = listTypeOne;
                break;
            case typeTwo:
                list = listTypeTwo;
                break;
            case typeThree:
                list = listTypeThree;
                break;
            case typeFour:
                list = listTypeFour;
                break;
        }
        if (list != null) {
            RecyclerViewHelper.scrollToPosition(list, position);
        }
    }

    /**
     * Colour pick callback; hexCode comes without its '#'. For example, "FF8800" parses to opaque
     * orange 0xFFFF8800. Color.parseColor takes 6 or 8 hex digits and throws
     * IllegalArgumentException for other text. Position 0 again means plain white.
     */
    @Override
    public void onFinish(int position, String hexCode) {
        if (position == 0) {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
        } else {
            scrollToPosition(position);
            backgroundView.setIsFillColor(true);
            int fillColor = Color.parseColor("#" + hexCode);
            backgroundView.setFillColor(fillColor);
            backgroundView.scaleImageToBounds();
            showBackgroundViews();

        }
    }

    /**
     * Leaves background editing: edit mode back to 0, main page selected, top bar hidden and title
     * cleared. Also clears and hides the background view, shows the main image with zoom enabled,
     * and hides every panel.
     */
    public void resetBackground() {
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        activity.topLayout.setVisibility(View.GONE);
        activity.titleText.setText("");
        if (backgroundView != null) {
            backgroundView.clearView();
            backgroundView.setVisibility(View.GONE);
        }

        // Without a commit, the copy taken in restoreOriginal is shown again, undoing the preview.
        if (bitmapApplied) {
            activity.mainImage.setVisibility(View.VISIBLE);
            activity.mainImage.setScaleEnabled(true);
        } else {
            activity.showBitmap(backupBitmap);
            activity.mainImage.setVisibility(View.VISIBLE);
            activity.mainImage.setScaleEnabled(true);
        }
        // Cleared so the next session starts uncommitted.
        bitmapApplied = false;

        // hide compare image and content frame
        activity.compareImage.setVisibility(View.GONE);
        activity.contentFrame.setVisibility(View.GONE);

        // hide all layouts
        if (layoutTypeOne != null)
            layoutTypeOne.setVisibility(View.GONE);

        if (layoutTypeTwo != null)
            layoutTypeTwo.setVisibility(View.GONE);

        if (layoutTypeThree != null)
            layoutTypeThree.setVisibility(View.GONE);

        if (layoutTypeFour != null)
            layoutTypeFour.setVisibility(View.GONE);

        // release adapters
        if (adapterTypeOne != null) {
            adapterTypeOne.release();
            adapterTypeOne = null;
        }
        if (adapterTypeTwo != null) {
            adapterTypeTwo.release();
            adapterTypeTwo = null;
        }
        if (adapterTypeThree != null) {
            adapterTypeThree.release();
            adapterTypeThree = null;
        }
        if (adapterTypeFour != null) {
            adapterTypeFour.release();
            adapterTypeFour = null;
        }

    }

}
