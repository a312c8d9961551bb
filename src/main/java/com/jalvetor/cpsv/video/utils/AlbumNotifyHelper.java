/*
 * Registers a saved video file with the system MediaStore so gallery apps can list it.
 */
package com.jalvetor.cpsv.video.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

public class AlbumNotifyHelper {

    /**
     * Adds a saved video to the system album. A createTime of 0 means now; a width, height or
     * duration of 0 means unknown and is left out.
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, int width, int height, long duration) {
        File file = new File(filePath);
        long time = createTime > 0 ? createTime : System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The MIME type is always video/mp4, whatever the file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The size is read from disk at this moment, so the file should already be fully written.
        // A missing file gives 0.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // DATE_TAKEN stays in milliseconds, while DATE_ADDED and DATE_MODIFIED take seconds: 90500
        // ms gives 90.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        if (width > 0) values.put(MediaStore.Video.Media.WIDTH, width);
        if (height > 0) values.put(MediaStore.Video.Media.HEIGHT, height);
        if (duration > 0) values.put(MediaStore.Video.Media.DURATION, duration);
        // The returned uri is not kept; the row is only added.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
