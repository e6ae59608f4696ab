/*
 * Supplies a RecyclerView with seven sticker-category tabs, each an icon that opens or closes the
 * owning StickerFragment's sticker panel. Tab 0 points at a fixed watermark path, while tabs 1 to
 * 6 are packs that are downloaded as zip files, extracted under the app's files directory and
 * marked as installed through a SharedPreferences key named after the pack. A tab's position
 * indexes tabIcons, downloadUrls and the switch cases in both binding and clicking, so these must
 * stay in the same order. Binding reads the preference keys, the per-pack loading flags and
 * selectedIndex to draw the highlight and spinner, and clicks and download callbacks change that
 * state and then call notifyDataSetChanged or notifyItemChanged to redraw. selectedPath records
 * which panel is open, so a second tap on the same tab hides it.
 */
package com.brinelin.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.loading.RotateLoading;
import com.base.common.dialog.DialogHelper;
import com.base.common.net.NetworkUtils;
import com.base.common.util.DownloadStats;
import com.base.common.util.StringDecoder;
import com.blankj.utilcode.util.ZipUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * Uses a single view-holder type, StickerViewHolder, and keeps its selection state in the public
 * fields selectedIndex and selectedPath, which both onBindViewHolder and the click handlers read
 * and write.
 */
public final class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The fragment's Activity, or the fragment's own context when getActivity() returns null. It
     * is used for preferences, the network check and the no-network dialog.
     */
    private Context context;
    /**
     * Owning fragment. Clicks call its showStickers and hideStickerPanel methods, and Glide loads
     * are bound to its lifecycle through Glide.with(fragment).
     */
    private StickerFragment fragment;
    /**
     * Absolute root for extracted packs inside the app's private files directory. Each pack is
     * then looked up in a subfolder named after its preference key, for example stickerDirPath +
     * "/face" for tab 2.
     */
    private final String stickerDirPath;
    /**
     * Checked again on every bind. If the folder has disappeared since construction, every pack's
     * preference marker is cleared so the tabs fall back to the download path.
     */
    private File stickerDir;

    /**
     * Index of the highlighted tab, in the range 0 to 6, starting on the watermark tab. Changing
     * it only moves the highlight once the rows are rebound, which is why every assignment is
     * followed by a notify call.
     */
    public int selectedIndex = 0;
    /**
     * Path of the panel currently shown, or "" when the panel is hidden. It starts equal to
     * WATERMARK_PATHS[0], so the first tap on tab 0 takes the hide branch rather than the show
     * branch.
     */
    public String selectedPath = WATERMARK_PATHS[0];

    /**
     * Paths for bundled tabs, indexed by tab position. The click handler reads only index 0, for
     * tab 0.
     */
    public static final String[] WATERMARK_PATHS = {"stickers/watermark"};
    public static final String[] PREVIEW_ASSETS = {"emoji_00.png", "people_00.png"};

    /**
     * One icon per tab. Its length of seven is the item count, and index i lines up with case i in
     * the bind and click switches and with downloadUrls[i].
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_watermark,
            R.drawable.ic_tab_emojis,
            R.drawable.ic_tab_face,
            R.drawable.ic_tab_glass,
            R.drawable.ic_tab_heart,
            R.drawable.ic_tab_shines,
            R.drawable.ic_tab_stars,
    };

    /**
     * Prefix shared by all pack download URLs, produced by StringDecoder.decode when the adapter
     * is constructed.
     */
    private final String baseUrl = StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqKifuV0MDnt2");
    /**
     * Download URL per tab index. Entry 0 is a placeholder, because the click handler reads this
     * array only for tabs 1 to 6. For example, tab 3 fetches baseUrl + "glass.zip".
     */
    public String[] downloadUrls = {
            "null",
            baseUrl + "emojis.zip",
            baseUrl + "face.zip",
            baseUrl + "glass.zip",
            baseUrl + "heart.zip",
            baseUrl + "shines.zip",
            baseUrl + "stars.zip",
    };

    /**
     * Views for one tab: the frame's background marks selection, the icon receives taps, and the
     * RotateLoading spinner shows that a download is in progress.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;

        public ImageView icon;
        public RotateLoading loadingView;

        public StickerViewHolder(View view) {
            super(view);

            // These casts assume view_sticker_type_item defines these three ids with exactly these
            // view types; a mismatch throws ClassCastException when the holder is created.
            itemLayout = (FrameLayout) view.findViewById(R.id.sticker_item_layout);
            icon = (ImageView) view.findViewById(R.id.icon);
            loadingView = (RotateLoading) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * The fragment must already be attached when this runs. If both getActivity() and getContext()
     * return null, the getFilesDir() call below throws a NullPointerException.
     */
    public StickerTypeAdapter(StickerFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        if (context == null) context = fragment.getContext();

        // Builds the pack root from the app-private files directory, so extracted packs need no
        // external-storage access and are removed when the app is uninstalled.
        stickerDirPath = context.getFilesDir() + "/Scamera/Sticker";
        stickerDir = new File(stickerDirPath);
        // Creates the folder, including any missing parents, only when it does not exist yet, so
        // constructing the adapter again leaves earlier extracted packs untouched.
        if (stickerDir != null && !stickerDir.exists()) {
            stickerDir.mkdirs();
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at seven by the icon array; no tab is added or removed at runtime.
        return tabIcons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_sticker_type_item, parent, false);

        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // This cast holds because onCreateViewHolder only ever creates StickerViewHolder
        // instances.
        final StickerViewHolder holder = (StickerViewHolder) viewHolder;
        // CENTER_INSIDE scales icons down to fit the view without enlarging smaller ones, keeping
        // the aspect ratio.
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Disk caching is off since the icons are local drawable resources, and dontAnimate avoids
        // a fade each time the row is rebound after notifyDataSetChanged.
        Glide.with(fragment)
                .load(tabIcons[position])
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .placeholder(R.drawable.sticker_place_holder_icon)
                .into(holder.icon);

        // The else branch is required because holders are recycled: a holder that last showed the
        // selected tab would otherwise keep the highlight at a new position.
        if (selectedIndex == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_filter_item_bg_sticker);
        } else {
            // A resource id of 0 removes the background entirely.
            holder.itemLayout.setBackgroundResource(0);
        }

        // the sticker folder was removed, so forget every downloaded pack
        if (stickerDir != null && !stickerDir.exists()) {
            // Stops any spinner on this holder before the markers are cleared, so a tab left with
            // no installed pack does not keep spinning from a previous bind.
            holder.loadingView.stop();
            // Putting null for a key removes it, so later getString(key, null) calls return null
            // and each pack tab counts as not installed. apply() writes asynchronously, but the
            // in-memory preferences change right away.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).apply();
        }

        // Spinner rule: tab 0 never spins. A pack tab spins only when its preference key is null
        // and its loading flag is true. For example, key "glass" null with glassLoading true
        // starts the spinner, while a non-null "glass" key stops it whatever the flag says.
        switch (position) {
            case 0:
                // The watermark tab is never downloaded, so its spinner always stops.
                holder.loadingView.stop();
                break;
            case 1:
                // A null "emojis" key means the pack is not installed. Only then can an in-flight
                // download, shown by emojisLoading, run the spinner.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null) == null) {
                    if (emojisLoading) {
                        holder.loadingView.start();
                    } else {
                        holder.loadingView.stop();
                    }
                } else {
                    // Installed pack: the spinner stops even if a stale loading flag is still
                    // true.
                    holder.loadingView.stop();
                }
                break;
            case 2:
                // Same rule for the face pack, keyed "face" and faceLoading.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("face", null) == null) {
                    if (faceLoading) {
                        holder.loadingView.start();
                    } else {
                        holder.loadingView.stop();
                    }
                } else {
                    holder.loadingView.stop();
                }
                break;
            case 3:
                // Same rule for the glass pack, keyed "glass" and glassLoading.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null) == null) {
                    if (glassLoading) {
                        holder.loadingView.start();
                    } else {
                        holder.loadingView.stop();
                    }
                } else {
                    holder.loadingView.stop();
                }
                break;
            case 4:
                // Same rule for the heart pack, keyed "heart" and heartLoading.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null) == null) {
                    if (heartLoading) {
                        holder.loadingView.start();
                    } else {
                        holder.loadingView.stop();
                    }
                } else {
                    holder.loadingView.stop();
                }
                break;
            case 5:
                // Same rule for the shines pack, keyed "shines" and shinesLoading.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null) == null) {
                    if (shinesLoading) {
                        holder.loadingView.start();
                    } else {
                        holder.loadingView.stop();
                    }
                } else {
                    holder.loadingView.stop();
                }
                break;
            case 6:
                // Same rule for the stars pack, keyed "stars" and starsLoading. Positions beyond 6
                // match no case, which cannot happen with seven items.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null) == null) {
                    if (starsLoading) {
                        holder.loadingView.start();
                    } else {
                        holder.loadingView.stop();
                    }
                } else {
                    holder.loadingView.stop();
                }
                break;
        }

        // The listener captures the position passed to this bind, and the holder, which the
        // download callbacks use to stop its spinner.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each pack tab, the pack counts as installed when its folder exists and its
                // key is non-null; tapping it then toggles the panel. Otherwise, when the device
                // is online, tapping downloads and extracts the pack; when offline, it shows a
                // dialog.
                switch (position) {
                    case 0: {
                        // The selection moves and every row is rebound before the panel toggles,
                        // so the highlight follows the tap even when the tap hides the panel.
                        selectedIndex = position;
                        notifyDataSetChanged();

                        final String path = WATERMARK_PATHS[position];
                        // Toggle: selectedPath is "stickers/watermark", so this tap hides the
                        // panel and sets it to "". The next tap sees "" and calls showStickers
                        // with the watermark path.
                        if (selectedPath.equals(path)) {
                            fragment.hideStickerPanel();
                            selectedPath = "";
                        } else {
                            // showStickers receives the folder path and the tab index;
                            // selectedPath is updated afterwards so the next tap on this tab hides
                            // the panel.
                            fragment.showStickers(path, position);
                            selectedPath = path;
                        }
                        break;
                    }
                    case 1: {
                        // A non-null key is written only after a successful extraction. The folder
                        // check also catches files removed later while the key survived.
                        String savedZipPath = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                        // The expected extraction folder; the zip must unpack into a top-level
                        // "emojis" folder under stickerDirPath for this lookup to succeed.
                        final File file = new File(stickerDirPath + File.separator + "emojis");
                        if (file.exists() && savedZipPath != null) {
                            // Clears the flag, so a tab that already has its pack never shows a
                            // spinner on the next bind.
                            emojisLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            // The toggle compares absolute paths, the same form that showStickers
                            // and the success callback store in selectedPath.
                            if (selectedPath.equals(file.getAbsolutePath())) {
                                fragment.hideStickerPanel();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(file.getAbsolutePath(), position);
                                selectedPath = file.getAbsolutePath();
                            }
                        } else {
                            // Offline devices skip the request and see a dialog instead.
                            if (!NetworkUtils.isOffline(context)) {
                                // The flag is set before the request starts, so any rebind during
                                // the download, such as a scroll that recycles this row, keeps the
                                // spinner running.
                                emojisLoading = true;
                                // An array is used because the anonymous callback can capture only
                                // effectively final locals but must still store the end time. Slot
                                // 0 holds the start time and slot 1 the end time.
                                final long[] downloadTimes = new long[2];
                                // Starts the spinner on this holder directly, without waiting for
                                // a rebind.
                                holder.loadingView.start();
                                downloadTimes[0] = System.currentTimeMillis();
                                // The GET request is tagged with the tab index and saved as
                                // emojis.zip in a subfolder of the public Downloads directory; the
                                // zip is removed again after extraction or on error.
                                String url = downloadUrls[position];
                                ((GetRequest) OkGo.get(url)
                                        .tag(position))
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                + File.separator + "PhotoEditor", "emojis.zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                // A response that is not successful is ignored here,
                                                // so nothing below runs for it.
                                                if (response.isSuccessful()) {
                                                    // Elapsed time in milliseconds. For example, a start
                                                    // at 1000 and an end at 3500 reports 2500.
                                                    downloadTimes[1] = System.currentTimeMillis();
                                                    DownloadStats.report(fragment.getContext(), downloadTimes[1] - downloadTimes[0]);

                                                    File file = response.body();
                                                    try {
                                                        // Extracts into the pack root rather than a pack
                                                        // folder, which relies on the archive holding its
                                                        // own "emojis" folder. Any exception from here to
                                                        // the end of the try block is routed to onError.
                                                        ZipUtils.unzipFile(file.getAbsolutePath(), stickerDirPath);
                                                        // The marker is written only after extraction
                                                        // succeeds, so a failed unzip never marks the pack
                                                        // as installed. The stored value is the zip's path,
                                                        // which the shown code only compares against null.
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("emojis", file.getAbsolutePath()).apply();
                                                        // Stops this holder's spinner now; the rebind below
                                                        // re-derives it from the new key.
                                                        holder.loadingView.stop();
                                                        // Deletes the downloaded zip once its contents are
                                                        // on disk. The extracted folder remains and is what
                                                        // later taps check.
                                                        File file0 = response.body();
                                                        if (file0 != null && file0.exists()) {
                                                            file0.delete();
                                                        }
                                                        // The flag is cleared before the rebind, so the bind
                                                        // logic also stops the spinner for this position.
                                                        emojisLoading = false;
                                                        // Selecting the new tab and rebinding all rows moves
                                                        // the highlight off the previous tab.
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();

                                                        // show the extracted stickers
                                                        File target = new File(stickerDirPath + File.separator + "emojis");
                                                        // Opens the freshly extracted pack immediately, so
                                                        // the tap that started the download also ends with
                                                        // its panel shown.
                                                        fragment.showStickers(target.getAbsolutePath(), position);
                                                        // Recording the path means the next tap on this tab
                                                        // hides the panel instead of reopening it.
                                                        selectedPath = target.getAbsolutePath();
                                                    } catch (Exception e) {
                                                        // Reuses the error path so the marker is cleared,
                                                        // any leftover zip is deleted and the flag is reset.
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                // Keeps the callback base class's own error handling
                                                // before doing the local cleanup.
                                                super.onError(response);
                                                // Stops the spinner, and clears the key so a partial
                                                // result never counts as installed.
                                                holder.loadingView.stop();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("emojis", null).apply();
                                                // Selection falls back to the watermark tab; only
                                                // this tab's row is redrawn below.
                                                selectedIndex = 0;
                                                // The body may be null when the request failed
                                                // before any file was written, hence the null check
                                                // before deleting.
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // Resetting the flag before redrawing lets a later
                                                // tap retry the download.
                                                emojisLoading = false;
                                                // Redraws only this position, which stops its
                                                // spinner through the bind rule now that the flag is
                                                // false.
                                                notifyItemChanged(position);
                                            }
                                        });
                            } else {
                                try {
                                    // Any exception from creating or showing the dialog is
                                    // swallowed, so a failure to show it never escapes the click
                                    // handler.
                                    DialogHelper.create(context, "No network").show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                    // Face tab: same flow as the emojis tab, with key and folder "face" and the
                    // download saved as face.zip.
                    case 2: {
                        String savedZipPath = PreferenceManager.getDefaultSharedPreferences(context).getString("face", null);
                        final File file = new File(stickerDirPath + File.separator + "face");
                        // Both conditions must hold; a folder without its key, or a key without
                        // its folder, leads to a fresh download.
                        if (file.exists() && savedZipPath != null) {
                            faceLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(file.getAbsolutePath())) {
                                fragment.hideStickerPanel();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(file.getAbsolutePath(), position);
                                selectedPath = file.getAbsolutePath();
                            }
                        } else {
                            if (!NetworkUtils.isOffline(context)) {
                                // Marks the face download as in flight for bind-time spinner
                                // decisions.
                                faceLoading = true;
                                final long[] downloadTimes = new long[2];
                                holder.loadingView.start();
                                downloadTimes[0] = System.currentTimeMillis();
                                String url = downloadUrls[position];
                                ((GetRequest) OkGo.get(url)
                                        .tag(position))
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                + File.separator + "PhotoEditor", "face.zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    downloadTimes[1] = System.currentTimeMillis();
                                                    // Reports the face download's elapsed milliseconds,
                                                    // end time minus start time.
                                                    DownloadStats.report(fragment.getContext(), downloadTimes[1] - downloadTimes[0]);

                                                    File file = response.body();
                                                    try {
                                                        // Extracts into the pack root; the archive must
                                                        // contain a "face" folder for the lookup below.
                                                        ZipUtils.unzipFile(file.getAbsolutePath(), stickerDirPath);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("face", file.getAbsolutePath()).apply();
                                                        holder.loadingView.stop();
                                                        File file0 = response.body();
                                                        if (file0 != null && file0.exists()) {
                                                            file0.delete();
                                                        }
                                                        faceLoading = false;
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();

                                                        // show the extracted stickers
                                                        File target = new File(stickerDirPath + File.separator + "face");
                                                        fragment.showStickers(target.getAbsolutePath(), position);
                                                        selectedPath = target.getAbsolutePath();
                                                    } catch (Exception e) {
                                                        // Any extraction or later failure takes the same
                                                        // cleanup path as a failed request.
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                holder.loadingView.stop();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("face", null).apply();
                                                // On failure, selection returns to tab 0 and only
                                                // the face row is redrawn.
                                                selectedIndex = 0;
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // Clearing faceLoading lets the next tap retry and
                                                // stops the spinner on redraw.
                                                faceLoading = false;
                                                notifyItemChanged(position);
                                            }
                                        });
                            } else {
                                try {
                                    // Offline: only the dialog is shown, and the flag and spinner
                                    // are left unchanged.
                                    DialogHelper.create(context, "No network").show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                    // Glass tab: same flow, keyed "glass", with glass.zip as the download name.
                    case 3: {
                        String savedZipPath = PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null);
                        final File file = new File(stickerDirPath + File.separator + "glass");
                        if (file.exists() && savedZipPath != null) {
                            glassLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(file.getAbsolutePath())) {
                                fragment.hideStickerPanel();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(file.getAbsolutePath(), position);
                                selectedPath = file.getAbsolutePath();
                            }
                        } else {
                            if (!NetworkUtils.isOffline(context)) {
                                // The flag stays true until onSuccess or onError clears it.
                                glassLoading = true;
                                final long[] downloadTimes = new long[2];
                                holder.loadingView.start();
                                downloadTimes[0] = System.currentTimeMillis();
                                String url = downloadUrls[position];
                                ((GetRequest) OkGo.get(url)
                                        .tag(position))
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                + File.separator + "PhotoEditor", "glass.zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    downloadTimes[1] = System.currentTimeMillis();
                                                    DownloadStats.report(fragment.getContext(), downloadTimes[1] - downloadTimes[0]);

                                                    File file = response.body();
                                                    try {
                                                        // The archive must unpack into a "glass" folder
                                                        // under the pack root.
                                                        ZipUtils.unzipFile(file.getAbsolutePath(), stickerDirPath);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("glass", file.getAbsolutePath()).apply();
                                                        holder.loadingView.stop();
                                                        File file0 = response.body();
                                                        if (file0 != null && file0.exists()) {
                                                            // Removes the downloaded zip; the extracted folder
                                                            // alone backs later taps.
                                                            file0.delete();
                                                        }
                                                        glassLoading = false;
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();

                                                        // show the extracted stickers
                                                        File target = new File(stickerDirPath + File.separator + "glass");
                                                        // The panel opens on the extracted glass folder.
                                                        fragment.showStickers(target.getAbsolutePath(), position);
                                                        selectedPath = target.getAbsolutePath();
                                                    } catch (Exception e) {
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                holder.loadingView.stop();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("glass", null).apply();
                                                // Failure returns the selection to the watermark
                                                // tab.
                                                selectedIndex = 0;
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                glassLoading = false;
                                                notifyItemChanged(position);
                                            }
                                        });
                            } else {
                                try {
                                    DialogHelper.create(context, "No network").show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                    // Heart tab: same flow, keyed "heart", with heart.zip as the download name.
                    case 4: {
                        String savedZipPath = PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null);
                        final File file = new File(stickerDirPath + File.separator + "heart");
                        if (file.exists() && savedZipPath != null) {
                            heartLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(file.getAbsolutePath())) {
                                fragment.hideStickerPanel();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(file.getAbsolutePath(), position);
                                selectedPath = file.getAbsolutePath();
                            }
                        } else {
                            if (!NetworkUtils.isOffline(context)) {
                                // Marks the heart download as in flight for bind-time spinner
                                // decisions.
                                heartLoading = true;
                                final long[] downloadTimes = new long[2];
                                holder.loadingView.start();
                                downloadTimes[0] = System.currentTimeMillis();
                                String url = downloadUrls[position];
                                ((GetRequest) OkGo.get(url)
                                        .tag(position))
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                + File.separator + "PhotoEditor", "heart.zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    downloadTimes[1] = System.currentTimeMillis();
                                                    DownloadStats.report(fragment.getContext(), downloadTimes[1] - downloadTimes[0]);

                                                    File file = response.body();
                                                    try {
                                                        // The archive must unpack into a "heart" folder
                                                        // under the pack root.
                                                        ZipUtils.unzipFile(file.getAbsolutePath(), stickerDirPath);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("heart", file.getAbsolutePath()).apply();
                                                        holder.loadingView.stop();
                                                        File file0 = response.body();
                                                        if (file0 != null && file0.exists()) {
                                                            file0.delete();
                                                        }
                                                        heartLoading = false;
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();

                                                        // show the extracted stickers
                                                        File target = new File(stickerDirPath + File.separator + "heart");
                                                        // The panel opens on the extracted heart folder.
                                                        fragment.showStickers(target.getAbsolutePath(), position);
                                                        selectedPath = target.getAbsolutePath();
                                                    } catch (Exception e) {
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                holder.loadingView.stop();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("heart", null).apply();
                                                selectedIndex = 0;
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                heartLoading = false;
                                                notifyItemChanged(position);
                                            }
                                        });
                            } else {
                                try {
                                    DialogHelper.create(context, "No network").show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                    // Shines tab: same flow, keyed "shines", with shines.zip as the download name.
                    case 5: {
                        String savedZipPath = PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null);
                        final File file = new File(stickerDirPath + File.separator + "shines");
                        if (file.exists() && savedZipPath != null) {
                            shinesLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(file.getAbsolutePath())) {
                                fragment.hideStickerPanel();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(file.getAbsolutePath(), position);
                                selectedPath = file.getAbsolutePath();
                            }
                        } else {
                            if (!NetworkUtils.isOffline(context)) {
                                // The flag stays true until one of the callbacks below clears it.
                                shinesLoading = true;
                                final long[] downloadTimes = new long[2];
                                holder.loadingView.start();
                                downloadTimes[0] = System.currentTimeMillis();
                                String url = downloadUrls[position];
                                ((GetRequest) OkGo.get(url)
                                        .tag(position))
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                + File.separator + "PhotoEditor", "shines.zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    downloadTimes[1] = System.currentTimeMillis();
                                                    DownloadStats.report(fragment.getContext(), downloadTimes[1] - downloadTimes[0]);

                                                    File file = response.body();
                                                    try {
                                                        // The archive must unpack into a "shines" folder
                                                        // under the pack root.
                                                        ZipUtils.unzipFile(file.getAbsolutePath(), stickerDirPath);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("shines", file.getAbsolutePath()).apply();
                                                        holder.loadingView.stop();
                                                        File file0 = response.body();
                                                        if (file0 != null && file0.exists()) {
                                                            file0.delete();
                                                        }
                                                        shinesLoading = false;
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();

                                                        // show the extracted stickers
                                                        File target = new File(stickerDirPath + File.separator + "shines");
                                                        // The panel opens on the extracted shines folder.
                                                        fragment.showStickers(target.getAbsolutePath(), position);
                                                        selectedPath = target.getAbsolutePath();
                                                    } catch (Exception e) {
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                holder.loadingView.stop();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("shines", null).apply();
                                                // Failure returns the selection to the watermark
                                                // tab.
                                                selectedIndex = 0;
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                shinesLoading = false;
                                                notifyItemChanged(position);
                                            }
                                        });
                            } else {
                                try {
                                    DialogHelper.create(context, "No network").show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                    // Stars tab: same flow, keyed "stars", with stars.zip as the download name; it
                    // is the last position, index 6.
                    case 6: {
                        String savedZipPath = PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null);
                        final File file = new File(stickerDirPath + File.separator + "stars");
                        if (file.exists() && savedZipPath != null) {
                            starsLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(file.getAbsolutePath())) {
                                fragment.hideStickerPanel();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(file.getAbsolutePath(), position);
                                selectedPath = file.getAbsolutePath();
                            }
                        } else {
                            if (!NetworkUtils.isOffline(context)) {
                                // Marks the stars download as in flight for bind-time spinner
                                // decisions.
                                starsLoading = true;
                                final long[] downloadTimes = new long[2];
                                holder.loadingView.start();
                                downloadTimes[0] = System.currentTimeMillis();
                                String url = downloadUrls[position];
                                ((GetRequest) OkGo.get(url)
                                        .tag(position))
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                + File.separator + "PhotoEditor", "stars.zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    downloadTimes[1] = System.currentTimeMillis();
                                                    DownloadStats.report(fragment.getContext(), downloadTimes[1] - downloadTimes[0]);

                                                    File file = response.body();
                                                    try {
                                                        // The archive must unpack into a "stars" folder
                                                        // under the pack root.
                                                        ZipUtils.unzipFile(file.getAbsolutePath(), stickerDirPath);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("stars", file.getAbsolutePath()).apply();
                                                        holder.loadingView.stop();
                                                        File file0 = response.body();
                                                        if (file0 != null && file0.exists()) {
                                                            file0.delete();
                                                        }
                                                        starsLoading = false;
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();

                                                        // show the extracted stickers
                                                        File target = new File(stickerDirPath + File.separator + "stars");
                                                        // The panel opens on the extracted stars folder.
                                                        fragment.showStickers(target.getAbsolutePath(), position);
                                                        selectedPath = target.getAbsolutePath();
                                                    } catch (Exception e) {
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                holder.loadingView.stop();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("stars", null).apply();
                                                // Failure returns the selection to the watermark
                                                // tab; only the stars row is redrawn.
                                                selectedIndex = 0;
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                starsLoading = false;
                                                notifyItemChanged(position);
                                            }
                                        });
                            } else {
                                try {
                                    DialogHelper.create(context, "No network").show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * One in-flight flag per downloadable pack, false by default and true from the start of a
     * request until its callback finishes. They live on the adapter rather than on a holder, so a
     * recycled holder bound to that position still shows the spinner.
     */
    private boolean emojisLoading, faceLoading, glassLoading, heartLoading, shinesLoading, starsLoading;
}
