// Stand-in for PictureSelector 2.x's PictureSelectionModel (library not served): the picker settings;
// forResult starts the system pick screen and keeps the settings for obtainMultipleResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

public class PictureSelectionModel {
    static PictureSelectionModel last;
    private Activity activity;
    final Context context;
    boolean compress;
    boolean crop;
    int aspectX = 1;
    int aspectY = 1;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** The system pick screen offers no camera entry, so this has no effect. */
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    /** ACTION_PICK returns one image, so only single selection (1) is done. */
    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
        activity = null; // only the settings are kept for the result
        last = this;
    }
}
