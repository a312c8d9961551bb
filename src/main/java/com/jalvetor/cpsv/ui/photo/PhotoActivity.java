/*
 * Shows one image full screen and offers two actions: saving the image to the device once storage
 * permission is granted, and, for the user's own avatar, picking, cropping and uploading a new
 * one. Saving runs on a plain thread that reports its start, success or failure to a Handler
 * created on the main thread, which shows a toast and sets whether the download button can be
 * clicked. Changing the avatar runs from the gallery result to a PhotoModel upload, then a profile
 * update with the new URL, then a local save, an event and finish. Tapping the image or going back
 * closes the screen with the same exit animation.
 */
package com.jalvetor.cpsv.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.event.BaseEvent;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseCommonActivity;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.EventBusUtils;
import com.jalvetor.cpsv.utils.EventFactory;
import com.jalvetor.cpsv.utils.ImageUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.StringUtils;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class PhotoActivity extends BaseCommonActivity implements View.OnClickListener {
  private PhotoView photoView;
  /**
   * Filled from the IMAGE_PATH extra and must hold at least one entry, because the first one is
   * displayed.
   */
  private ArrayList<String> imagePaths;
  private int picturePosition;
  private TextView downloadButton;
  private TextView changeButton;

  /**
   * True only when the caller passes isSelf; otherwise the change button is hidden.
   */
  private boolean isSelf;

  private PhotoModel model;

  /**
   * Built during activity construction on the main thread, so it handles the download thread's
   * messages where views may be touched. What 2 announces the save and leaves the download button
   * unclickable; what 0 and 1 report success or failure and make it clickable again; any other
   * value does nothing.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      boolean clickable = true;
      TextView textView = null;
      switch (msg.what){
        case 0:
          ToastUtils.showMessage(StringUtils.getString(R.string.save_picture_success));
          textView = downloadButton;
          break;
        case 1:
          ToastUtils.showMessage(StringUtils.getString(R.string.save_picture_fail));
          textView = downloadButton;
          break;
        case 2:
          ToastUtils.showMessage(StringUtils.getString(R.string.start_save_picture));
          textView = downloadButton;
          clickable = false;
          break;
      }
      if (textView != null){
        textView.setClickable(clickable);
      }
    };
  };

  /**
   * Does nothing without stored user info. The image is uploaded first, and only then is its URL
   * sent together with the stored nickname and tags to update the profile; either failure just
   * hides the loading view.
   */
  void uploadAvatar(String imgPath) {
    if (Preferences.getUserInfo() == null) return;
    showLoading();
    model = new PhotoModel();
    model.uploadImage(
        imgPath,
        new OnLoadListener() {
          @Override
          public void onLoadSuccess(Bean bean) {
            String avatarUrl = (String) bean.getData();
            model.updateUserInfo(
                Preferences.getUserInfo().getNickname(),
                avatarUrl,
                Preferences.getUserInfo().getTags(),
                new OnLoadListener() {
                  @Override
                  public void onLoadSuccess(Bean bean) {
                    hideLoading();
                    // The model passes on any successful HTTP body, so the server code is checked
                    // here, where 1 means success.
                    if (bean != null && bean.getCode() == 1) {
                      // Keeps the stored record and takes only the new thumbnail from the reply
                      // plus the uploaded URL as the avatar, then tells event subscribers about
                      // the change before closing.
                      UserInfo userInfo = (UserInfo) bean.getData();
                      UserInfo info = Preferences.getUserInfo();
                      info.setThumbnail(userInfo.getThumbnail());
                      info.setAvatar(avatarUrl);
                      Preferences.saveUserInfo(info);
                      BaseEvent event = EventFactory.createEvent();
                      event.eventName = "TYPE_MODIFY_PROFILE_SUCCESS";
                      EventBusUtils.post(event);
                      finish();
                    } else {
                      if(ActivityUtils.isActivityUnavailable(PhotoActivity.this)) return;
                      if(!TextUtils.isEmpty(bean.getMessage())) {
                        ToastUtils.showMessage(bean.getMessage());
                      }
                    }
                  }

                  @Override
                  public void onLoadError(Throwable e, int errorCode) {
                    hideLoading();
                  }
                });
          }

          @Override
          public void onLoadError(Throwable e, int errorCode) {
            hideLoading();
          }
        });
  }

  void initContainer() {
    changeButton = findViewById(R.id.tvChange);
    changeButton.setOnClickListener(this);
    downloadButton = findViewById(R.id.tvDownload);
    downloadButton.setOnClickListener(this);

    photoView = findViewById(R.id.ivPhoto);
    // Caches both source and transformed images on disk and shows the default header icon while
    // loading and on error.
    Glide.with(this)
        .setDefaultRequestOptions(
            new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_header_icon)
                .placeholder(R.mipmap.default_header_icon))
        .load(imagePaths.get(0))
        .into(photoView);
    photoView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PhotoActivity.this.finish();
            // Uses no enter animation for the screen underneath and animates this one out with
            // R.anim.a3.
            PhotoActivity.this.overridePendingTransition(0, R.anim.a3);
          }
        });
    if(!isSelf) {
      changeButton.setVisibility(View.GONE);
    }
  }

  public void openGallery() {
    // Opens the picker for images only, with the camera, compression and a 1:1 crop; request code
    // 188 is matched in onActivityResult.
    PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .compress(true)
        .isCamera(true)
        .enableCrop(true) // 是否裁剪 true or false
        .withAspectRatio(1, 1)
        .selectionMode(1)
        .forResult(188);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 188) { // 从相册返回的数据
        List<LocalMedia> mImageList = PictureSelector.obtainMultipleResult(data);
        if (mImageList != null && mImageList.size() > 0) {
          // Cropping is enabled, so the cropped file's path is the one uploaded, and only the
          // first selection is used.
          uploadAvatar(mImageList.get(0).getCutPath());
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    overridePendingTransition(0, R.anim.a3);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvChange:
        openGallery();
        break;
      case R.id.tvDownload:
        // PermissionGen answers through the methods annotated with request code 101.
        PermissionGen.with(this)
                .addRequestCode(101)
                .permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request();
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo);
    // Missing extras fall back to position 0 and to not self.
    if (getIntent() != null) {
      picturePosition = getIntent().getIntExtra("PICTURE_POSITION", 0);
      imagePaths = getIntent().getStringArrayListExtra("IMAGE_PATH");
      isSelf = getIntent().getBooleanExtra("isSelf", false);
    }
    // Needs the layout set and imagePaths filled first, since it looks up views and loads the
    // first path.
    initContainer();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dropping pending messages and nulling the field lets the save thread see that the screen is
    // gone, so it stops posting.
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    // Hands the result to PermissionGen, which calls the success or failure method annotated with
    // the matching request code.
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @PermissionSuccess(requestCode = 101)
  public void permissionSuccess(){
    // Disabled at once on the main thread so a second tap cannot start another save while the
    // thread starts.
    downloadButton.setClickable(false);
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(imagePaths.get(0))) return;
        // The handler is cleared in onDestroy, so it may be gone while saving
        Handler handler = mHandler;
        if (handler == null) return;
        handler.obtainMessage(2).sendToTarget();
        // Returns only when the save has finished or failed, which is why it runs off the main
        // thread.
        boolean isSave = ImageUtils.downloadImage(PhotoActivity.this, imagePaths.get(picturePosition));
        handler = mHandler;
        if (handler == null) return;
        if (isSave){
          handler.obtainMessage(0).sendToTarget();
        }else {
          handler.obtainMessage(1).sendToTarget();
        }
      }
    }).start();
  }

  @PermissionFail(requestCode = 101)
  public void permissionFailure() {
  }
}
