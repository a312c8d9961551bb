/*
 * Callback for a load: success receives a Bean, failure a throwable plus an integer code.
 */
package com.jalvetor.cpsv.impl;

import com.jalvetor.cpsv.bean.Bean;

public interface OnLoadListener {
    void onLoadSuccess(Bean v);

    void onLoadError(Throwable t, int code);

}
