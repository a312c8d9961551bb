/*
 * Declares only an empty OnWindowPermissionListener interface, with no behavior of its own.
 */
package com.jalvetor.cpsv.video.utils;

public class WindowPermissionCheck {

    public interface OnWindowPermissionListener{
    }
}
