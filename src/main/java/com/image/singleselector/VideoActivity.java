/*
 * Plays a local video file, whose path arrives in the "saved_media_file" intent extra, through
 * ExoPlayer on a SurfaceView that spans the screen width. The controls are wired to listener
 * classes that each receive this activity. onCreate sizes the frame from the aspect ratio of a
 * decoded frame, then builds and prepares the player; surfaceCreated attaches the surface and
 * starts from zero. A Handler loop keeps the position text and seek bar in step while the video
 * plays, and the completed, ended and atStart flags decide what the end-of-video state, onPause
 * and onResume do. showShootDialog grabs a frame near the current time, writes it as a JPEG under
 * DCIM, registers it with the media store, and deletes it when the dialog closes unless it was
 * shared.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.dialog.DialogHelper;
import com.base.common.util.MediaUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Acts as its own surface callback and player listener, so the surface lifecycle and playback
 * state changes both act on the same fields of this instance.
 */
public class VideoActivity extends AppCompatActivity  implements SurfaceHolder.Callback, Player.EventListener {

    private FrameLayout videoFrame;
    /**
     * The raw extra string serves two readers: MediaMetadataRetriever takes it as a path and
     * ExoPlayer takes it parsed as a Uri, so it has to be readable in both forms.
     */
    String mediaPath;
    private SurfaceView surfaceView;
    private Uri mediaUri;

    /**
     * Pixel size of the first decoded frame; the two values are used only for their ratio, which
     * sets the frame height.
     */
    float videoWidth;
    float videoHeight;

    // 播放器
    SimpleExoPlayer player;

    // 时间的年-月-日时-分-秒格式
    SimpleDateFormat fullDateFormat;

    /**
     * Formats a millisecond offset as minutes and seconds; without the UTC zone, Date would shift
     * the offset by the local zone and show the wrong minutes.
     */
    SimpleDateFormat timeFormat;

    //取消和播放按钮
    private ImageView cancelButton;
    private ImageView infoButton;
    ImageView playButton;
    ImageView loopButton;
    private ImageView shootButton;

    //进度条
    private SeekBar seekBar;

    private TextView positionText;

    private TextView durationText;

    TextView speed05Text;
    TextView speed075Text;
    TextView speed1Text;
    TextView speed125Text;
    TextView speed15Text;
    TextView speed2Text;

    /**
     * Set back to true each time this class restarts playback from position zero.
     */
    boolean atStart = true;

    /**
     * True once playback reached the end without restarting; while it is set, onPause leaves the
     * player alone and onResume restarts from zero.
     */
    boolean completed;
    /**
     * When true, reaching the end seeks back to zero and keeps playing instead of stopping, which
     * gives looping.
     */
    boolean ended;

    String detailSize;
    String detailDateTaken;
    String detailName;
    String detailPath;

    long detailDuration;

    // 格式化对象，用作拍照当前时刻保存的文件名
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    // 是否有分享当前播放时刻针对图片拍照的图片，如果没分享，则将保存的文件删除
    boolean shared = false;

    // 拍下来或者分享下去的图片的本地路径
    String shootPath;

