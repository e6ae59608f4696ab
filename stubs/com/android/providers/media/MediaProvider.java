// Stand-in for the device's media provider (MediaStore), with a real table; the start and the tests register it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority "media"), which the host does not have.
 * Keeps one real table each for images and videos under content://media/external/images/media
 * and content://media/external/video/media and answers query, insert, update and delete on them.
 * The host registers it; the app's manifest does not.
 */
public class MediaProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
            + "title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, "
            + "duration INTEGER, width INTEGER, height INTEGER, orientation INTEGER, bucket_id TEXT, "
            + "bucket_display_name TEXT, description TEXT, latitude DOUBLE, longitude DOUBLE, resolution TEXT";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes SQLiteOpenHelper keep the database in memory, so rows last only while
        // the process lives, unlike the device's provider, which keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
                db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** images or video, and the row id when the uri names one row. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only images/media and video/media paths are served, whatever the volume segment; other
        // MediaStore paths such as files or audio throw IllegalArgumentException in this stub,
        // where the device's provider serves them.
        if (segments.size() < 3 || !"media".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if ("images".equals(segments.get(1))) {
            return "images";
        }
        if ("video".equals(segments.get(1))) {
            return "video";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(segments.get(3));
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always a wildcard type in this stub, while the device's provider gives a directory type
        // for a collection uri and the row's own MIME type for a single item.
        return "images".equals(table(uri)) ? "image/*" : "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            File folder = file.getParentFile();
            long now = System.currentTimeMillis();
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            putIfAbsent(row, MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
            putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
            putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, now / 1000);
            putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            putIfAbsent(row, "datetaken", now);
            if (folder != null) {
                putIfAbsent(row, "bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
                putIfAbsent(row, "bucket_display_name", folder.getName());
            }
        }
        long id = helper.getWritableDatabase().insert(table(uri), null, row);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (row.containsKey(key)) {
            return;
        }
        if (value instanceof Long) {
            row.put(key, (Long) value);
        } else {
            row.put(key, (String) value);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * What the device's media scanner does for a new file: inserts its row, with the size read
     * from the file itself (image bounds, or an MP4's movie header for a video).
     */
    public static Uri addFile(ContentResolver resolver, File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put("datetaken", dateTaken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken / 1000);
        String name = file.getName().toLowerCase();
        if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov")) {
            long[] header = readMovieHeader(file);
            // .3gp and .mov files are also recorded as video/mp4, where the device's media scanner
            // stores their own types.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put("duration", header[0]);
            values.put("width", header[1]);
            values.put("height", header[2]);
            return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        values.put(MediaStore.MediaColumns.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put("width", options.outWidth);
        values.put("height", options.outHeight);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Duration in ms and the first track's width and height, from the mvhd and tkhd boxes; zeros if absent. */
    public static long[] readMovieHeader(File file) {
        long[] header = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), header);
        } catch (Exception e) {
            // not an MP4 the header can be read from
        }
        return header;
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, long[] header) throws Exception {
        long position = start;
        while (position + 8 <= end) {
            in.seek(position);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "US-ASCII");
            long body = position + 8;
            if (size == 1) {
                size = in.readLong();
                body += 8;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < 8) {
                return;
            }
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(in, body, position + size, header);
            } else if (name.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                header[0] = timescale == 0 ? 0 : duration * 1000 / timescale;
            } else if (name.equals("tkhd") && header[1] == 0) {
                int version = in.readUnsignedByte();
                in.seek(body + 4 + (version == 1 ? 32 : 20) + 52);
                header[1] = (in.readInt() & 0xFFFFFFFFL) >> 16;
                header[2] = (in.readInt() & 0xFFFFFFFFL) >> 16;
            }
            position += size;
        }
    }
}
