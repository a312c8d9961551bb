// Stand-in for PictureSelector 2.x (library not served): picks through the system's ACTION_PICK screen and,
// when crop was asked for, crops the picked image to the aspect ratio (centred) into the app's cache dir.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The picked image of a forResult; an empty list when it cannot be read. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        PictureSelectionModel settings = PictureSelectionModel.last;
        if (uri == null || settings == null) return result;
        if (!settings.crop) {
            result.add(new LocalMedia(null));
            return result;
        }
        Context context = settings.context;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked == null) return result;
            int w = picked.getWidth(), h = picked.getHeight();
            // Largest rectangle of the ratio x:y inside the image, centred.
            int cw = Math.min(w, h * settings.aspectX / settings.aspectY);
            int ch = Math.min(h, w * settings.aspectY / settings.aspectX);
            Bitmap cropped = Bitmap.createBitmap(picked, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, settings.compress ? 80 : 100, out);
            }
            result.add(new LocalMedia(file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
