/*
 * Shows an image file whose path comes from the launching intent, decoded at a reduced size that
 * still covers the screen width, and offers two buttons: one closes the screen, the other sends
 * the same file to a system share chooser as a content URI. The path is read once in onCreate and
 * kept in imagePath for the share button.
 */
package com.base.common;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * 分享页：显示保存的图片并分享
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_OUTPUT = "extra_output";

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra(EXTRA_OUTPUT);

        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        // 按屏幕宽度采样显示
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the image at least
        // screen-wide; e.g. 4000 px on a 1080 px screen: 4000/2 = 2000 ≥ 1080 gives 2, then 4000/4
        // = 1000 < 1080 stops, so the image decodes 2000 px wide.
        while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));

        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_back) {
            finish();
        } else if (v.getId() == R.id.share_send) {
            // The authority is the package name plus ".fileprovider", so it must match the
            // FileProvider declared for this app.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the app picked in the chooser cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.image_share)));
        }
    }
}
