/*
 * Fills a RecyclerView store list with six sticker packs, each shown with an icon and a name in a
 * font loaded from assets. On binding, an item shows an apply badge if its pack folder exists
 * under the internal files directory and a free badge if it does not. Tapping the free badge opens
 * a dialog that may carry an ad and downloads the pack's zip with OkGo, tagged by its table index.
 * The zip is then checked, unzipped into the sticker directory and deleted, the pack is recorded
 * in the default shared preferences, and the list is rebound. Tapping the apply badge sends local
 * broadcasts to use the pack and to close the store screen.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.dialog.DialogHelper;
import com.base.common.net.NetworkUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinelin.editlibrary.RecyclingTransitionView;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mix.ad.AdManager;
import com.mix.ad.AdUnit;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for preferences, local broadcasts, dialogs, ads and analytics, so it has to be able to
     * host a dialog window.
     */
    Context context;
    /**
     * Built once in the constructor and given to every view holder, so it exists before
     * onCreateViewHolder first runs.
     */
    Typeface typeface;

    private String fontPath = "fonts/ColorTube-2.otf";
    /**
     * Its length, six, sets getItemCount, and it is indexed directly by adapter position 0 to 5.
     */
    private int[] storeIcons = new int[]{
            R.drawable.ic_store_emoji,
            R.drawable.ic_store_face,
            R.drawable.ic_store_glass,
            R.drawable.ic_store_love,
            R.drawable.ic_store_flicker,
            R.drawable.ic_store_star
    };
    SharedPreferences prefs;
    /**
     * One editor is shared by every download callback, and each write is committed on its own with
     * apply.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the most recently opened download dialog; the close buttons and the download callbacks
     * dismiss whichever dialog this field holds when they run.
     */
    Dialog downloadDialog;
    /**
     * While true, a finished or failed download leaves the dialog open, so the user has to close
     * it with the ad's close button.
     */
    boolean adShown = false;
    /**
     * Set when an ad is placed in the dialog; on dismiss it is destroyed and the ad slot is
     * reloaded.
     */
    AdUnit adLoader;

    /**
     * The existence of these six folders decides in onBindViewHolder whether an item shows the
     * free badge or the apply badge.
     */
    private File emojisDir;
    private File faceDir;
    private File glassDir;
    private File loveDir;
    private File flickerDir;
    private File starDir;

    /**
     * Indexed by position + 1, so entry 0 is never reached from a list item. The value becomes the
     * preference key for the downloaded zip's path; position 0 gives index 1, which gives
     * "emojis".
     */
    String[] stickerNames = new String[]{
            "stamp",
            "emojis",
            "face",
            "glass",
            "heart",
            "shines",
            "stars"
    };

    /**
     * Uses the same index shift as stickerNames, which is why the emoji icon appears twice: index
     * 1, for position 0, must also be the emoji icon.
     */
    int[] logoIcons = new int[]{
            R.drawable.ic_store_emoji,
            R.drawable.ic_store_emoji,
            R.drawable.ic_store_face,
            R.drawable.ic_store_glass,
            R.drawable.ic_store_love,
            R.drawable.ic_store_flicker,
            R.drawable.ic_store_star
    };

    /**
     * Sets up everything the bind step reads: preferences, the shared editor, the font and the six
     * pack folders.
     */
    public StickerAdapter(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        // The folder names here match stickerNames entries 1 to 6, so each pack lands in the
        // folder that onBindViewHolder checks, for example filesDir/Scamera/Sticker/emojis.
        emojisDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/emojis");
        faceDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/face");
        glassDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/glass");
        loveDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/heart");
        flickerDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/shines");
        starDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/stars");
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds it to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_effect_shop, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder viewHolder = (StickerViewHolder) holder;

        viewHolder.downloadView.setTag(position);
        // This only works while position stays below storeIcons.length, which getItemCount
        // guarantees.
        viewHolder.background.setImageResource(storeIcons[position]);

        // Each case sets the label and picks a badge state. Because a holder is reused, the state
        // must be set on both branches so no badge is left over from an earlier item.
        switch (position) {
            case 0:
                viewHolder.nameText.setText("EMOJI");
                // Only the folder's existence is tested, so any existing folder counts as
                // installed, whatever it contains.
                if (emojisDir == null || !emojisDir.exists()) {
                    showDownloadable(viewHolder);
                } else {
                    showApplied(viewHolder);
                }
                break;
            case 1:
                viewHolder.nameText.setText("FACE");
                if (faceDir == null || !faceDir.exists()) {
                    showDownloadable(viewHolder);
                } else {
                    showApplied(viewHolder);
                }
                break;
            case 2:
                viewHolder.nameText.setText("GLASS");
                if (glassDir == null || !glassDir.exists()) {
                    showDownloadable(viewHolder);
                } else {
                    showApplied(viewHolder);
                }
                break;
            case 3:
                viewHolder.nameText.setText("LOVE");
                if (loveDir == null || !loveDir.exists()) {
                    showDownloadable(viewHolder);
                } else {
                    showApplied(viewHolder);
                }
                break;
            case 4:
                viewHolder.nameText.setText("FLICKER");
                if (flickerDir == null || !flickerDir.exists()) {
                    showDownloadable(viewHolder);
                } else {
                    showApplied(viewHolder);
                }
                break;
            case 5:
                viewHolder.nameText.setText("STAR");
                if (starDir == null || !starDir.exists()) {
                    showDownloadable(viewHolder);
                } else {
                    showApplied(viewHolder);
                }
                break;
        }

        // A tap acts only when the "main_filter_more" preference is true, and is ignored
        // otherwise. The apply broadcast is sent before the finish broadcast; for example,
        // position 2 sends "apply_store_glass" and then "finish_filter_effect_shop_activity".
        viewHolder.applyBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("main_filter_more", false)) {
                    switch (position) {
                        case 0:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_emoji"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 1:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_face"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 2:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_glass"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 3:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_love"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 4:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_flicker"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 5:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_star"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                    }
                }
            }
        });

        // Opens the download dialog when online and shows a "No network" dialog when offline.
        // Either way, it logs which pack was tapped.
        viewHolder.freeBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the download tables start with an extra entry, so items are shifted by one
                int index = position + 1;

                // In the offline branch nothing is downloaded and no preference changes.
                if (!NetworkUtils.isOffline(context)) {
                    downloadDialog = new Dialog(context);
                    downloadDialog.getWindow()
                            .setBackgroundDrawableResource(android.R.color.transparent);

                    // hide the title divider of the dialog
                    int alertTitle = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                    // The divider is looked up by its framework resource name. If the lookup finds
                    // nothing, the styling step is skipped.
                    View alertTitleView = downloadDialog.findViewById(alertTitle);
                    if (alertTitleView != null) {
                        alertTitleView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    View downloadDialogContent = View.inflate(context,
                            R.layout.dialog_download_store, null);

                    ImageView closeAdView = downloadDialogContent.findViewById(R.id.close_ad);
                    ImageView logoView = downloadDialogContent.findViewById(R.id.logo);
                    FrameLayout closeView = downloadDialogContent.findViewById(R.id.close);
                    TextView contentText = downloadDialogContent.findViewById(R.id.content);
                    NumberProgressBar progressBar = downloadDialogContent.findViewById(R.id.number_bar);
                    LinearLayout adLayout = downloadDialogContent.findViewById(R.id.ad_layout);
                    FrameLayout frameAdLayout = downloadDialogContent.findViewById(R.id.frame_ad_layout);
                    View divider = downloadDialogContent.findViewById(R.id.divider);

                    downloadDialog.setContentView(downloadDialogContent); // 添加 view 到 dialog 中
                    downloadDialog.setCancelable(true); // 是否可以取消
                    downloadDialog.setCanceledOnTouchOutside(false); // 点击外部是否可以取消

                    // Position 0 maps to index 1, so the dialog logo is logoIcons[1], the emoji
                    // icon.
                    logoView.setImageResource(logoIcons[index]);

                    // Ads are requested unless the "is_prime_month" preference is true. With no
                    // ad, the plain close button is shown instead.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                        // A click passed to the ad manager closes the dialog and cancels the
                        // request tagged with this index, so the download stops along with the ad.
                        adLoader = AdManager.getInstance(context.getApplicationContext()).showAd(context, "download_sticker", adLayout,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadDialog.dismiss();
                                        OkGo.getInstance().cancelTag(index);
                                    }
                                });

                        // A non-null loader means an ad was placed. In that case the ad close
                        // button, ad frame and divider are shown, the plain close button is
                        // hidden, and a store-ad analytics event is logged.
                        if (adLoader != null) {
                            adShown = true;
                            closeAdView.setVisibility(View.VISIBLE);
                            frameAdLayout.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.VISIBLE);
                            closeView.setVisibility(View.GONE);
                            MobclickAgent.onEvent(context,"ad_store_show_para", "sticker");
                        } else {
                            adShown = false;
                            closeAdView.setVisibility(View.GONE);
                            frameAdLayout.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            closeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adShown = false;
                        closeAdView.setVisibility(View.GONE);
                        frameAdLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        closeView.setVisibility(View.VISIBLE);
                    }

                    // The URL, the zip file name and the unzip target all come from StoreConfig,
                    // using the same shifted index as stickerNames.
                    String stickerUrl = com.brinelin.editlibrary.StoreConfig.getStickerUrl(index);
                    final String stickerName = stickerNames[index];
                    final String stickerLutName = com.brinelin.editlibrary.StoreConfig.stickerFileNames[index];
                    final String stickerDir = com.brinelin.editlibrary.StoreConfig.getStickerDir(context);

                    // The zip is first saved under the public Downloads folder in PhotoEditor;
                    // mkdirs creates that folder and any missing parents on first use.
                    String outFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + "/PhotoEditor";
                    File newOutFile = new File(outFilePath);
                    if (!newOutFile.exists()) {
                        newOutFile.mkdirs();
                    }

                    ((GetRequest) OkGo.get(stickerUrl).tag(index)).execute(new FileCallback(outFilePath, stickerLutName) {
                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);

                            // Fraction of bytes received; for example, 512 of 2048 bytes gives
                            // 0.25, which rounds to 25 on the progress bar.
                            float result = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                            int percentage = Math.round(result * 100);
                            progressBar.setProgress(percentage);

                            if (progress.currentSize == progress.totalSize) {
                                contentText.setText("Downloaded");
                            }
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            // The order matters: entries are checked before unzipping, so nothing
                            // is extracted unless every entry resolves inside stickerDir. Any
                            // exception skips all the later steps in the block, including the
                            // preference writes, deleting the zip and rebinding.
                            if (response.isSuccessful()) {
                                try {
                                    // With an ad showing, the dialog stays open after the download
                                    // and the user closes it.
                                    if (!adShown) {
                                        downloadDialog.dismiss();
                                    }

                                    checkZipEntries(response.body(), stickerDir);
                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                    // The zip path is stored under the pack name, for example
                                    // "emojis" for index 1.
                                    prefsEditor.putString(stickerName,
                                            response.body().getAbsolutePath()).apply();

                                    File zipFile = response.body();
                                    if (zipFile != null && zipFile.exists()) {
                                        zipFile.delete();
                                    }

                                    // Cases run from 1 to 6 because index is position + 1, so case
                                    // 1 is the emoji pack at position 0.
                                    switch (index) {
                                        case 1:
                                            prefsEditor.putBoolean("download_emoji", true).apply();
                                            break;
                                        case 2:
                                            prefsEditor.putBoolean("download_face", true).apply();
                                            break;
                                        case 3:
                                            prefsEditor.putBoolean("download_glass", true).apply();
                                            break;
                                        case 4:
                                            prefsEditor.putBoolean("download_love", true).apply();
                                            break;
                                        case 5:
                                            prefsEditor.putBoolean("download_flicker", true).apply();
                                            break;
                                        case 6:
                                            prefsEditor.putBoolean("download_star", true).apply();
                                            break;
                                    }

                                    // Rebinding re-runs the folder check, so the item changes from
                                    // the free badge to the apply badge once the unzip has created
                                    // its folder.
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            // On error, the dialog closes unless an ad is showing, "Error!" is
                            // displayed, the tag is cancelled, any partial zip is deleted, the
                            // pack's flag is set to false, and the list is rebound.
                            super.onError(response);
                            // handle error
                            if (!adShown) {
                                downloadDialog.dismiss();
                            }

                            contentText.setText("Error!");
                            OkGo.getInstance().cancelTag(index);

                            File zipFile = response.body();
                            if (zipFile != null && zipFile.exists()) {
                                zipFile.delete();
                            }

                            switch (index) {
                                case 1:
                                    prefsEditor.putBoolean("download_emoji", false).apply();
                                    break;
                                case 2:
                                    prefsEditor.putBoolean("download_face", false).apply();
                                    break;
                                case 3:
                                    prefsEditor.putBoolean("download_glass", false).apply();
                                    break;
                                case 4:
                                    prefsEditor.putBoolean("download_love", false).apply();
                                    break;
                                case 5:
                                    prefsEditor.putBoolean("download_flicker", false).apply();
                                    break;
                                case 6:
                                    prefsEditor.putBoolean("download_star", false).apply();
                                    break;
                            }

                            notifyDataSetChanged();
                        }
                    });

                    // Both close buttons dismiss the dialog and cancel this index's download, so
                    // closing it never leaves a transfer running.
                    closeAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadDialog.dismiss();
                            OkGo.getInstance().cancelTag(index);
                        }
                    });

                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadDialog.dismiss();
                            OkGo.getInstance().cancelTag(index);
                        }
                    });

                    // Runs for every way the dialog can close, including back, because it is
                    // cancelable. It cancels the download a second time if needed, then frees the
                    // ad and reloads the "download_sticker" slot for the next dialog.
                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            OkGo.getInstance().cancelTag(index);

                            if (adLoader != null) {
                                adLoader.destroy();
                                AdManager.getInstance(context.getApplicationContext()).reloadAd(context, "download_sticker");
                            }
                        }
                    });

                    // The window attributes are changed after show(), and the dialog is fixed at
                    // 326dp wide, converted to pixels, and centred. If showing or sizing throws,
                    // the exception is caught and nothing more happens.
                    try {
                        downloadDialog.show();
                        WindowManager.LayoutParams attrs = downloadDialog.getWindow().getAttributes();
                        attrs.width = Math.round(DensityUtil.dpToPx(context, 326f));
                        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        attrs.gravity = Gravity.CENTER;
                        downloadDialog.getWindow().setAttributes(attrs);

                    }catch (Exception ex){

                    }
                } else {
                    try{
                        DialogHelper.create(context, "No network").show();
                    }catch (Exception ex){

                    }
                }

                // Logged whatever the network state, one analytics value per position, such as
                // "emoji" for 0.
                switch (position){
                    case 0:
                        MobclickAgent.onEvent(context,"store_click_sticker_para", "emoji");
                        break;
                    case 1:
                        MobclickAgent.onEvent(context,"store_click_sticker_para", "face");
                        break;
                    case 2:
                        MobclickAgent.onEvent(context,"store_click_sticker_para", "glass");
                        break;
                    case 3:
                        MobclickAgent.onEvent(context,"store_click_sticker_para", "love");
                        break;
                    case 4:
                        MobclickAgent.onEvent(context,"store_click_sticker_para", "flicker");
                        break;
                    case 5:
                        MobclickAgent.onEvent(context,"store_click_sticker_para", "star");
                        break;
                }
            }
        });
    }

    /**
     * Each entry is resolved against the canonical target and must equal it or sit beneath it. The
     * base path has a separator appended so that a sibling such as stickers2 cannot match the
     * prefix stickers. An entry like "../x.png" resolves above the target and throws IOException.
     * The archive is closed in finally, whether or not the check passes.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        String basePath = base.getPath() + File.separator;
        ZipFile archive = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
                if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
                    throw new IOException("Zip entry outside target directory");
                }
            }
        } finally {
            archive.close();
        }
    }

    /**
     * The download view is reset and hidden, leaving only the free badge for a pack that has no
     * folder.
     */
    private static void showDownloadable(StickerViewHolder viewHolder) {
        viewHolder.freeBadge.setVisibility(View.VISIBLE);
        viewHolder.downloadView.reset();
        viewHolder.applyBadge.setVisibility(View.GONE);
        viewHolder.downloadView.setVisibility(View.GONE);
    }

    /**
     * Same reset as showDownloadable, but only the apply badge is left visible.
     */
    private static void showApplied(StickerViewHolder viewHolder) {
        viewHolder.freeBadge.setVisibility(View.GONE);
        viewHolder.downloadView.reset();
        viewHolder.downloadView.setVisibility(View.GONE);
        viewHolder.applyBadge.setVisibility(View.VISIBLE);
    }

    /**
     * Adds nothing beyond the superclass; no listeners or images are released here.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public final int getItemCount() {
        // Six items; stickerNames and logoIcons hold seven entries because of the shift by one.
        return storeIcons.length;
    }

    /**
     * An inner class rather than a static one, so it can read the adapter's typeface field.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView background;
        public TextView nameText;
        public RecyclingTransitionView downloadView;
        public ImageView freeBadge;
        public ImageView applyBadge;

        public StickerViewHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.background);
            nameText = itemView.findViewById(R.id.text_name);
            downloadView = itemView.findViewById(R.id.download);
            freeBadge = itemView.findViewById(R.id.free);
            applyBadge = itemView.findViewById(R.id.apply);

            // The typeface is set once when the holder is created, so rebinding only changes the
            // text.
            nameText.setTypeface(typeface);
        }
    }
}
