/*
 * Fragment base that subscribes itself to the event bus in onCreate and unsubscribes in onDestroy
 * when useEventBus returns true. handleEvent is the main-thread subscriber that subclasses
 * override. onSaveInstanceState is overridden with an empty body and never calls super.
 */
package com.jalvetor.cpsv.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jalvetor.cpsv.event.BaseEvent;
import com.jalvetor.cpsv.utils.EventBusUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /*
    是否需要事件总线
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * 处理事件，接收的消息都在主线程执行
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void handleEvent(BaseEvent event) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存Fragment状态
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This checks the same flag as onCreate, so useEventBus must return a constant value;
        // otherwise a registered fragment could stay subscribed after it is destroyed.
        if (useEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
