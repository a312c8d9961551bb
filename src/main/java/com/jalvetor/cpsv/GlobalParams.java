package com.jalvetor.cpsv;

import com.jalvetor.cpsv.utils.SystemUtils;

/**
 * 存所有全局需要的变量
 */
public class GlobalParams {

    /**
     * Read once when this class loads. Touch the class only after JalveTorApplication.onCreate has
     * set the instance.
     */
    public static final String systemInfo = SystemUtils.getAndroidId(JalveTorApplication.getAppInstance());

}
