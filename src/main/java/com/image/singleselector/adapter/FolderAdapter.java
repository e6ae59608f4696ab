/*
 * Binds a list of albums to folder rows in a RecyclerView, each row showing the album name, a
 * count phrase and a cover loaded with Glide from the first item's file. Row 0 is special: its
 * count and cover come from the shared AlbumHolder.favoriteImages list instead of its own images,
 * and it shows an extra label and a favorite tag that other rows hide. Tapping a row stores its
 * adapter position in selectedIndex, redraws every row, then passes the tapped Album to the
 * registered OnFolderSelectListener, if one is set.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.image.singleselector.R;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Album;
import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public final class FolderAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so the anonymous click handler in onBindViewHolder can read it; null means
     * taps only update selectedIndex.
     */
    OnFolderSelectListener listener;
    /**
     * Position of the last tapped row; the constructor sets it from the caller only when
     * selectable is true, and each tap overwrites it.
     */
    int selectedIndex = 0;
    private Context context;
    /**
     * Kept by reference from the constructor; null is allowed and getItemCount then reports zero
     * rows.
     */
    private ArrayList<Album> folders;
    private LayoutInflater inflater;
    private boolean selectable;

    public FolderAdapter(Context context, ArrayList<Album> albums, boolean selectable, int selectedIndex) {
        this.context = context;
        this.folders = albums;
        this.inflater = LayoutInflater.from(this.context);
        this.selectable = selectable;
        // With selection disabled the caller's index is ignored and selectedIndex starts at 0.
        if (this.selectable) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = 0;
        }
    }

    @Override
    public final int getItemCount() {
        if (this.folders == null) {
            return 0;
        }
        return this.folders.size();
    }

    public final void setOnFolderSelectListener(OnFolderSelectListener selectListener) {
        this.listener = selectListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new FolderHolder(this.inflater.inflate(R.layout.single_adapter_folder, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FolderHolder folderHolder = (FolderHolder) holder;
        final Album album = folders.get(position);
        ArrayList<Image> imagesForAlbum;
        // Both visibilities are set in each branch because holders are recycled, so a holder last
        // used for row 0 must hide its label and tag when bound to another row.
        if (position == 0) {
            imagesForAlbum = AlbumHolder.favoriteImages;
            folderHolder.albumText.setVisibility(View.VISIBLE);
            folderHolder.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            imagesForAlbum = album.images;
            folderHolder.albumText.setVisibility(View.GONE);
            folderHolder.favoriteTag.setVisibility(View.GONE);
        }
        // The name always comes from this row's Album, even at row 0 where the images come from
        // the favorites list.
        folderHolder.nameText.setText(album.name);
        // The count wording depends on size: empty or null gives the "none" string, one gives "1 "
        // plus the single form, and five gives "5 " plus the plural form; video wording is chosen
        // only when the album name equals the all_videos string resource.
        if (imagesForAlbum == null || imagesForAlbum.isEmpty()) {
            // empty album detail
            if (album.name.equals(context.getResources().getString(R.string.all_videos))) {
                folderHolder.countText.setText(context.getResources().getString(R.string.none_video));
            } else {
                folderHolder.countText.setText(context.getResources().getString(R.string.none_picture));
            }
            // Clearing the cover stops a recycled holder from still showing another album's
            // picture.
            folderHolder.cover.setImageBitmap(null);
        } else if (imagesForAlbum.size() == 1) {
            // single item album detail
            if (album.name.equals(context.getResources().getString(R.string.all_videos))) {
                folderHolder.countText.setText(imagesForAlbum.size() + " " + context.getResources().getString(R.string.single_video));
            } else {
                folderHolder.countText.setText(imagesForAlbum.size() + " " + context.getResources().getString(R.string.single_picture));
            }
            // DiskCacheStrategy.NONE makes Glide read the cover file without storing any result in
            // its disk cache.
            Glide.with(context).load(new File(imagesForAlbum.get(0).path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(folderHolder.cover);
        } else {
            // more item album detail
            if (album.name.equals(context.getResources().getString(R.string.all_videos))) {
                folderHolder.countText.setText(imagesForAlbum.size() + " " + context.getResources().getString(R.string.more_video));
            } else {
                folderHolder.countText.setText(imagesForAlbum.size() + " " + context.getResources().getString(R.string.more_picture));
            }
            Glide.with(context).load(new File(imagesForAlbum.get(0).path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(folderHolder.cover);
        }
        folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows any shifts in the list since the row was bound.
                selectedIndex = folderHolder.getAdapterPosition();
                // Redraws every row, not only the tapped one.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFolderSelected(album);
                }
            }
        });
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(Album album);
    }

    /**
     * Looks up the row's child views once so each bind reuses them.
     */
    static final class FolderHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView nameText;
        TextView countText;
        LinearLayout albumText;
        ImageView favoriteTag;

        public FolderHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_image);
            nameText = (TextView) view.findViewById(R.id.tv_folder_name);
            countText = (TextView) view.findViewById(R.id.tv_folder_size);
            albumText = (LinearLayout) view.findViewById(R.id.album_text);
            favoriteTag = (ImageView) view.findViewById(R.id.favorite_tag);
        }
    }
}
