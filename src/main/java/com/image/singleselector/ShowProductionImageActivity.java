/*
 * Shows a list of media files as full-screen horizontal cards and acts on whichever card
 * bannerLayoutManager.currentPosition points at. onCreate reads the paths and start position from
 * the Intent, wires the buttons to listener objects that each receive this activity, and checks
 * which share targets are installed. Whenever the position or the list changes, refreshIndex,
 * refreshMenu and refreshDetails are called together so the counter, the favorite and edit
 * buttons, currentPath and the cached detail fields match the card. Files added elsewhere come in
 * through onActivityResult or a local broadcast and are inserted at index 0 by addImageFirst,
 * which also sets imagesChanged.
 */
package com.image.singleselector;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.UI.RateStar.RateStarDialog;
import com.image.singleselector.adapter.PreviewAdapter;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Image;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;

/**
 * 成图预览：全屏卡片左右滑动，底部菜单收藏、分享、编辑、删除、详情
 */
public class ShowProductionImageActivity extends AppCompatActivity {

    // 上次点击时间，防止连续点击
    long lastClickTime;

    Random random = new Random();

    // 预览的媒体文件路径
    ArrayList<String> imagePaths;

    // 当前卡片的文件路径
    String currentPath;

    // 要删除的文件
    File currentFile;

    // 当前卡片位置
    CardPositionHelper bannerLayoutManager = new CardPositionHelper();

    // 卡片列表
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PreviewAdapter imageAdapter;

    private TextView indexText;
    ImageView favoriteButton;
    private View editButton;

    // 当前卡片是否已收藏
    boolean isFavorite;

    // 是否删除或新增了图片，返回相册时要刷新
    boolean imagesChanged;

    // 打开预览时的相册
    String currentAlbum;

    // 分享面板和广告位
    View shareLayout;
    View adView;
    View secondaryAdView;
    boolean isAdHidden;

    // 分享目标应用是否已安装
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean isLinkedinInstalled;

    // 只读取图片宽高
    BitmapFactory.Options bitmapOptions;

    // 详情对话框的数据
    String detailWidth;
    String detailHeight;
    String detailName;
    String detailDateTaken;
    String detailSize;
    String detailPath;
    String detailAddress;
    long detailDuration;

    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set to UTC in onCreate, so a duration in milliseconds formats as elapsed time: 75000 ms
     * gives 01:15 instead of a value shifted by the device's time zone offset.
     */
    SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    // 编辑后图片的保存路径
    String editedImagePath;

    ProgressDialog loadingDialog;

    // 收藏时的爱心动画
    View overlayView;

    // 会员横幅
    View primeBannerView;
    View secondPrimeBannerView;

