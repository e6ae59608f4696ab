/*
 * Toggles the image or video at the banner's current position in the shared AlbumHolder favorites
 * list, matched by path. It first scans the media store for the row with the same path to read
 * date added, and for .mp4 paths also duration. If a favorite with that path exists it is removed;
 * otherwise a new Image is added, onFavoriteAdded runs and a confirmation dialog is shown. The
 * button icon and isFavorite follow each change. Exceptions in the body are caught and dropped, so
 * the click time is then still recorded.
 */
package com.image.singleselector;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.base.common.dialog.DialogHelper;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class PreviewFavoriteListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	PreviewFavoriteListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	// 收藏功能按钮
	@Override
	public final void onClick(View v) {
		// 判断点击间隔，防止连续点击
		long currentTimeMillis = System.currentTimeMillis();
		// Debounced by the activity's shared lastClickTime, with a 500 ms window.
		if (currentTimeMillis - this.activity.lastClickTime <= 500L) return;
		
		try {
			MobclickAgent.onEvent(this.activity, "gallery_clikc_collect");
			Image image = new Image();
			int position = this.activity.bannerLayoutManager.currentPosition;
			// A position outside the path list changes nothing.
			if (position >= 0 && position < this.activity.imagePaths.size()) {
				// currentPath on the activity is updated to the item being toggled.
				this.activity.currentPath = this.activity.imagePaths.get(position);
				image.path = this.activity.currentPath;
				int index = 0;
				// Any path containing ".mp4" is treated as a video and read from the video table.
				// Other paths use the image table, with duration 0.
				if (this.activity.currentPath.contains(".mp4")) {
					long dateAdded = 0;
					long duration = 0;
					String[] projection = new String[]{"_data", "duration", "date_added"};
					// The whole external video table is scanned without a selection. If several
					// rows match, the last one's values remain. With no match or a null cursor,
					// both values stay 0.
					Cursor cursor = this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					File file = new File(this.activity.currentPath);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(file.getPath())) {
								dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
								duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
							}
						}
						cursor.close();
					}
					
					// A linear search by path: a match removes that entry and returns, and
					// reaching size with no match adds the item.
					if (AlbumHolder.favoriteImages.size() > 0) {
						int size = AlbumHolder.favoriteImages.size();
						while (true) {
							if (index < size) {
								if (!AlbumHolder.favoriteImages.get(index).path.equals(this.activity.currentPath)) {
									++index;
									continue;
								} else {
									// 已收藏则取消收藏
									AlbumHolder.favoriteImages.remove(index);
									this.activity.favoriteButton.setImageResource(R.drawable.ic_favorite_default);
									this.activity.isFavorite = false;
									return;
								}
							} else {
								image.dateAdded = dateAdded;
								image.duration = duration;
								AlbumHolder.favoriteImages.add(image);
								this.activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
								this.activity.isFavorite = true;
								this.activity.onFavoriteAdded();
								DialogHelper.create(this.activity, "Added to \"My Favorites\" folder").show();
								break;
							}
						}
					} else {
						image.dateAdded = dateAdded;
						image.duration = duration;
						AlbumHolder.favoriteImages.add(image);
						this.activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
						this.activity.isFavorite = true;
						this.activity.onFavoriteAdded();
						DialogHelper.create(this.activity, "Added to \"My Favorites\" folder").show();
					}
				} else {
					String[] projection = new String[]{"_data", "date_added"};
					// The whole external image table is scanned. The last matching row sets
					// dateAdded, which stays 0 if none matches.
					Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					File file = new File(this.activity.currentPath);
					long dateAdded = 0;
					if (cursor != null) {
						while (cursor.moveToNext()) {
							if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(file.getPath())) {
								dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
							}
						}
						cursor.close();
					}
					
					// Same search as for videos: a match un-favorites the item, and no match adds
					// it.
					if (AlbumHolder.favoriteImages.size() > 0) {
						int size = AlbumHolder.favoriteImages.size();
						while (true) {
							if (index < size) {
								if (!AlbumHolder.favoriteImages.get(index).path.equals(this.activity.currentPath)) {
									++index;
									continue;
								} else {
									// 已收藏则取消收藏
									AlbumHolder.favoriteImages.remove(index);
									this.activity.favoriteButton.setImageResource(R.drawable.ic_favorite_default);
									this.activity.isFavorite = false;
									return;
								}
							} else {
								image.dateAdded = dateAdded;
								// Images carry no duration.
								image.duration = 0;
								AlbumHolder.favoriteImages.add(image);
								this.activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
								this.activity.isFavorite = true;
								this.activity.onFavoriteAdded();
								DialogHelper.create(this.activity, "Added to \"My Favorites\" folder").show();
								break;
							}
						}
					} else {
						image.dateAdded = dateAdded;
						image.duration = 0;
						AlbumHolder.favoriteImages.add(image);
						this.activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
						this.activity.isFavorite = true;
						this.activity.onFavoriteAdded();
						DialogHelper.create(this.activity, "Added to \"My Favorites\" folder").show();
					}
				}
			}
		} catch (Exception ex) {
		}
		
		// Not reached when an existing favorite is removed, since that branch returns.
		this.activity.lastClickTime = System.currentTimeMillis();
	}
}
