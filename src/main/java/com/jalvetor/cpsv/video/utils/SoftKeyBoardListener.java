/*
 * Detects the soft keyboard showing or hiding by watching the height of the window's visible
 * display frame on each global layout pass. The constructor installs the layout listener on the
 * decor view, and listen creates an instance and attaches a callback. lastVisibleHeight carries
 * the previous height between passes. A drop of more than 200 pixels counts as showing and is
 * reported only in portrait, a rise of more than 200 counts as hiding, and smaller changes over 5
 * only move the stored height.
 */
package com.jalvetor.cpsv.video.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
    private Activity activity;
    private View decorView;
    private OnSoftKeyBoardChangeListener listener;
    int lastVisibleHeight;//上次显示时的高度，用于和当前高度做对比

    public static void listen(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The caller keeps no reference; the layout listener registered on the decor view holds
        // this instance.
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public SoftKeyBoardListener(Activity activity) {
        this.activity = activity;
        //获取Activity的根视图
        decorView = activity.getWindow().getDecorView();
        if (decorView == null) return;
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取当前视图在屏幕中可视区域
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                // The first pass only records a baseline, since 0 means not yet measured.
                if (lastVisibleHeight == 0) {//当前初始化的高度
                    lastVisibleHeight = visibleHeight;
                    return;
                }

                if (lastVisibleHeight == visibleHeight) {//高度没变化
                    return;
                }

                // Example: a baseline of 1920 then 1100 is a drop of 820, so onKeyBoardShow(820)
                // fires in portrait and the baseline becomes 1100. A later 1917 is a rise of 817
                // and reports onKeyBoardHide(817).
                if (lastVisibleHeight - visibleHeight > 200) {//判定为键盘弹起
                    // In landscape no callback fires, but the baseline is still updated below, so
                    // the matching hide is still reported.
                    if (listener != null && isPortrait()) {
                        listener.onKeyBoardShow(lastVisibleHeight - visibleHeight);
                    }
                } else if (visibleHeight - lastVisibleHeight > 200) {//判定为键盘隐藏
                    if (listener != null) {
                        listener.onKeyBoardHide(visibleHeight - lastVisibleHeight);
                    }
                } else if (lastVisibleHeight - visibleHeight > 5) {
                    lastVisibleHeight = visibleHeight;
                    return;
                } else if (visibleHeight - lastVisibleHeight > 5) {
                    lastVisibleHeight = visibleHeight;
                    return;
                } else {
                    return;
                }
                lastVisibleHeight = visibleHeight;//键盘弹起隐藏都更新高度
            }
        });
    }

    /**
     * Anything other than landscape, including an undefined orientation, counts as portrait.
     */
    public boolean isPortrait(){
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 定义软键盘相关改变的回调接口
     */
    public interface OnSoftKeyBoardChangeListener {
        void onKeyBoardHide(int height);//键盘隐藏

        void onKeyBoardShow(int height);//键盘弹出
    }

}
