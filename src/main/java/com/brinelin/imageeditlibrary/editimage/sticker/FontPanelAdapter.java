/*
 * RecyclerView adapter for the typeface picker, showing one preview drawable per row from
 * fontResIds. Tapping a row checks whether that typeface is already on disk. If it is, the row is
 * selected and the listener gets onFontSelected. If not, the adapter either shows a no-network
 * dialog or starts a download through ResourceDownloader, with a spinner running until the
 * callbacks finish. The shared selectedPosition field drives the highlight, and each change
 * triggers a full rebind. fontFiles, fontResIds and the TypefaceResources arrays are all indexed
 * by the same position, so they must stay aligned.
 */
package com.brinelin.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.dialog.DialogHelper;
import com.base.common.net.NetworkUtils;
import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.resource.TypefaceResources;

public final class FontPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed in parallel with fontResIds; both arrays hold 12 entries. The string at the tapped
     * position is what onFontSelected receives.
     */
    public String fontFiles[] = new String[]{
            "fonts/brookes8.ttf",
            "fonts/firstcrush.ttf",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };

    /**
     * Its length sets getItemCount, so each entry here needs matching entries at the same index in
     * fontFiles and the TypefaceResources arrays.
     */
    public int fontResIds[] = new int[]{
            R.drawable.typeface_brookes8,
            R.drawable.typeface_firstcrush,
            R.drawable.typeface_agentletouch,
            R.drawable.typeface_agnezlovely,
            R.drawable.typeface_beneathyourbeautiful,
            R.drawable.typeface_bpilialena,
            R.drawable.typeface_cool,
            R.drawable.typeface_crusogp,
            R.drawable.typeface_cutiepatootiehollow,
            R.drawable.typeface_cutiepatootieskinny,
            R.drawable.typeface_deltahey,
            R.drawable.typeface_eutemia,
    };

    public Context context;
    /**
     * -1 means no row is highlighted; it is set on a tap of a downloaded font, after a successful
     * download, and reset by clearSelection.
     */
    public int selectedPosition = -1;
    FontPanelListener listener;

    public FontPanelAdapter(Context context, FontPanelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * onFontSelected fires for a typeface that was already present. onFontDownloaded fires instead
     * when a tap caused a download that then succeeded.
     */
    public interface FontPanelListener {
        void onFontSelected(final int position, final String fontFile);

        void onFontDownloaded(int position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_font_panel, viewGroup, false);
        return new FontViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final FontViewHolder fontHolder = (FontViewHolder) holder;
        fontHolder.image.setImageResource(fontResIds[position]);
        // The listener captures the position from bind time; rows are rebound after every
        // selection change, so the captured value is refreshed then.
        fontHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Download checks and storage use the application context, while the dialogs below
                // are created with the adapter's own context.
                Context appContext = context.getApplicationContext();
                if (TypefaceResources.isTypefaceDownloaded(appContext, position)) {
                    selectedPosition = position;
                    // A full rebind is needed because the old highlighted row must also lose its
                    // background, not just the new one gain it.
                    notifyDataSetChanged();
                    if (null != listener) {
                        listener.onFontSelected(position, fontFiles[position]);
                    }
                } else {
                    if (NetworkUtils.isOffline(appContext)) {
                        // Any exception from building or showing the dialog is swallowed, so a
                        // failed dialog does not crash the click. The method still returns without
                        // downloading.
                        try {
                            DialogHelper.create(context, "No network").show();
                        } catch (Exception e) {

                        }
                        return;
                    }

                    // The remote path and file name come from TypefaceResources at the same index
                    // as the tapped row, and the files are saved under the typeface root
                    // directory.
                    ResourceDownloader.downloadFile(appContext, TypefaceResources.TYPEFACE_PATHS[position],
                            TypefaceResources.getTypefaceRootDir(appContext),
                            TypefaceResources.TYPEFACE_FILE_NAMES[position],
                            TypefaceResources.TYPEFACE_FILE_NAMES[position], new DownloadListener() {
                                @Override
                                public void onStart() {
                                    fontHolder.loading.start();
                                }

                                @Override
                                public void onSuccess() {
                                    fontHolder.loading.stop();
                                    // After a successful download the new font becomes the
                                    // selection, but only onFontDownloaded is called, not
                                    // onFontSelected.
                                    selectedPosition = position;
                                    notifyDataSetChanged();
                                    if (null != listener) {
                                        listener.onFontDownloaded(position);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // A failure stops the spinner and leaves the selection
                                    // unchanged; the error dialog is best-effort like the offline
                                    // one.
                                    try {
                                        DialogHelper.create(context, "error!").show();
                                    } catch (Exception e) {

                                    }

                                    fontHolder.loading.stop();
                                }
                            });
                }
            }
        });
        // Holders are recycled, so the else branch must clear the background with 0, or a reused
        // view would keep an old highlight.
        if (selectedPosition == position) {
            fontHolder.image.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            fontHolder.image.setBackgroundResource(0);
        }
    }

    @Override
    public final int getItemCount() {
        return fontResIds.length;
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RotateLoading loading;

        public FontViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.font_panel_view);
            loading = (RotateLoading) itemView.findViewById(R.id.loading);
        }
    }

    public final void clearSelection() {
        if (fontResIds == null) return;

        final int oldPos = -1;
        final int newPos = fontResIds.length - 1;
        if (oldPos > newPos) return;

        // Rebinding only when something was selected avoids a needless full refresh when the list
        // is already clear.
        if (-1 != selectedPosition) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }
}