    // 播放器处理进度变换
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one handled. Each tick reposts itself after 1 ms, so the
            // display refreshes continuously until removeMessages(0) elsewhere breaks the chain or
            // the player is released.
            switch(msg.what) {
                case 0:
                    //在视频每次播放的时候更新进度条的进度信息
                    if(player != null) {
                        long time = player.getCurrentPosition();
                        // Hours are prefixed by hand because mm wraps at 60. Example: 3725000 ms
                        // gives 3725000 / 3600000 = 1, so "1:" plus "02:05" makes "1:02:05"; 65000
                        // ms gives no prefix and "01:05".
                        positionText.setText((time >= 3600000 ? time / 3600000 + ":" : "") + timeFormat.format(new Date(time)));
                        // The seek bar max is set from the duration in the same milliseconds, so
                        // position and max share one scale.
                        seekBar.setProgress((int) time);
                        // Clearing pending ticks before reposting keeps at most one tick queued,
                        // so extra starts never multiply the loop.
                        progressHandler.removeMessages(0);
                        progressHandler.sendEmptyMessageDelayed(0, 1);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 重置播放结束状态，供其他监听器调用
    static boolean clearCompleted(VideoActivity activity) {
        // Always returns false after clearing the flag, so the return value says nothing about the
        // earlier state.
        activity.completed = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any exception during setup, such as a frame that fails to decode, finishes the activity
        // instead of leaving a half-built screen.
        try {
            super.onCreate(savedInstanceState);

            // 界面布局
            setContentView(R.layout.activity_video);

            // 获取要播放的视频文件路径
            mediaPath = getIntent().getStringExtra("saved_media_file");
            mediaUri = Uri.parse(mediaPath);

            // 播放内容区域
            videoFrame = (FrameLayout)findViewById(R.id.video_frame);
            // 播放器界面
            surfaceView = (SurfaceView)findViewById(R.id.surface_view);

            // 年-月-日 时:分:秒 格式
            fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // 文本时间显示格式
            timeFormat = new SimpleDateFormat("mm:ss");
            // UTC makes a Date of N milliseconds format as elapsed time; for example, 0 shows
            // "00:00" in every device zone.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // 关闭按钮
            cancelButton = (ImageView)findViewById(R.id.btn_cancel);

            // 信息查看按钮
            infoButton = (ImageView)findViewById(R.id.btn_info);

            // 播放按钮
            playButton = (ImageView)findViewById(R.id.btn_play);

            loopButton = (ImageView)findViewById(R.id.btn_loop);

            // 拍照按钮
            shootButton = (ImageView)findViewById(R.id.btn_shoot);

            // 播放进度条
            seekBar = (SeekBar)findViewById(R.id.video_sb);

            // 当前播放位置
            positionText = (TextView)findViewById(R.id.video_position_text);

            // 视频总时长
            durationText = (TextView)findViewById(R.id.video_duration_text);

            // 播放倍数控制：0.5,0.75,1,1.25,1.5,2
            speed05Text = (TextView)findViewById(R.id.speed_0_5);
            speed075Text = (TextView)findViewById(R.id.speed_0_75);
            speed1Text = (TextView)findViewById(R.id.speed_1);
            speed125Text = (TextView)findViewById(R.id.speed_1_25);
            speed15Text = (TextView)findViewById(R.id.speed_1_5);
            speed2Text = (TextView)findViewById(R.id.speed_2);

            // 按视频宽高比例设置播放区域大小，宽度为屏幕宽度
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            final String videoUri = mediaPath;
            // The retriever needs a readable local path here; if it fails, the exception reaches
            // the catch below and the activity finishes.
            retr.setDataSource(videoUri);
            // With no arguments the retriever picks a frame of its own choosing; a null result
            // makes getWidth throw, which also ends in finish().
            Bitmap bitmap = retr.getFrameAtTime();
            retr.release();
            videoWidth = bitmap.getWidth() * 1f;
            videoHeight = bitmap.getHeight() * 1f;
            // Example: a 1920 by 1080 frame gives 1080 / 1920 = 0.5625, and on a 1080 px wide
            // screen the frame becomes 1080 by Math.round(607.5) = 608 px.
            float prop = videoHeight / videoWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth();
            params.height = Math.round(ScreenUtils.getScreenWidth() * prop);
            videoFrame.setLayoutParams(params);

            // 设置视频播放器相关
            surfaceView.getHolder().addCallback(this);

            // 创建播放器
            player = new SimpleExoPlayer.Builder(this).build();

            // 数据源工厂
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            // 创建视频数据源
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaUri);
            // 准备播放
            player.prepare(videoSource);
            // 监听播放器事件
            player.addListener(this);

            // 关闭按钮处理
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 销毁当前界面
                    finish();
                    // 关闭播放器的退出动画
                    overridePendingTransition(0, R.anim.activity_out);
                }
            });

            // info点击
            infoButton.setOnClickListener(new VideoInfoListener(this));

            // 播放按钮处理
            playButton.setOnClickListener(new PlayPauseListener(this));

            // 循环播放处理
            loopButton.setOnClickListener(new LoopToggleListener(this));

            // 拍照按钮处理
            shootButton.setOnClickListener(new ShootButtonListener(this));

