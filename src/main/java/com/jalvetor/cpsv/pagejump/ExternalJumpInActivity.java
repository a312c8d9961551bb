/*
 * Entry activity for launches from outside the app. It checks whether another task of this app is
 * already running and starts SplashActivity only when none is. It finishes itself in onCreate
 * either way.
 */
package com.jalvetor.cpsv.pagejump;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvetor.cpsv.ui.splash.SplashActivity;

import java.util.List;

/**
 * 外部跳转进APP
 */
public class ExternalJumpInActivity extends Activity {
    /**
     * Scans up to 10 running tasks and skips those whose base activity is this class. It returns
     * true at the first task whose base activity belongs to this package. Any exception leaves the
     * result false, so the splash screen is started.
     */
    private boolean hasOtherRunningTask(Context context) {
        boolean run = false;
        try {
            String appActivityClassName = getClass().getName();
            String ownPackageName = getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
            runningTaskInfos.size();
            for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
                if (task.baseActivity.getClassName().equals(appActivityClassName)) {
                    continue;
                }
                if (task.baseActivity.getPackageName().equals(ownPackageName)) {
                    run = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return run;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //是否已有本应用的其他任务在运行
        boolean hasOtherRunningTask = hasOtherRunningTask(this.getApplicationContext());
        if (!hasOtherRunningTask) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
