/*
 * Base screen for the app. onCreate sets the subclass's getLayoutId layout through the superclass,
 * which bypasses this class's own setContentView. It then looks up id_container, so later
 * setContentView calls from subclasses fill that container instead of replacing the whole window.
 * EventBus registration in onCreate and unregistration in onDestroy both depend on needsEventBus,
 * so an override must return the same value for the activity's whole life. The loading overlay is
 * inflated from a ViewStub on the first showLoading and afterwards only shown or hidden.
 */
package com.jalvetor.cpsv.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.event.BaseEvent;
import com.jalvetor.cpsv.utils.EventBusUtils;
import com.jalvetor.cpsv.utils.ProgressBarUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {


    private ViewGroup containerView;
    private View loadingView;

    @Override
    public void finish() {
        super.finish();
        // Hook that runs after every finish request; the default does nothing.
        onActivityFinish();
    }

    /**
     * 获取子类的布局文件
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 处理事件，接收的消息都在主线程执行
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void handleEvent(BaseEvent event) {
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            try {
                // A ViewStub can be inflated only once, so the inflated view is cached in
                // loadingView and later calls only change its visibility. If the stub is missing,
                // the catch block handles it and no overlay appears.
                loadingView = ((ViewStub) findViewById(R.id.viewStubLoading)).inflate();
                if (loadingView != null) {
                    ProgressBarUtils.setProgressBarColor(this, R.color.colorAccent,
                            loadingView.findViewById(R.id.id_base_loading));
                    loadingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化内容容器
     */
    private void initContainer() {
        containerView = findViewById(R.id.id_container);
    }

    /**
     * 注册EventBus
     */
    void registerEventBus() {
        if (needsEventBus()) {
            EventBusUtils.register(this);
        }
    }


    public boolean needsEventBus() {
        return false;
    }

    public void onActivityFinish() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the superclass directly, so the base layout always fills the window.
        // initContainer must come after it, because id_container only exists once this layout is
        // set.
        super.setContentView(getLayoutId());
        initContainer();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needsEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    @Override
    public void setContentView(View view) {
        // If the base layout has no container, the view replaces the whole content. Otherwise the
        // previous child is removed first, so the container holds only one content view.
        if (containerView == null) {
            super.setContentView(view);
        } else {
            containerView.removeAllViews();
            containerView.addView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (containerView == null) {
            super.setContentView(layoutResID);
        } else {
            containerView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                inflater.inflate(layoutResID, containerView, true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
