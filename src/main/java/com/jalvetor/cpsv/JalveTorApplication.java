/*
 * Sets up the app process and tracks its activities. onCreate registers this object for activity
 * lifecycle callbacks and publishes it as the static instance. It then sets the UMConfigure and
 * PlatformConfig keys from string resources, the ijk decoder plan for playerbase, the Universal
 * Image Loader and AppTrackUpload. The lifecycle callbacks keep a list of created activities,
 * which finishAllActivities ends in one step. They also keep a count of started activities: its
 * steps between zero and one mark a foreground session, whose length is reported through
 * AppTrackUpload. The video proxy cache is created on first request and then shared.
 */
package com.jalvetor.cpsv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.jalvetor.cpsv.network.RequestHashMap;
import com.jalvetor.cpsv.umevent.AppTrackUpload;
import com.jalvetor.cpsv.utils.StringUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.kk.taurus.ijkplayer.IjkPlayer;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class JalveTorApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public static boolean enabled = true;
    private static JalveTorApplication instance;
    /**
     * Filled by onActivityCreated and emptied by onActivityDestroyed or finishAllActivities.
     */
    private List<Activity> activeActivities = new ArrayList<>();//存储运行中的activity
    /**
     * Activities between onActivityStarted and onActivityStopped; 0 means none is visible, so
     * steps from 0 to 1 and from 1 to 0 mark entering and leaving the foreground.
     */
    private int startedActivityCount = 0;
    /**
     * Wall-clock millis when the count last rose from 0 to 1; set back to 0 after each report, so
     * a stop with no recorded start sends nothing.
     */
    private long foregroundStartTime;//app 在前台时间

    private HttpProxyCacheServer proxyCacheServer;

    /**
     * Creates the proxy on first use and keeps it on the application, so every caller shares one
     * cache. The context's application context must be a JalveTorApplication.
     */
    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        JalveTorApplication application = (JalveTorApplication) context.getApplicationContext();
        HttpProxyCacheServer proxyCacheServer = application.proxyCacheServer;
        if(proxyCacheServer == null) {
            proxyCacheServer = application.createProxyCacheServer();
            application.proxyCacheServer = proxyCacheServer;
        }
        return proxyCacheServer;
    }

    /**
     * Configures the ImageLoader singleton: a 50 * 1024 * 1024 = 52,428,800 byte disk cache with
     * files named by MD5, a 2 MB LRU memory cache and a LIFO queue so the newest request loads
     * first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(50 * 1024 * 1024);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        builder.memoryCacheSize(2 * 1024 * 1024);
        builder.memoryCacheSizePercentage(13);
        ImageLoader.getInstance().init(builder.build());
    }

    public static JalveTorApplication getInstance() {
        return instance;
    }

    public static JalveTorApplication getAppInstance() {
        return instance;
    }

    /**
     * Keeps at most 100 * 1024 * 1024 = 104,857,600 bytes of cached video; called only by
     * getProxyCacheServer when no server exists yet.
     */
    private HttpProxyCacheServer createProxyCacheServer() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(100 * 1024 * 1024) // 100 Mb for cache
                .build();
    }

    public void closeAllActivities() {
        finishAllActivities();
    }

    /**
     * Finishes each tracked activity, then empties the list at once instead of waiting for each
     * onActivityDestroyed, whose later remove then finds nothing.
     */
    public void finishAllActivities() {
        for (Activity activity : activeActivities) {
            activity.finish();
        }
        activeActivities.clear();
    }

    void initThirdPartySdks() {
        UMConfigure.init(this, StringUtils.getString(R.string.um_app_key), null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 微信
        PlatformConfig.setWeixin(StringUtils.getString(R.string.wechat_app_id), StringUtils.getString(R.string.wechat_app_secret));
        // QQ
        PlatformConfig.setQQZone(StringUtils.getString(R.string.qq_app_id), StringUtils.getString(R.string.qq_app_secret));
    }

    void initPlayer() {
        // 简单使用默认添加ijk的解码方案
        PlayerConfig.addDecoderPlan(new DecoderPlan(1, IjkPlayer.class.getName(),"IjkPlayer"));
        // The default id matches the plan id 1 added just above; PlayerLibrary.init runs after
        // this config is in place.
        PlayerConfig.setDefaultPlanId(1);
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        PlayerLibrary.init(this); //一些初始化操作
    }


    @Override
    public void onActivityCreated(Activity activity,Bundle bundle){
        activeActivities.add(activity);
    }
    @Override
    public void onActivityDestroyed(Activity activity){
        activeActivities.remove(activity);
    }
    @Override
    public void onActivityPaused(Activity activity){}
    @Override
    public void onActivityResumed(Activity activity){}
    @Override
    public void onActivitySaveInstanceState(Activity activity,Bundle bundle){}
    @Override
    public void onActivityStarted(Activity activity){
        startedActivityCount++;
        // Only the first started activity opens a session; when one activity opens another, the
        // new one starts before the old one stops, so the count stays above 0 and no report is
        // sent.
        if (startedActivityCount == 1) {
            foregroundStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStopped(Activity activity){
        startedActivityCount--;
        if (startedActivityCount == 0) {
            if (foregroundStartTime != 0) {
                // Example: a session that began at 10,000 ms and ends at 70,000 ms sends "60000"
                // as value with the event "use_time".
                long spendTime = System.currentTimeMillis() - foregroundStartTime;
                RequestHashMap map = new RequestHashMap();
                map.put("value", String.valueOf(spendTime));
                AppTrackUpload.track(this, "use_time", "eventvalue", "eventvalue", "exp", null, null, map);
            }
            foregroundStartTime = 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks are registered and the instance is set before the SDK init steps, so code they
        // reach through getAppInstance sees this object.
        registerActivityLifecycleCallbacks(this);
        instance = this;
        initThirdPartySdks();
        initPlayer();
        initImageLoader(getApplicationContext());
        AppTrackUpload.init(getApplicationContext());
    }

}
