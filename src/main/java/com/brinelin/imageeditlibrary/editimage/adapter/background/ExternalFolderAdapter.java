/*
 * Backs BaseFolderAdapter with the folder named by BackgroundResources.getBgTypeOnePath, and shows
 * no rows until isBgTypeOneDownloaded reports true.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.StatusListener;
import com.brinelin.imageeditlibrary.editimage.resource.BackgroundResources;

import java.io.File;

public final class ExternalFolderAdapter extends BaseFolderAdapter {
    public ExternalFolderAdapter(Context context, StatusListener listener) {
        super(context, listener);
    }

    @Override
    protected String[] listFiles(Context context) {
        try {
            String resPath = BackgroundResources.getBgTypeOnePath(context);

            if (BackgroundResources.isBgTypeOneDownloaded(context)) {
                String[] tempRes = new File(resPath).list();
                if (tempRes != null && tempRes.length > 0) {
                    // One extra slot shifts the names right: with x and y on disk the result is
                    // ["", x, y], three rows, and row 0 is the border item. The listing order is
                    // whatever File.list returns.
                    String[] filesList = new String[tempRes.length + 1];
                    System.arraycopy(tempRes, 0, filesList, 1, tempRes.length);
                    filesList[0] = "";
                    return filesList;
                }
            }
        } catch (Exception e) {
            // 获取失败时返回空列表
        }

        return new String[0];
    }

    @Override
    public String getFilePath(Context context, int position) {
        // Re-reads the directory on each call instead of using the adapter's snapshot; position 0
        // gives the folder path ending in a separator, and any index past the end gives " ".
        String[] imagesList = listFiles(context);
        if (imagesList.length > position) {
            return BackgroundResources.getBgTypeOnePath(context)
                    + File.separator + imagesList[position];
        }
        return " ";
    }
}
