package com.jalvetor.cpsv.video.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores; it adds nothing to RequestOptions.
 */
public class GlideOptions extends RequestOptions {
}
