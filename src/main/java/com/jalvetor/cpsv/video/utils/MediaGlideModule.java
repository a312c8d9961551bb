/*
 * An AppGlideModule with no overrides, so Glide keeps its default configuration.
 */
package com.jalvetor.cpsv.video.utils;

import com.bumptech.glide.module.AppGlideModule;

public class MediaGlideModule extends AppGlideModule {
}
