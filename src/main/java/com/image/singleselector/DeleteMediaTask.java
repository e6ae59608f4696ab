/*
 * Removes the previewed file off the main thread, then updates the preview list on the main
 * thread. doInBackground calls deleteCurrentMedia, which drops the file's MediaStore row, the file
 * and any preference keyed by its path, and reports success as a Boolean. onPostExecute uses that
 * flag to remove the path at the dialog's saved position, rebind or refresh the adapter, prune
 * favourites and refresh the index, menu and details. Every object it touches is reached through
 * the confirmRunnable chain back to the activity.
 */
package com.image.singleselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.image.singleselector.data.AlbumHolder;

import java.io.File;

final class DeleteMediaTask
  extends AsyncTask
{
  /**
   * The chain back through the listeners to the dialog, its saved position and the activity.
   */
  final DeleteConfirmRunnable confirmRunnable;

  DeleteMediaTask(DeleteConfirmRunnable paramRunnable)
  {
    this.confirmRunnable = paramRunnable;
  }
  
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return deleteCurrentMedia();
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    // deleteCurrentMedia returns a Boolean on every path, so this cast holds. A false result
    // leaves the list untouched.
    Boolean localBoolean = (Boolean)paramObject;
    super.onPostExecute(localBoolean);
    try
    {
      if (localBoolean.booleanValue())
      {
        // With two or more paths the preview stays open. With only one left, or a null list, the
        // deletion empties it and the else branch closes the screen.
        if ((this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths != null) && (this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths.size() > 1))
        {
          // Removing the last index leaves nothing to shift into that slot, so the adapter is
          // reattached and the position moved back. For example, with 5 paths and position 4, 4
          // paths remain and RestorePositionRunnable later selects index 3.
          if (this.confirmRunnable.confirmListener.showListener.position == this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths.size() - 1)
          {
            // the last item was deleted: rebind the adapter and step back one position
            this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths.remove(this.confirmRunnable.confirmListener.showListener.position);
            this.confirmRunnable.confirmListener.showListener.closure.activity.imageAdapter.paths = this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths;
            this.confirmRunnable.confirmListener.showListener.closure.activity.imageAdapter.notifyDataSetChanged();
            this.confirmRunnable.confirmListener.showListener.closure.activity.recyclerView.setAdapter(this.confirmRunnable.confirmListener.showListener.closure.activity.imageAdapter);
            // The list is hidden only while more than one path remains. With 2 paths and position
            // 1, one path is left and no alpha change happens. PreviewScrollListener or
            // RestorePositionRunnable sets alpha back to 1.
            if (this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths.size() > 1) {
              this.confirmRunnable.confirmListener.showListener.closure.activity.recyclerView.setAlpha(0.0F);
            }
            // The position change runs 100 ms later, after the adapter swap above.
            this.confirmRunnable.confirmListener.showListener.closure.activity.recyclerView.postDelayed(new RestorePositionRunnable(this), 100L);
          }
          else
          {
            // For any other index the following item moves into the same slot, so the saved
            // position stays valid. For example, deleting index 1 of 5 shows the former index 2 at
            // index 1.
            this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths.remove(this.confirmRunnable.confirmListener.showListener.position);
            this.confirmRunnable.confirmListener.showListener.closure.activity.imageAdapter.paths = this.confirmRunnable.confirmListener.showListener.closure.activity.imagePaths;
            this.confirmRunnable.confirmListener.showListener.closure.activity.imageAdapter.notifyDataSetChanged();
          }
        }
        else
        {
          // nothing left to show
          LocalBroadcastManager.getInstance(this.confirmRunnable.confirmListener.showListener.closure.activity).sendBroadcast(new Intent("finish_activity"));
          // The finish_activity broadcast goes out before this screen finishes, and the current
          // album is then reopened through AlbumHolder.
          this.confirmRunnable.confirmListener.showListener.closure.activity.finish();
          AlbumHolder.openAlbum(this.confirmRunnable.confirmListener.showListener.closure.activity, this.confirmRunnable.confirmListener.showListener.closure.activity.currentAlbum);
        }
        // This is set on every successful delete. DeleteCancelListener is the only code shown that
        // sets it back to false.
        this.confirmRunnable.confirmListener.showListener.closure.activity.imagesChanged = true;
        // Walks the favourites from the end so a removal does not shift entries still to be
        // checked. Every entry whose path equals currentPath is removed, not just the first.
        if (AlbumHolder.favoriteImages.size() > 0)
        {
          int i = AlbumHolder.favoriteImages.size();
          for (int j = i - 1; j >= 0; j--) {
            if (AlbumHolder.favoriteImages.get(j).path.equals(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath)) {
              AlbumHolder.favoriteImages.remove(j);
            }
          }
        }
        // When the last item was deleted, these refreshes run now and again in
        // RestorePositionRunnable after the position moves.
        this.confirmRunnable.confirmListener.showListener.closure.activity.refreshIndex();
        this.confirmRunnable.confirmListener.showListener.closure.activity.refreshMenu();
        this.confirmRunnable.confirmListener.showListener.closure.activity.refreshDetails();
      }
      // Any exception during the update is caught and ignored, leaving whatever state was reached.
      return;
    }
    catch (Exception localException) {}
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
  
  /**
   * Returns true when the file existed and no step threw, and false when the file is missing or
   * any exception occurs.
   */
  private Boolean deleteCurrentMedia()
  {
    try
    {
      // This is a substring test, so ".mp4" anywhere in the path picks the video table and
      // anything else the image table. Both branches then run the same steps.
      boolean bool1 = this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath.contains(".mp4");
      boolean bool2 = true;
      if (bool1)
      {
        // Stored in the shared currentFile field, which the following steps read back.
        this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile = new File(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath);
        if (this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.exists())
        {
          // drop the matching MediaStore entry before removing the file itself
          String[] arrayOfString = { "_id", "_data" };
          // Queries every video row with no selection and compares _data with the path in a linear
          // scan. Only the first match is deleted, by its _id, and a null cursor skips this step.
          Cursor localCursor = this.confirmRunnable.confirmListener.showListener.closure.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOfString, null, null, null);
          if (localCursor != null)
          {
            while (localCursor.moveToNext()) {
              if (localCursor.getString(localCursor.getColumnIndexOrThrow("_data")).equals(this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.getPath()))
              {
                String str = localCursor.getString(localCursor.getColumnIndexOrThrow("_id"));
                this.confirmRunnable.confirmListener.showListener.closure.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=".concat(String.valueOf(str)), null);
                break;
              }
            }
            // The cursor is closed after the scan whether or not a row matched.
            localCursor.close();
          }
          new VideoActivity.MediaScanner(this.confirmRunnable.confirmListener.showListener.closure.activity.getApplicationContext(), this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.getPath());
          this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.delete();
          // A preference keyed by the file path is removed only when it holds a string value.
          if (PreferenceManager.getDefaultSharedPreferences(this.confirmRunnable.confirmListener.showListener.closure.activity).getString(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath, null) != null) {
            PreferenceManager.getDefaultSharedPreferences(this.confirmRunnable.confirmListener.showListener.closure.activity).edit().remove(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath).apply();
          }
        }
        else
        {
          try
          {
            // The dialog is dismissed again and false is returned, so onPostExecute leaves the
            // list as it was.
            this.confirmRunnable.confirmListener.showListener.dialog.dismiss();
          }
          catch (Exception localException) {}
          bool2 = false;
        }
      }
      else
      {
        this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile = new File(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath);
        if (this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.exists())
        {
          // drop the matching MediaStore entry before removing the file itself
          String[] arrayOfString = { "_id", "_data" };
          // The same scan as the video branch, run against the image table.
          Cursor localCursor = this.confirmRunnable.confirmListener.showListener.closure.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString, null, null, null);
          if (localCursor != null)
          {
            while (localCursor.moveToNext()) {
              if (localCursor.getString(localCursor.getColumnIndexOrThrow("_data")).equals(this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.getPath()))
              {
                String str = localCursor.getString(localCursor.getColumnIndexOrThrow("_id"));
                this.confirmRunnable.confirmListener.showListener.closure.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=".concat(String.valueOf(str)), null);
                break;
              }
            }
            localCursor.close();
          }
          new VideoActivity.MediaScanner(this.confirmRunnable.confirmListener.showListener.closure.activity.getApplicationContext(), this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.getPath());
          this.confirmRunnable.confirmListener.showListener.closure.activity.currentFile.delete();
          if (PreferenceManager.getDefaultSharedPreferences(this.confirmRunnable.confirmListener.showListener.closure.activity).getString(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath, null) != null) {
            PreferenceManager.getDefaultSharedPreferences(this.confirmRunnable.confirmListener.showListener.closure.activity).edit().remove(this.confirmRunnable.confirmListener.showListener.closure.activity.currentPath).apply();
          }
        }
        else
        {
          try
          {
            this.confirmRunnable.confirmListener.showListener.dialog.dismiss();
          }
          catch (Exception localException) {}
          bool2 = false;
        }
      }
      return Boolean.valueOf(bool2);
    }
    catch (Exception localException)
    {
      // Any exception, such as getColumnIndexOrThrow failing on a column, ends here with FALSE.
      return Boolean.FALSE;
    }
  }
}
