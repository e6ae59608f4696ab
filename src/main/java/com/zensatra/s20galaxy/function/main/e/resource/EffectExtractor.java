/*
 * Unpacks effect zips onto device storage in two passes: EffectZip.parse reads an entry map from
 * one stream, then a fresh stream over the same source is handed to EffectZip.extract along with
 * that map. extractAssets first wipes the local effect directory, then does this for each catalog
 * effect and beauty item whose level is non-negative, reading from bundled assets. extractFile
 * does the same for a single file on disk into the online effect directory, without clearing it
 * first. Every I/O failure is swallowed and ends work on the current item, so callers get no
 * success or failure signal.
 */
package com.zensatra.s20galaxy.function.main.e.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.zensatra.s20galaxy.function.main.e.base.Placeholder;
import com.zensatra.s20galaxy.function.main.effect.data.zip.parser.EffectZip;
import com.zensatra.s20galaxy.function.main.effect.util.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Extracts effect zips from bundled assets or from files into the on-device effect directories.
 */
public final class EffectExtractor {

    private static final Placeholder placeholder = new Placeholder();

    /**
     * Clears the local effect directory, then extracts the catalog zips from bundled assets into it.
     */
    public static void extractAssets(Context ctx) {
        // Because the directory is cleared first, the existence check in copyAssetEffect can only
        // skip an item whose resName was already written earlier in this same run.
        deleteRecursive(EffectPaths.getLocalEffectDir());
        for (EffectCatalog.EffectItem effectItem : EffectCatalog.effectItems) {
            // Negative levels are skipped, which leaves out the "none" beauty entry at -1.
            if (effectItem.level >= 0) {
                copyAssetEffect(ctx, effectItem.zipPath, effectItem.resName);
            }
        }
        for (EffectCatalog.BeautyItem beautyItem : EffectCatalog.beautyItems) {
            if (beautyItem.level >= 0) {
                copyAssetEffect(ctx, beautyItem.zipPath, beautyItem.resName);
            }
        }
    }

    /**
     * The asset is opened twice because parse consumes the stream, which cannot be rewound for
     * extract.
     */
    private static void copyAssetEffect(Context context, String zipName, String resName) {
        AssetManager am = context.getAssets();
        InputStream fis;
        try {
            fis = am.open(zipName);
        } catch (IOException e) {
            // A missing asset silently skips this item.
            return;
        }
        // judge if zipDir exist, if yes, return
        final String destZip = EffectPaths.getLocalEffectDir() + "/" + resName;
        if (fileExists(destZip)) {
            IoUtils.close(fis);
            return;
        }

        // Needed because deleteRecursive removed the directory; the return value from mkdirs is
        // ignored.
        ensureDir(EffectPaths.getLocalEffectDir());

        Map<String, ArrayList<EffectZip.EffectEntry>> entries = null;
        try {
            // parse zip
            entries = EffectZip.parse(fis);
        } catch (IOException ignore) {

        } finally {
            IoUtils.close(fis);
        }
        // Entries stay null if parse threw, so nothing is extracted for this item.
        if (entries == null) {
            return;
        }

        // A second stream is needed because the first one was consumed by parse and then closed.
        try {
            // reopen the asset to extract the parsed entries
            fis = am.open(zipName);
        } catch (IOException e) {
            return;
        }

        if (fis != null) {
            try {
                EffectZip.extract(fis, new File(EffectPaths.getLocalEffectDir()), entries);
            } catch (IOException ignore) {

            } finally {
                IoUtils.close(fis);
            }
        }
    }

    /**
     * Extracts an effect zip file into the online effect directory.
     */
    public static void extractFile(String realPath) {
        // Does not clear the target directory and does not check for existing output, so each call
        // extracts again over whatever is already there.
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(realPath);
        } catch (IOException e) {
            return;
        }

        ensureDir(EffectPaths.getOnlineEffectDir());

        Map<String, ArrayList<EffectZip.EffectEntry>> entries;
        try {
            entries = EffectZip.parse(fileInputStream);
        } catch (IOException ignore) {
            // A parse failure returns here, after the finally block has closed the stream.
            return;
        } finally {
            IoUtils.close(fileInputStream);
        }

        try {
            // The file is reopened because parse consumed the first stream.
            fileInputStream = new FileInputStream(realPath);
        } catch (IOException e) {
            return;
        }

        try {
            EffectZip.extract(fileInputStream, new File(EffectPaths.getOnlineEffectDir()), entries);
        } catch (IOException ignore) {
        } finally {
            IoUtils.close(fileInputStream);
        }
    }

    private static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns true only if the path already is a directory or was just created; a plain file at
     * the path gives false, and callers ignore the result.
     */
    private static boolean ensureDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * Deletes a directory together with its files and subdirectories.
     */
    public static void deleteRecursive(final String dirPath) {
        // Works depth-first, deleting files and recursing into subdirectories before deleting the
        // directory itself, because File.delete does not remove a non-empty directory.
        try {
            final File fileOrDirectory = new File(dirPath);
            if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
                File[] fileArr = fileOrDirectory.listFiles();
                if (fileArr.length > 0) {
                    for (File child : fileArr) {
                        if (child != null && child.exists() && child.isFile()) {
                            child.delete();
                        } else if (child != null && child.exists() && child.isDirectory()) {
                            deleteRecursive(child.getAbsolutePath());
                        }
                    }
                }
                // Succeeds only once every child is gone; any failure, and any exception caught
                // below, leaves the directory in place without notice.
                fileOrDirectory.delete();
            }
        } catch (Exception e) {

        }
    }
}
