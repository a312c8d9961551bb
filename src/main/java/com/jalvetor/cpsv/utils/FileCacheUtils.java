package com.jalvetor.cpsv.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class FileCacheUtils {

    /**
     * Empties the internal and external cache dirs (Glide's disk cache lives there) and Glide's
     * memory cache, then the image loader's memory and disk caches; clearing the disk cache reopens it.
     * Called on the main thread.
     */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
        Glide.get(context).clearMemory();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }
}
