/*
 * Stand-in for the device's MediaStore provider (authority "media"), which the Robolectric host
 * lacks. It answers the images' and videos' queries, inserts, updates and deletes from the files
 * on the emulated external storage, as the device's scanner and provider would: each query first
 * records the image and video files on the storage that it has not seen yet. Rows live in an
 * in-memory SQLite database, so the app's selections and sort orders run as SQL. The start
 * example and the tests register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
            + "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, "
            + "date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, "
            + "width INTEGER, height INTEGER, duration INTEGER, orientation INTEGER DEFAULT 0";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live in an in-memory database, so every new provider instance starts empty, unlike
        // the device's provider, which keeps its database across runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        return true;
    }

    /** "images" or "video" from content://media/external/{images|video}/media[/id]. */
    private static String table(Uri uri) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        // Only images and video are served here; any other media kind, such as audio, throws,
        // while the device's provider serves those as well.
        if (!kind.equals("images") && !kind.equals("video")) {
            throw new IllegalArgumentException("Unknown media uri " + uri);
        }
        return kind;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        scan(Environment.getExternalStorageDirectory(), table);
        return db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_data")) {
            String name = row.containsKey("_display_name") ? row.getAsString("_display_name")
                    : System.currentTimeMillis() + (table.equals("video") ? ".mp4" : ".jpg");
            String folder = table.equals("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
            file.getParentFile().mkdirs();
            row.put("_data", file.getAbsolutePath());
        }
        fillFromPath(row, new File(row.getAsString("_data")));
        long id = db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the row is removed and the file stays on storage, unlike the device's provider,
        // which deletes the file too; the next query's scan then records that file again under a
        // new id.
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return table(uri).equals("video") ? "video/*" : "image/*";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = db.query(table(uri), new String[]{"_data"}, where(uri, null), null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Records every file of the table's kind under dir that has no row yet. */
    private void scan(File dir, String table) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, table);
            } else if (table.equals(kindOf(file.getName()))) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                String name = file.getName();
                row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                row.put("date_added", file.lastModified() / 1000);
                row.put("datetaken", file.lastModified());
                fillFromPath(row, file);
                db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    private static String kindOf(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "webp": case "gif": case "bmp":
                return "images";
            case "mp4": case "3gp": case "mkv": case "webm":
                return "video";
            default:
                return null;
        }
    }

    /** What the scanner reads off the file itself: folder, size, type, dimensions, duration. */
    private static void fillFromPath(ContentValues row, File file) {
        File parent = file.getParentFile();
        row.put("bucket_display_name", parent.getName());
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.US).hashCode()));
        if (!file.exists()) {
            return;
        }
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        String kind = kindOf(file.getName());
        if ("images".equals(kind)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            row.put("width", options.outWidth);
            row.put("height", options.outHeight);
            if (!row.containsKey("mime_type") && options.outMimeType != null) {
                row.put("mime_type", options.outMimeType);
            }
        } else if ("video".equals(kind)) {
            row.put("duration", mp4DurationMs(file));
            // A video with no given type is always recorded as video/mp4, even a .mkv or .webm
            // file, and its duration is read only from MP4 boxes; orientation is never read and
            // stays 0, while the device's scanner takes all of these from the file.
            if (!row.containsKey("mime_type")) {
                row.put("mime_type", "video/mp4");
            }
        }
    }

    /** The duration in ms from an MP4's moov/mvhd box, or 0 when there is none. */
    static long mp4DurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += 8;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3);
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
                if (size < 8) {
                    return 0;
                }
                pos += size;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
