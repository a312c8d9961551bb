/*
 * Interface constant: one API service, built when the interface is first initialised and shared by
 * every implementor.
 */
package com.jalvetor.cpsv.ui.base;

import com.jalvetor.cpsv.network.APIService;
import com.jalvetor.cpsv.network.ServiceGenerator;

/**
 * Model基类.
 */
public interface BaseModel<V> {

    APIService apiService = ServiceGenerator.createApiService();
}
