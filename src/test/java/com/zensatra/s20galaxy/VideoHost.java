// Stand-in for the device's part in showing a video: the media retriever's answers and the SurfaceView callbacks.
package com.zensatra.s20galaxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/**
 * Stand-in for the device's part in showing a video, which the host does not have: what the media
 * retriever answers for a video file (its duration, width and height read from the file itself, and a
 * plain frame of that size at each millisecond), and the surface callbacks the window system fires
 * when a SurfaceView is shown. The start and the tests call it.
 */
public final class VideoHost {

    /**
     * Only static methods; never instantiated.
     */
    private VideoHost() {
    }

    /** Registers with the media retriever what it reads from this video; nothing for a file it cannot read. */
    public static void addVideo(File file) {
        // Index 0 is read as the duration in ms, 1 and 2 as the width and height.
        long[] header = MediaProvider.readMovieHeader(file);
        // Zero width or height means the file is not taken as a video; the retriever then has
        // nothing for that path.
        if (header[1] == 0 || header[2] == 0) {
            return;
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header[0]));
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header[1]));
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header[2]));
        // One bitmap is shared by every registered time.
        Bitmap frame = Bitmap.createBitmap((int) header[1], (int) header[2], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        // the host's retriever answers only the exact times asked: getFrameAtTime() asks for 1 us,
        // getFrameAtTime(us, option) for a position in whole milliseconds
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        // Inclusive of the end, so a 10 000 ms video adds 10 001 entries, plus the 1 us one.
        for (long ms = 0; ms <= header[0]; ms++) {
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
    }

    /** Fires surfaceCreated and surfaceChanged on each shown SurfaceView of the activity. */
    public static void showSurfaces(Activity activity) {
        showSurfaces(activity.getWindow().getDecorView());
    }

    private static void showSurfaces(View view) {
        // Hidden subtrees get no callbacks.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            // Created before changed, as on a device; the size is the view's laid-out size, 0 if
            // it is not laid out.
            holder.emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showSurfaces(group.getChildAt(i));
            }
        }
    }
}
