package com.image.singleselector.data;

import android.app.Activity;
import android.content.Intent;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;

public class AlbumHolder {
    // Media in the "My Favorite" album
    public static ArrayList<Image> favoriteImages = new ArrayList<>();

    // Name of the album shown in the gallery
    public static String albumTitle;

    /**
     * Brings the gallery back on this album, or on the album list when the album is empty
     */
    public static void openAlbum(Activity activity, String album) {
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("album", album);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
