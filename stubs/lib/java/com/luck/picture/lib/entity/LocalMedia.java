// Stand-in for PictureSelector's LocalMedia (library not served): a picked image's cropped copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String cutPath;

    public LocalMedia(String cutPath) {
        this.cutPath = cutPath;
    }

    /** The cropped copy in the app's cache dir; null when no crop was asked for. */
    public String getCutPath() {
        return cutPath;
    }
}
