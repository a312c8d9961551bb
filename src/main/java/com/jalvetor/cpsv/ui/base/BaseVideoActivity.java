/*
 * Adds saving of videos on top of the base screen. saveVideo checks the URL and the network. On
 * API 23 and above it requests storage permissions; on older systems it starts a load_video task
 * unless the target file already exists. The task streams the URL into DCIM/Camera/hei/<id>d.mp4
 * on a worker thread and sends percent values through progressHandler to the overlay's bar. When
 * it completes, it shows the result, hides the overlay after a delay and registers a successfully
 * saved file with the media store.
 */
package com.jalvetor.cpsv.ui.base;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.VideoInfo;
import com.jalvetor.cpsv.utils.NetworkUtils;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.jalvetor.cpsv.video.utils.AlbumNotifyHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kr.co.namee.permissiongen.PermissionGen;

public class BaseVideoActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.base_title_fullscreen_video_activity;
    }

    private RelativeLayout downloadLayout;
    private BGAProgressBar downloadProgress;
    private TextView downloadTipView;

    /**
     * Created on the main thread together with the activity, so handleMessage runs there; arg1 of
     * each message is a percent from 0 to 100 set by the download loop.
     */
    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null)
                downloadProgress.setProgress(msg.arg1);

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadLayout = findViewById(R.id.rl_download);
        downloadProgress = findViewById(R.id.progress);
        downloadTipView = findViewById(R.id.tv_download_tip);
        // All three views must exist in base_title_fullscreen_video_activity, because the task's
        // main-thread callbacks use them directly.
        downloadProgress.setProgress(0);
    }

    public void downloadVideo(VideoInfo video) {
        if (video != null) {
            // String concatenation turns the id into a string whatever its type; a null video is
            // ignored.
            String id = video.getId() + "";
            saveVideo(id, video.getVideoUrl());
        }
    }

    public String videoId;
    public String videoUrl;
    public void saveVideo(String videoId, String videoUrl) {
        // Both values are stored before the empty check, so they keep the last request even when
        // nothing is downloaded.
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String message = "";
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // No download starts in this branch. Request code 105 identifies the storage
                // request, and its result is handed to PermissionGen in
                // onRequestPermissionsResult.
                PermissionGen.with(BaseVideoActivity.this)
                        .addRequestCode(105)
                        .permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request();
            } else {
                // For id 42 the target is DCIM/Camera/hei/42d.mp4 under public external storage.
                // An existing file counts as already saved and shows a toast instead of
                // downloading.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/hei/" + videoId + "d.mp4");
                if (!file.exists()) {
                    new load_video(videoId).execute(videoUrl);
                } else {
                    message = "已成功保存到相册";
                }
            }
        } else {
            message = "网络不可用";
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
    }

    public class load_video extends AsyncTask<String, Integer, Void> {
        /**
         * Each task keeps its own id, so the path used in doInBackground and onPostExecute matches
         * the id given when the task was created.
         */
        String videoId;

        public load_video(String videoId) {
            this.videoId = videoId;
        }

        int downloadedBytes;
        int totalBytes;
        boolean failed;

        @Override
        protected Void doInBackground(String... urls) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/hei/" + videoId + "d.mp4";
            URLConnection conection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urls[0]);
                conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                totalBytes = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/hei/");
                if (!fileDir.isDirectory()) {
                    // mkdirs creates the whole DCIM/Camera/hei chain if any part of it is missing.
                    fileDir.mkdirs();
                }
                output = new FileOutputStream(path);

                byte data[] = new byte[1024];

                int count;
                while ((count = input.read(data)) != -1) {

                    downloadedBytes += count;

                    // totalBytes is the reported content length, which is -1 when the length is
                    // unknown. In that case the data is still copied, but no progress is sent.
                    if (totalBytes > 0) {
                        // The 100L makes the product a long, so 30,000,000 bytes times 100 does
                        // not overflow an int. For example, 5,000,000 of 20,000,000 bytes gives
                        // 25.
                        int progress = (int) (downloadedBytes * 100L / totalBytes);
                        // onDestroy sets the handler to null, so updates stop once the activity is
                        // gone; the local copy keeps the check and the use on the same handler.
                        Handler handler = progressHandler;
                        if (handler!=null)
                        handler.obtainMessage(0, progress, 0).sendToTarget();
                    }

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                failed = true;
            } finally {
                try {
                    // On failure the streams are closed only here; errors on close are ignored so
                    // the disconnect still runs.
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                if (conection instanceof HttpURLConnection) ((HttpURLConnection) conection).disconnect();
            }
            // Any exception ends the task as failed, and onPostExecute runs either way. A partial
            // file is removed, or it would count as saved on the next try.
            if (failed) {
                new File(path).delete();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the overlay is visible before the
            // first progress message arrives.
            downloadLayout.setVisibility(View.VISIBLE);
            downloadTipView.setText("正在保存");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            downloadTipView.setText(failed ? "保存失败" : "保存成功");
            // The result text stays visible for 800 ms before the overlay is hidden and the bar
            // reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloadProgress!=null){
                        downloadProgress.setProgress(0);
                        downloadLayout.setVisibility(View.GONE);
                    }

                }
            },800);
            //发送通知到系统相册
            if (!failed) {
                // The path is rebuilt from this task's videoId and matches the file written in
                // doInBackground.
                AlbumNotifyHelper.insertVideoToMediaStore(BaseVideoActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/hei/" + videoId + "d.mp4", 0L, 0, 0, 0L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressHandler!=null){
            // Pending progress messages are dropped so none reach the bar after the activity is
            // destroyed.
            this.progressHandler.removeCallbacksAndMessages(null);
        }
        this.progressHandler = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands every permission result to PermissionGen.
        PermissionGen.onRequestPermissionsResult(BaseVideoActivity.this, requestCode, permissions, grantResults);

    }
}
