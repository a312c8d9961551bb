// Stand-in for PictureSelector's LocalMedia (library not served): a picked image.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    /** The cropped copy in the app's cache dir; null when no crop was asked for. */
    public String getCutPath() {
        return cutPath;
    }
}
