/*
 * Robolectric tests for the video player screen. Each test seeds a video file in the DCIM folder
 * together with its media row, then starts the activity with that file's path as an extra.
 * Playback is driven by stepping the paused main looper and sleeping in real time, because the
 * player's own threads run on the real clock. The tests check layout, play, pause, loop and seek
 * controls, the speed buttons and the details dialog. They also check the snapshot dialog's save,
 * share and delete paths, and the closing and error behaviour.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.blankj.utilcode.util.ScreenUtils;
import com.zensatra.s20galaxy.VideoHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Fixed timestamp in milliseconds written into every seeded media row. The details test
     * formats it in the default zone and compares it with what the dialog shows.
     */
    private static final long DATE_TAKEN = 1767225600000L;
    /**
     * Text colour expected on the selected speed label; every other speed label must be
     * 0xFFFFFFFF.
     */
    private static final int HIGHLIGHT = 0xFFF06761;

    /**
     * The application's resolver, taken after the media provider is registered, so the queries in
     * rows() reach that provider.
     */
    private ContentResolver resolver;
    /**
     * Clip seeded in setUp that most tests play: 160x120 and two seconds long, as the assertions
     * expect.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        // Registers the media provider under the "media" authority before anything is seeded or
        // queried.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Every test starts from this copy of the test clip, seeded under the name small.mp4.
        video = seed("small.mp4", Files.readAllBytes(new File("src/test/data/video/small.mp4").toPath()));
    }

    /** A video in the device's DCIM folder, with its media row and what the retriever reads from it. */
    private File seed(String name, byte[] content) throws Exception {
        // Files go under DCIM/video; mkdirs creates that folder on the first seed of a test.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "video/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        // The media row gets DATE_TAKEN, which the details dialog later reads back as its time.
        MediaProvider.addFile(resolver, file, DATE_TAKEN);
        VideoHost.addVideo(file);
        return file;
    }

    /** As the preview's play icon starts it; the shown surface is created. */
    private VideoActivity start(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        // The activity reads the file to play from this extra; a missing file makes it finish.
        intent.putExtra("saved_media_file", file.getPath());
        // setup() runs create, start and resume, so the views and the player exist when this
        // returns.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoHost.showSurfaces(activity);
        return activity;
    }

    /** Lets ms of the clock pass while the player's threads work. */
    private static void run(long ms) throws InterruptedException {
        // Steps in 10 ms slices, so run(250) makes 25 slices. Each slice advances the looper 10 ms
        // and sleeps 2 ms of real time.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives the player's background threads time to act, since idleFor only
            // moves the looper's clock.
            Thread.sleep(2);
        }
    }

    /** Lets the player load the file until it is ready (the duration shows). */
    private static void ready(VideoActivity activity) throws InterruptedException {
        // Polls until the duration text is filled in, up to 500 tries of about 17 ms real each.
        // The assertion below then fails with the text seen.
        for (int i = 0; i < 500 && text(activity, R.id.video_duration_text).isEmpty(); i++) {
            run(10);
            Thread.sleep(5);
        }
        assertEquals("00:02", text(activity, R.id.video_duration_text));
    }

    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(View view) {
        // Returns the resource id the drawable was built from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private List<Intent> listen() {
        final List<Intent> received = new ArrayList<>();
        // Register before the activity starts so no broadcast is missed; intents are added when
        // the main looper delivers them.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("refresh_video_shoot_image"));
        return received;
    }

    /** Taps the camera button and lets the snapshot be written; returns its dialog. */
    private static Dialog shoot(VideoActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_shoot).performClick();
        // The latest dialog is taken to be the snapshot dialog opened by the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 250 ms of clock, that is 25 slices, for the snapshot to be written before its file is
        // checked.
        run(250);
        return dialog;
    }

    private int rows(String path) {
        // Counts image rows whose DATA column equals the path: 1 once a shot is saved, 0 after it
        // is removed.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[] {path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void playsTheVideoAndStopsOrLoopsAtTheEnd() throws Exception {
        VideoActivity activity = start(video);
        View frame = activity.findViewById(R.id.video_frame);
        // The frame fills the screen width, and its height keeps the clip's 160x120 ratio. For
        // example, a width of 480 gives round(480 * 120 / 160) = 360.
        assertEquals(ScreenUtils.getScreenWidth(), frame.getLayoutParams().width);
        assertEquals(Math.round(ScreenUtils.getScreenWidth() * 120f / 160f), frame.getLayoutParams().height);

        ready(activity);
        SeekBar bar = activity.findViewById(R.id.video_sb);
        // The bar's maximum is the duration in milliseconds, 2000 for this clip.
        assertEquals(2000, bar.getMax());
        run(1200);
        assertEquals("00:01", text(activity, R.id.video_position_text));
        // Only a lower bound is checked, because the player's threads may run behind the looper's
        // clock.
        assertTrue(bar.getProgress() >= 1000);

        // A further 1500 ms of clock takes playback past the end of the two-second clip.
        run(1500);
        assertTrue(activity.completed);
        // The video_pause icon marks the stopped state; in the play-pause test it shows while
        // paused and video_play shows while playing.
        assertEquals(R.drawable.video_pause, icon(activity.playButton));
        assertEquals(2000, bar.getProgress());

        // Loop is switched on, then play is pressed after completion. 2500 ms is longer than the
        // clip, so playback must wrap around to the start.
        activity.findViewById(R.id.btn_loop).performClick();
        activity.playButton.performClick();
        run(2500);
        // the player's own thread may lag behind the clock: give it time to come round to the start
        for (int i = 0; i < 200 && activity.player.getCurrentPosition() >= 1000; i++) {
            run(10);
            Thread.sleep(10);
        }
        assertFalse(activity.completed);
        assertTrue(activity.player.getPlayWhenReady());
        assertTrue(activity.player.getCurrentPosition() < 1000);
    }

    @Test
    public void showsTimesInAHalfHourZoneAsInAnyOther() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone whose offset is not a whole number of hours. The duration must still read 00:02,
        // and the default is restored in finally so later tests see the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            VideoActivity activity = start(video);
            ready(activity);
            activity.findViewById(R.id.btn_info).performClick();
            assertEquals("Duration: 00:02", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.duration)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void closesWithTheExitAnimation() {
        VideoActivity activity = start(video);
        // Both the cancel button and the Back key below must finish the activity with activity_out
        // as its exit animation.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        activity = start(video);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void showsTheDetailsFromTheMediaProvider() throws Exception {
        VideoActivity activity = start(video);
        activity.findViewById(R.id.btn_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Name: small", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The address row is hidden for this seeded file.
        assertEquals(View.GONE, dialog.findViewById(R.id.address).getVisibility());
        // Formatted in the default zone, the same way the dialog is expected to format the media
        // row's time.
        assertEquals("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DATE_TAKEN),
                ((TextView) dialog.findViewById(R.id.time)).getText().toString());
        assertEquals("Width: 160", ((TextView) dialog.findViewById(R.id.width)).getText().toString());
        assertEquals("Height: 120", ((TextView) dialog.findViewById(R.id.height)).getText().toString());
        assertEquals("Duration: 00:02", ((TextView) dialog.findViewById(R.id.duration)).getText().toString());
        // Integer division rounds down, so a 5000-byte file shows as "Size: 4 KB".
        assertEquals("Size: " + video.length() / 1024 + " KB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        assertEquals("Path: " + video.getPath(), ((TextView) dialog.findViewById(R.id.path)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playPauseRestartAndLoopToggle() throws Exception {
        VideoActivity activity = start(video);
        ready(activity);
        ImageView play = activity.findViewById(R.id.btn_play);
        // The player is already playing once ready, so this first tap pauses it; the position must
        // then stay put over 500 ms.
        play.performClick();
        assertFalse(activity.player.getPlayWhenReady());
        assertEquals(R.drawable.video_pause, icon(play));
        run(50);
        long position = activity.player.getCurrentPosition();
        run(500);
        assertEquals(position, activity.player.getCurrentPosition());

        play.performClick();
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(R.drawable.video_play, icon(play));
        run(2500);
        assertTrue(activity.completed);

        // A tap after completion starts again from the beginning, so 300 ms later the position is
        // below 1000 and completed is false.
        play.performClick();
        assertEquals(R.drawable.video_play, icon(play));
        run(300);
        assertFalse(activity.completed);
        assertTrue(activity.player.getCurrentPosition() < 1000);

        ImageView loop = activity.findViewById(R.id.btn_loop);
        loop.performClick();
        // Each tap on the loop button flips the activity's ended field and swaps the button's
        // icon.
        assertTrue(activity.ended);
        assertEquals(R.drawable.ic_video_loop_select, icon(loop));
        loop.performClick();
        assertFalse(activity.ended);
        assertEquals(R.drawable.ic_video_loop, icon(loop));
    }

    @Test
    public void seeksWithTheBarAndSetsTheSpeed() throws Exception {
        VideoActivity activity = start(video);
        ready(activity);
        SeekBar bar = activity.findViewById(R.id.video_sb);
        bar.setProgress(1500);
        // A programmatic setProgress reports fromUser as false, so the listener is called directly
        // with true, as a user's drag would be, to make the activity seek.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        assertEquals(1500, activity.player.getCurrentPosition());

        int[] ids = {R.id.speed_0_5, R.id.speed_0_75, R.id.speed_1, R.id.speed_1_25, R.id.speed_1_5, R.id.speed_2};
        float[] speeds = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(speeds[i], activity.player.getPlaybackParameters().speed, 0f);
            for (int id : ids) {
                // After each tap, only the tapped label carries HIGHLIGHT and all the others are
                // white.
                assertEquals(id == ids[i] ? HIGHLIGHT : 0xFFFFFFFF, ((TextView) activity.findViewById(id)).getCurrentTextColor());
            }
        }
        run(500);
        assertTrue(activity.player.getCurrentPosition() >= 900);
    }

    @Test
    public void snapshotSavedIsKeptAndSentToThePreview() throws Exception {
        List<Intent> received = listen();
        VideoActivity activity = start(video);
        ready(activity);
        // Plays for 500 ms first so the snapshot is not taken at position zero.
        run(500);
        Dialog dialog = shoot(activity);
        ImageView image = dialog.findViewById(R.id.shoot_image);
        // The snapshot bitmap has the clip's full width of 160.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        File shot = new File(activity.shootPath);
        // For this build's package name, snapshots go to a named folder inside DCIM; OtherBuild
        // below checks the folder chosen for a package that is not listed.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ultra S20 camera"),
                shot.getParentFile());
        // The name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(shot.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(shot.length() > 0);
        // The media row exists before saving, which is why delete and cancel must remove it as
        // well as the file.
        assertEquals(1, rows(shot.getPath()));

        dialog.findViewById(R.id.shoot_save).performClick();
        // LocalBroadcastManager delivers through the main looper, so it is idled before the
        // received list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shot.exists());
        assertEquals(shot.getPath(), received.get(0).getStringExtra("video_shoot_image_path"));
    }

    /** The player in a build whose package name the snapshot folders don't list. */
    public static class OtherBuild extends VideoActivity {
        @Override
        public String getPackageName() {
            return "com.example.camera";
        }
    }

    @Test
    public void snapshotOfAnUnlistedBuildGoesToTheCameraFolder() throws Exception {
        // Built directly rather than through start(), because start() always launches
        // VideoActivity itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherBuild.class);
        intent.putExtra("saved_media_file", video.getPath());
        VideoActivity activity = Robolectric.buildActivity(OtherBuild.class, intent).setup().get();
        VideoHost.showSurfaces(activity);
        ready(activity);
        shoot(activity);
        File shot = new File(activity.shootPath);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                shot.getParentFile());
        assertTrue(shot.length() > 0);
    }

    @Test
    public void snapshotSharedIsSentWithActionSend() throws Exception {
        List<Intent> received = listen();
        VideoActivity activity = start(video);
        ready(activity);
        Dialog dialog = shoot(activity);
        File shot = new File(activity.shootPath);

        dialog.findViewById(R.id.shoot_share).performClick();
        // Sharing dismisses the dialog and keeps the file, sends the same refresh broadcast as
        // saving, and starts a chooser around the send intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content Uri that resolves, through the media provider, to the
        // snapshot's path.
        try (Cursor cursor = resolver.query(stream, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(shot.getPath(), cursor.getString(0));
        }
        assertFalse(dialog.isShowing());
        assertTrue(shot.exists());
        assertEquals(shot.getPath(), received.get(0).getStringExtra("video_shoot_image_path"));
    }

    @Test
    public void snapshotDeletedOrClosedWithoutSavingIsRemoved() throws Exception {
        VideoActivity activity = start(video);
        ready(activity);
        Dialog dialog = shoot(activity);
        File shot = new File(activity.shootPath);
        assertTrue(shot.exists());
        dialog.findViewById(R.id.shoot_delete).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(shot.exists());
        assertEquals(0, rows(shot.getPath()));

        // A second shot from the same activity sets a new shootPath.
        dialog = shoot(activity);
        shot = new File(activity.shootPath);
        assertTrue(shot.exists());
        // Dialog.cancel delivers its cancel message through the looper, so the idle below lets the
        // cancel handling delete the file and its row.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shot.exists());
        assertEquals(0, rows(shot.getPath()));
    }

    @Test
    public void playerErrorReleasesThePlayerAndSaysSo() throws Exception {
        // the retriever reads the headers, but the sample table the player needs is broken
        byte[] content = Files.readAllBytes(video.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so the index found in the string is also
        // the byte index in content.
        String text = new String(content, "ISO-8859-1");
        int stco = text.indexOf("stco");
        content[stco] = 'x';
        VideoActivity activity = start(seed("broken.mp4", content));
        // Waits, up to 500 tries, for the activity to clear its player after the failure.
        for (int i = 0; i < 500 && activity.player != null; i++) {
            run(10);
            Thread.sleep(5);
        }
        assertNull(activity.player);
        // On a player error the screen stays open and shows an "error" toast instead of closing.
        assertFalse(activity.isFinishing());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrUnreadableFileClosesTheScreen() throws Exception {
        // A path with no file behind it finishes the activity during setup, before any player is
        // created.
        VideoActivity activity = start(new File(video.getParentFile(), "missing.mp4"));
        assertTrue(activity.isFinishing());
        assertNull(activity.player);

        // A file that has a media row but holds text rather than video closes the screen the same
        // way.
        activity = start(seed("notes.mp4", "not a video".getBytes("US-ASCII")));
        assertTrue(activity.isFinishing());
        assertNull(activity.player);
    }
}
