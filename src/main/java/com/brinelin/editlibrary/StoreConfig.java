/*
 * Lists the sticker pack archive names and builds each pack's download address by appending its
 * file name to a decoded base address; packs are kept under the app's private files directory.
 */
package com.brinelin.editlibrary;

import android.content.Context;

import com.base.common.util.StringDecoder;

import java.io.File;

/**
 * 商店贴纸包的下载地址和存放目录
 */
public final class StoreConfig {

    // 贴纸包文件名，第一项是水印，不用下载
    public static String[] stickerFileNames = new String[]{
            "stamp.zip",
            "emojis.zip",
            "face.zip",
            "glass.zip",
            "heart.zip",
            "shines.zip",
            "stars.zip"
    };

    public static String getStickerUrl(int index) {
        return StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqKifuV0MDnt2") + stickerFileNames[index];
    }

    public static String getStickerDir(Context context) {
        return context.getFilesDir() + File.separator + "Scamera/Sticker";
    }
}