            // 进度条处理
            seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));

            // 倍速按钮处理
            speed05Text.setOnClickListener(new Speed05Listener(this));
            speed075Text.setOnClickListener(new Speed075Listener(this));
            speed1Text.setOnClickListener(new Speed1Listener(this));
            speed125Text.setOnClickListener(new Speed125Listener(this));
            speed15Text.setOnClickListener(new Speed15Listener(this));
            speed2Text.setOnClickListener(new Speed2Listener(this));

            // 去掉窗口背景
            getWindow().setBackgroundDrawable(null);
        } catch (Exception ex) {
            // Any failure in setup closes the screen right away; the player may already exist at
            // this point, and onDestroy releases it.
            finish();
        }
    }

    /**
     * Surface 创建后绑定播放器并从头开始播放
     * @param surfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player is null after onPlayerError or onDestroy has released it, or when onCreate
        // failed before building it.
        if(player != null) {
            player.setVideoSurface(surfaceHolder.getSurface());
            // Every time a surface is created, playback restarts at zero; this also happens when
            // the surface is recreated after the activity comes back.
            player.seekTo(0);
            player.setPlayWhenReady(true);
            // Shows 00:00 at once, because the tick loop that updates this text only starts at
            // STATE_READY.
            positionText.setText(timeFormat.format(new Date(0)));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * 播放出错
     * @param error
     */
    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // 停止播放，并弹提示框
        releasePlayer();
        // The player is released first, so later lifecycle callbacks see null and skip their
        // player calls.
        DialogHelper.create(this, "error").show();
    }

    /**
     * 播放状态的改变：3 为就绪，4 为播放结束
     * @param playbackState
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_READY can arrive more than once, for example after each seek; each time the max,
        // progress and texts are reset and the tick loop is started again.
        switch (playbackState) {
            case Player.STATE_READY:
                if(player != null) {
                    long duration = player.getDuration();
                    long time = player.getCurrentPosition();
                    positionText.setText((time >= 3600000 ? time / 3600000 + ":" : "") + timeFormat.format(new Date(time)));
                    durationText.setText((duration >= 3600000 ? duration / 3600000 + ":" : "") + timeFormat.format(new Date(duration)));
                    // The millisecond duration is cast to int, which holds values up to about 24.8
                    // days.
                    seekBar.setMax((int) duration);
                    seekBar.setProgress((int) time);
                    // 开始定时更新进度条
                    progressHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            case Player.STATE_ENDED:
                // With ended set, the end of the video loops back to zero. Otherwise completed is
                // set, and the loop is stopped 100 ms later, so the ticks still running can draw
                // the final position first.
                if(ended) {
                    if (player != null) {
                        player.seekTo(0);
                        player.setPlayWhenReady(true);
                    }
                    if (null != playButton) {
                        playButton.setImageResource(R.drawable.video_play);
                    }
                    atStart = true;
                    completed = false;
                } else {
                    if (null != playButton) {
                        playButton.setImageResource(R.drawable.video_pause);
                    }
                    completed = true;
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The handler is kept in a field that is never reset, so this check
                            // never fails in practice.
                            if (progressHandler != null) {
                                progressHandler.removeMessages(0);
                            }
                        }
                    }, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从另外一个activity回退到该activity生命周期的方法
     */
    @Override
    protected void onRestart() {
        // 在调用onStop之后这个界面再由显示到用户前做的一些操作的回调方法
        super.onRestart();
        // 释放播放器
        releasePlayer();
        // 重新创建播放器
        player = new SimpleExoPlayer.Builder(this).build();

        // 数据源工厂
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        // 创建视频数据源
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaUri);
        // The new player is prepared and re-listened exactly as in onCreate; the old one was
        // released above, so only one player ever reports to this activity.
        player.prepare(videoSource);
        player.addListener(this);

        // 播放
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        // The player attaches to the holder's current surface here, instead of waiting for
        // surfaceCreated.
        player.seekTo(0);
        player.setPlayWhenReady(true);
        // Flags are reset here, so onResume, which runs next, takes its not-completed branch and
        // only sets playWhenReady again.
        atStart = true;
        completed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume under the same page name.
        MobclickAgent.onPageEnd("VideoActivity");
        MobclickAgent.onPause(this);
        try {
            // After completion the player is already stopped at the end, so only an unfinished
            // video is paused.
            if (!completed) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.video_pause);
                }
            }
        } catch (java.lang.OutOfMemoryError error) {
            // An OutOfMemoryError while pausing or setting the image is swallowed, so the pause
            // step is simply skipped.
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoActivity");
        MobclickAgent.onResume(this);
        // A finished video starts over from zero; an unfinished one resumes where it was paused.
        if (completed) {
            if (player != null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
            atStart = true;
            completed = false;
            if (null != playButton) {
                playButton.setImageResource(R.drawable.video_play);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (null != playButton) {
                playButton.setImageResource(R.drawable.video_play);
            }
        }
    }

    /**
     * onDestroy 是一个activity的清除资源的周期回调，对应于onCreate
     */
    @Override
    public void onDestroy() {
        // Besides releasing the player, any queued tick is removed, so the handler keeps no
        // pending work for this destroyed activity.
        super.onDestroy();
        // 释放播放器
        releasePlayer();
        mediaUri = null;
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        if(player != null) {
            // Setting the field to null afterward is what makes every null check elsewhere skip
            // the released player.
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * 播放界面返回按钮流程处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button, with the same exit animation; returning true stops
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 销毁当前界面
            finish();
            // 关闭播放器的退出动画
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 存在底部导航栏时，将导航栏颜色设为黑色
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            boolean find = false;
            ViewGroup vp = (ViewGroup)getWindow().getDecorView();
            if (vp != null) {
                // Looks through the decor view's direct children for one whose resource entry name
                // is navigationBarBackground; the -1 id, View.NO_ID, is skipped before it can
                // reach getResourceEntryName.
                for (int i = 0; i < vp.getChildCount(); i++) {
                    vp.getChildAt(i).getContext().getPackageName();
                    if (vp.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                        find = true;
                        break;
                    }
                }
            }
            // The bar color is set only when such a view was found and the platform is Lollipop or
            // newer.
            if (!find || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            com.blankj.utilcode.util.BarUtils.setNavBarColor(this, Color.BLACK);
        }
    }

    /**
     * 截取当前的帧当成图片，并弹出成图对话框
     * @param path 视频文件路径
     * @param timeMillis 播放到的毫秒数
     */
    public final void showShootDialog(final String path, long timeMillis) {
        // Every failure in building the dialog is swallowed, so the capture button then does
        // nothing visible.
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            // The retriever takes microseconds, so 2500 ms becomes 2500000. OPTION_CLOSEST_SYNC
            // picks the nearest sync frame, which may differ from the frame on screen.
            final Bitmap image = retr.getFrameAtTime(timeMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            retr.release();
            // If no frame can be decoded, nothing is shown and nothing is saved.
            if (image == null) {
                return;
            }
            // 成图界面
            View view = View.inflate(this, R.layout.dialog_shoot, null);
            // 成图的图片
            final ImageView shootImage = (ImageView)view.findViewById(R.id.shoot_image);
            // 删除图片
            ImageView deleteButton = (ImageView)view.findViewById(R.id.shoot_delete);
            // 保存图片
            ImageView saveButton = (ImageView)view.findViewById(R.id.shoot_save);
            // 分享图片
            ImageView shareButton = (ImageView)view.findViewById(R.id.shoot_share);
            // 提示框
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 将对话框标题下方的分割线设为透明
            View titleDivider = dialog.findViewById(this.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
            shootImage.setImageBitmap(image);
            // 删除成图
            deleteButton.setOnClickListener(new ShootDeleteListener(this, dialog));
            // 保存成图到手机
            saveButton.setOnClickListener(new ShootSaveListener(this, dialog));
            // 分享成图
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 待会是要删掉文件还是要保持这个文件的
                    shared = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // shootPath is assigned by the runnable posted 200 ms after the dialog
                        // shows; until then it is null, and the exception skips to the catch and
                        // then to the broadcast.
                        File file = new File(shootPath);
                        if (file.exists() && file.isFile()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("image/*");
                                String filePath = file.getAbsolutePath();
                                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                    Uri baseUri = Uri.parse("content://media/external/images/media");
                                    cursor.close();
                                    Uri externalUri = Uri.withAppendedPath(baseUri, id + "");
                                    intent.putExtra(Intent.EXTRA_STREAM, externalUri);
                                } else {
                                    if (file.exists()) {
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.DATA, filePath);
                                        Uri externalUri = VideoActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        intent.putExtra(Intent.EXTRA_STREAM, externalUri);
                                    }
                                }
                            }
                            else {
                                intent.setType("image/*");
                                // 附件，传输二进制文件
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        // 主题
                        intent.putExtra(Intent.EXTRA_SUBJECT, VideoActivity.this.getResources().getString(R.string.image_share));
                        // 分享
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // The chooser is started with a new-task flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 跳入有APP可以处理这个事务的选择界面
                        VideoActivity.this.startActivity(Intent.createChooser(intent, VideoActivity.this.getResources().getString(R.string.image_share)));
                    } catch (Exception ignored) {

                    }
                    // The broadcast goes out whether or not sharing succeeded, and carries
                    // shootPath as it stands at this moment.
                    Intent intent = new Intent();
                    intent.setAction("refresh_video_shoot_image");
                    intent.putExtra("video_shoot_image_path", VideoActivity.this.shootPath);
                    // 局部广播，只限制在app内部发送的广播
                    LocalBroadcastManager.getInstance(VideoActivity.this).sendBroadcast(intent);
                    // 退出对话框
                    dialog.dismiss();
                }
            });
            // 监听dialog消失
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // 如果没有分享图片，则将保存的图片文件删除
                    if (!shared) {
                        try {
                            File file = new File(shootPath);
                            if (file.exists()) {
                                String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
                                // Queries every image row and compares each DATA value to the
                                // path; the first match is deleted by its _id, and the scan stops
                                // there.
                                Cursor cursor = VideoActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                if (null != cursor) {
                                    while (cursor.moveToNext()) {
                                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                        String etPath = cursor.getString(index);
                                        if (etPath != null && etPath.equals(file.getPath())) {
                                            int index2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                            String id = cursor.getString(index2);
                                            VideoActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                            break;
                                        }
                                    }
                                    cursor.close();
                                }
                                // A scan of the path is requested before the file is deleted; the
                                // scanner connects on its own, after this call returns.
                                new VideoActivity.MediaScanner(VideoActivity.this.getApplicationContext(), file.getPath());
                                file.delete();
                            }
                        } catch (Exception ignored) {
                            return;
                        }
                    } else {
                        shared = false;
                    }
                }
            });
            try {
                // 以上属性设置好了，显示对话框
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Example: on a 1080 px wide screen at density 3, 30 dp is 90 px, so the dialog is
                // 990 px wide.
                lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER_VERTICAL;
                // Back cancels the dialog, and through the dismiss listener may delete the file; a
                // tap outside does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(lp);
            } catch (Exception ignored) {

            }
            // The save runs 200 ms after the dialog shows, posted to the UI thread; shootPath
            // stays unset until it runs.
            VideoActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 获取应用包名
                    String packageName = VideoActivity.this.getPackageName();
                    // 按包名确定图片保存目录，其他包名存入相机目录
                    String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                    // The default folder is DCIM/Camera. Certain package names choose their own
                    // DCIM subfolder instead, unless MediaUtil.savesInCameraFolder() returns true.
                    if ("com.galaxyx.s20camera".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s9 camera";
                        }
                    } else if ("com.camera.x".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera X";
                        }
                    } else if ("com.camerahd.camerax".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "mix camera";
                        }
                    } else if ("com.zensatra.s20galaxy".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ultra S20 camera";
                        }
                    } else if ("com.galaxyx.s20camera".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "one hw camera";
                        }
                    } else if ("com.galaxyx.s20camera".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "cool mi camera";
                        }
                    } else if ("com.galaxyx.s20camera".equals(packageName)) {
                        if (MediaUtil.savesInCameraFolder()) {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "os13 camera";
                        }
                    }
                    // 先创建文件夹
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 文件名
                    File finalImageFile = new File(file, "IMG_" + fileNameFormat.format(new Date()) + ".jpg");
                    shootPath = finalImageFile.getAbsolutePath();
                    // 保存到手机
                    try {
                        FileOutputStream fo = new FileOutputStream(shootPath);
                        // Quality 100 is the highest JPEG setting; the stream is flushed and
                        // closed before the file is registered.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                        fo.flush();
                        fo.close();
                        // 写入媒体库并通知扫描，使图库能看到该图片
                        Context context = VideoActivity.this.getApplicationContext();
                        String imagePath = shootPath;
                        // Guards the media store insert; the file is already written even when
                        // this returns.
                        if (TextUtils.isEmpty(imagePath) || context == null) {
                            return;
                        }
                        ContentValues values = new ContentValues(2);
                        int dotIndex;
                        String extension;
                        // Takes the text after the last dot as the extension; ".../IMG_x.jpg"
                        // gives "jpg" and so "image/jpg". A path without an extension falls back
                        // to "image/jpeg".
                        if (imagePath != null && imagePath.length() > 0 && (dotIndex = imagePath.lastIndexOf('.')) >= 0 && dotIndex < imagePath.length() - 1) {
                            extension = imagePath.substring(dotIndex + 1);
                        } else {
                            extension = "";
                        }
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (TextUtils.isEmpty(extension) ? "jpeg" : extension));
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        // The row is inserted first and a scan is requested next, so galleries can
                        // list the image.
                        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        new VideoActivity.MediaScanner(context, imagePath);
                    } catch (Exception ignored) {

                    }
                }
            }, 200);
        } catch (Exception e) {

        }
    }

    /**
     * Requests a scan of one file: the constructor connects, the connected callback starts the
     * scan, and completion disconnects. Creating the object is all it takes to start the sequence.
     */
    public static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScanner(Context context, String filePath) {
            this.filePath = filePath;
            connection = new MediaScannerConnection(context, this);
            // connect() returns at once; onMediaScannerConnected follows later, and only then does
            // the scan start.
            connection.connect();
        }

        private MediaScannerConnection connection;
        private String filePath;

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String s, Uri uri) {
            // Disconnects after the single scan, so each instance serves exactly one file.
            connection.disconnect();
        }
    }
}