    /**
     * Registered with LocalBroadcastManager for four actions in onCreate and unregistered in
     * onDestroy, so it only hears broadcasts sent inside this process while the activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("play_video".equals(action)) {
                // 播放当前卡片的视频
                Intent videoIntent = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                // The card index, not anything in the broadcast, picks which file is played.
                videoIntent.putExtra("saved_media_file", imagePaths.get(bannerLayoutManager.currentPosition));
                startActivity(videoIntent);
            } else if ("dismiss_share_anima".equals(action)) {
                // 点击卡片时收起分享面板
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    // Slides the panel down by its own height from its resting place over 350 ms;
                    // nothing is animated if the panel is already hidden.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(shareLayout, "translationY", 0.0F, shareLayout.getHeight());
                    animator.setDuration(350L);
                    animator.addListener(new ShareMenuHideListener(new ShareMenuCloseListener(ShowProductionImageActivity.this)));
                    animator.start();
                }
            } else if ("refresh_video_shoot_image".equals(action)) {
                // 视频截图放在第一张显示
                addImageFirst(intent.getStringExtra("video_shoot_image_path"), new ShootImageFirstRunnable(ShowProductionImageActivity.this));
            } else if ("finish_production_activity".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_production_image);
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // 相册传来的媒体列表和点击的位置
        imagePaths = getIntent().getStringArrayListExtra("image_paths");
        // Position 0 is used when the caller passes none; it is not checked against the list size
        // here, so refreshMenu and refreshDetails range-check it before use.
        bannerLayoutManager.currentPosition = getIntent().getIntExtra("position", 0);
        currentAlbum = AlbumHolder.albumTitle;

        bitmapOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding through these options returns no bitmap and only
        // fills outWidth and outHeight, which is enough for width and height in the details.
        bitmapOptions.inJustDecodeBounds = true;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");

        // 横向的全屏卡片
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new PreviewAdapter(this, imagePaths);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.addOnScrollListener(new PreviewScrollListener(this));
        bannerLayoutManager.syncPosition(recyclerView);

        indexText = (TextView) findViewById(R.id.index_text);
        favoriteButton = (ImageView) findViewById(R.id.btn_favorite);
        editButton = findViewById(R.id.btn_edit);
        shareLayout = findViewById(R.id.share_layout);
        adView = findViewById(R.id.ad_view);
        secondaryAdView = findViewById(R.id.secondary_ad_view);
        overlayView = findViewById(R.id.favorite_overlay);
        primeBannerView = findViewById(R.id.prime_banner);
        secondPrimeBannerView = findViewById(R.id.second_prime_banner);

        // 顶部栏
        findViewById(R.id.btn_back).setOnClickListener(new PreviewBackListener(this));
        findViewById(R.id.btn_album).setOnClickListener(new PreviewAlbumListener(this));
        findViewById(R.id.btn_rate).setOnClickListener(new PreviewRateListener(this));
        findViewById(R.id.btn_coins).setOnClickListener(new PreviewCoinsListener(this));
        findViewById(R.id.btn_prime).setOnClickListener(new PreviewPrimeListener(this));

        // 会员横幅，关闭过就不再显示
        primeBannerView.setOnClickListener(new PrimeBannerListener(this));
        findViewById(R.id.prime_banner_close).setOnClickListener(new PrimeBannerCloseListener(this));
        secondPrimeBannerView.setOnClickListener(new SecondPrimeBannerListener(this));
        findViewById(R.id.second_prime_banner_close).setOnClickListener(new SecondPrimeBannerCloseListener(this));
        // The flag written by recordPrimeBannerClosed hides both banners on every later opening;
        // the false default keeps them visible until one is closed.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_close_preview_prime_banner", false)) {
            primeBannerView.setVisibility(View.GONE);
            secondPrimeBannerView.setVisibility(View.GONE);
        }

        // 底部菜单
        favoriteButton.setOnClickListener(new PreviewFavoriteListener(this));
        findViewById(R.id.btn_share).setOnClickListener(new ShareMenuOpenListener(this));
        editButton.setOnClickListener(new PreviewEditListener(this));
        findViewById(R.id.btn_delete).setOnClickListener(new PreviewDeleteListener(this));
        findViewById(R.id.btn_detail).setOnClickListener(new PreviewDetailListener(this));
        findViewById(R.id.btn_album_bottom).setOnClickListener(new PreviewBottomAlbumListener(this));

        // 分享面板
        findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareListener(this));
        findViewById(R.id.share_instagram).setOnClickListener(new InstagramShareListener(this));
        findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareListener(this));
        findViewById(R.id.share_whatsapp).setOnClickListener(new WhatsappShareListener(this));
        findViewById(R.id.share_linkedin).setOnClickListener(new LinkedinShareListener(this));
        findViewById(R.id.share_more).setOnClickListener(new MoreShareListener(this));
        findViewById(R.id.share_close).setOnClickListener(new ShareMenuCloseListener(this));

        // Each result is computed once per onCreate, so an app installed while this screen is open
        // is not seen until the activity is created again.
        facebookInstalled = isInstalled("com.facebook.katana");
        instagramInstalled = isInstalled("com.instagram.android");
        twitterInstalled = isInstalled("com.twitter.android");
        whatsappInstalled = isInstalled("com.whatsapp");
        isLinkedinInstalled = isInstalled("com.linkedin.android");

        // Run once so the counter, menu and currentPath match the start position before any scroll
        // happens.
        refreshIndex();
        refreshMenu();
        refreshDetails();

        IntentFilter filter = new IntentFilter();
        filter.addAction("play_video");
        filter.addAction("dismiss_share_anima");
        filter.addAction("refresh_video_shoot_image");
        filter.addAction("finish_production_activity");
        // Paired with the unregisterReceiver call in onDestroy; removing either side leaks or
        // breaks the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑保存的图片放在第一张显示
        if (editedImagePath != null && new File(editedImagePath).exists()) {
            // Runs for any request and result code; only a non-null editedImagePath whose file
            // exists decides whether a card is added.
            addImageFirst(editedImagePath, new EditedImageFirstRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    // 新图片加到第一张，列表刷新后跳到第一张
    private void addImageFirst(String path, Runnable jumpToFirst) {
        // Inserting at 0 shifts every existing card right by one, which is why the position is
        // reset to 0 instead of kept: with 5 paths the counter goes from 3/5 to 1/6.
        imagePaths.add(0, path);
        imageAdapter.notifyDataSetChanged();
        imagesChanged = true;
        // The list is made invisible here; the supplied runnable, posted 100 ms later rather than
        // run at once, is what moves the view to the first card.
        recyclerView.setAlpha(0.0F);
        bannerLayoutManager.currentPosition = 0;
        refreshIndex();
        refreshMenu();
        refreshDetails();
        recyclerView.postDelayed(jumpToFirst, 100L);
    }

    // 显示 "当前/总数"
    void refreshIndex() {
        // Shows a 1-based index: position 2 in a list of 7 reads 3/7. There is no range check, so
        // an empty list shows 1/0.
        indexText.setText((bannerLayoutManager.currentPosition + 1) + "/" + imagePaths.size());
    }

    // 底部菜单跟随当前卡片：收藏状态，视频不能编辑
    void refreshMenu() {
        int position = bannerLayoutManager.currentPosition;
        // Leaves the menu as it was when the position is outside the list, for example when the
        // list is empty.
        if (position < 0 || position >= imagePaths.size()) {
            return;
        }
        String path = imagePaths.get(position);
        isFavorite = false;
        // Linear scan of the favorites by exact path string; the loop does not stop at the first
        // match, so duplicate favorites give the same result.
        for (Image image : AlbumHolder.favoriteImages) {
            if (image.path.equals(path)) {
                isFavorite = true;
            }
        }
        favoriteButton.setImageResource(isFavorite ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_default);
        // isEditable hides the edit button for any path containing .mp4.
        editButton.setVisibility(isEditable(path) ? View.VISIBLE : View.GONE);
    }

    // 换到另一张卡片时清空缓存的详情
    void refreshDetails() {
        int position = bannerLayoutManager.currentPosition;
        // When the position is out of range, currentPath keeps the previous card's value, but the
        // detail cache below is cleared either way.
        if (position >= 0 && position < imagePaths.size()) {
            currentPath = imagePaths.get(position);
        }
        // Nulls and a zero duration reset every cached detail, so none of them can belong to the
        // previous card.
        detailWidth = null;
        detailHeight = null;
        detailName = null;
        detailDateTaken = null;
        detailSize = null;
        detailPath = null;
        detailAddress = null;
        detailDuration = 0;
    }

    // 收藏后显示爱心，动画结束后隐藏
    void onFavoriteAdded() {
        // The overlay is shown at full opacity and faded to transparent over 800 ms;
        // FavoriteOverlayHideListener is attached to the animation.
        overlayView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha", 1.0F, 0.0F);
        animator.setDuration(800L);
        animator.addListener(new FavoriteOverlayHideListener(this));
        animator.start();
    }

    // 分享用的 FileProvider 地址
    Uri getShareUri(File file) {
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared for this app; getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    // 把当前文件分享给指定的应用
    void shareToPackage(String packageName) {
        int position = bannerLayoutManager.currentPosition;
        if (position < 0 || position >= imagePaths.size()) {
            return;
        }
        // Updates currentPath to the shared file as a side effect.
        currentPath = imagePaths.get(position);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(new File(currentPath)));
        // Gives the receiving app read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Restricts the send to one app; if that app is missing or rejects the intent,
        // startActivity throws, the exception is caught and ignored, and nothing happens.
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    // 视频不能编辑
    static boolean isEditable(String path) {
        // Matches .mp4 anywhere in the path, not only as the extension.
        return !path.contains(".mp4");
    }

    // 编辑后的图片和原图放在同一目录
    String getSaveDir() {
        // Parent directory of currentPath; null if the path has no parent part, and new File
        // throws if currentPath is null.
        return new File(currentPath).getParent();
    }

    // 评分对话框
    void showRateDialog() {
        RateStarDialog.show(this);
    }

    // 记录会员横幅已被关闭
    void recordPrimeBannerClosed() {
        // apply writes in the background; onCreate reads this flag back the next time the screen
        // opens.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_close_preview_prime_banner", true).apply();
    }

    /**
     * getPackageInfo with flags 0 only tests whether the package is present; NameNotFoundException
     * means it is not installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
