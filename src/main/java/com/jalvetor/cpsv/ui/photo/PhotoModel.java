/*
 * Uploads a local image to an Alibaba Cloud OSS bucket and updates the user's profile through the
 * app's Retrofit API. uploadImage builds an object key under pic/ from the current year, month,
 * day and hour, a random UUID and the file's extension. It signs requests locally with keys read
 * from string resources, and on success it hands back a URL made of the configured base URL and
 * that key. updateUserInfo then sends the name, that URL and the tags, and PhotoActivity calls the
 * two methods in that order. Both report through an OnLoadListener, with error code 600 on
 * failure.
 */
package com.jalvetor.cpsv.ui.photo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseModel;
import com.jalvetor.cpsv.utils.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoModel implements BaseModel {
  public void uploadImage(String imagePath, OnLoadListener loadListener) {
    File file = new File(imagePath);
    String fileNameOld = file.getName();
    // 截取文件后缀名
    String suffix = ".jpg";
    // Keeps the extension including its dot, or else .jpg: "crop.png" gives ".png", while "photo."
    // (dot last) and "photo" (no dot) keep ".jpg".
    if (!TextUtils.isEmpty(fileNameOld)) {
      int dotPos = fileNameOld.lastIndexOf(".");
      if (dotPos > -1 && dotPos < fileNameOld.length() - 1) {
        String fileType = fileNameOld.substring(dotPos);
        if (!TextUtils.isEmpty(fileType) && fileType.length() > 1) {
          suffix = fileType;
        }
      }
    }

    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    // Calendar months are zero-based, so adding 1 turns index 2 into folder 3/.
    int month = (c.get(Calendar.MONTH) + 1);
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);

    // The parts are not zero-padded, so hour 9 gives 9/ rather than 09/.
    String yearStr = year + "/";
    String monthStr = month + "/";
    String dayStr = day + "/";
    String hourStr = hour + "/";

    // Gives 32 hex characters once the four hyphens are removed, which keeps names distinct within
    // one hour folder.
    String uuid = UUID.randomUUID().toString().replace("-","");

    // 新文件名字加上文件后缀
    String fileNameNew = uuid + suffix;

    OSSCustomSignerCredentialProvider pro =
        new OSSCustomSignerCredentialProvider() {
          // The SDK calls this for each request, and the content is signed locally with the access
          // key pair held in resources.
          @Override
          public String signContent(String content) {
            return OSSUtils.sign(
                StringUtils.getString(R.string.accessKeyId),
                StringUtils.getString(R.string.accessKeySecret),
                content);
          }
        };

    // At an IP endpoint (the setting points at this machine) the SDK names the bucket's host in this Host header
    ClientConfiguration conf = new ClientConfiguration();
    // The authority keeps the endpoint's port when it has one.
    conf.setIpWithHeader(StringUtils.getString(R.string.bucketName) + "."
        + Uri.parse(StringUtils.getString(R.string.endpoint)).getAuthority());
    // A new client is built for each upload from the application context, the endpoint, the signer
    // and the configuration above.
    OSSClient oss =
        new OSSClient(
            JalveTorApplication.getInstance(), StringUtils.getString(R.string.endpoint), pro, conf);

    // The key is pic/, then the year, month, day and hour folders, then the random name with its
    // suffix.
    String objectKey = "pic/" + yearStr + monthStr + dayStr + hourStr + fileNameNew;
    PutObjectRequest put =
        new PutObjectRequest(
            StringUtils.getString(R.string.bucketName), objectKey, imagePath);
    // Progress is only logged.
    put.setProgressCallback(
        new OSSProgressCallback<PutObjectRequest>() {
          @Override
          public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            Log.d("PutObject", "位置%%%%%currentSize==========: " + currentSize + " totalSize===============:= " + totalSize);
          }
        });

    oss.asyncPutObject(
        put,
        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
          @Override
          public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            Log.d(
                "PutObject",
                result.getETag()
                    + "====================UploadSuccess===============================================");
            if (loadListener != null) {
              Bean bean = new Bean();
              // The URL is the aliyun_url resource followed directly by the object key, so that
              // resource must supply any separator before "pic/".
              bean.setData(StringUtils.getString(R.string.aliyun_url) + request.getObjectKey());
              loadListener.onLoadSuccess(bean);
            }
          }

          @Override
          public void onFailure(
                  PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // 请求异常
            if (clientException != null) {
              // 本地异常如网络异常等

              clientException.printStackTrace();
            }
            if (serviceException != null) {
              // 服务异常raw
              Log.e("ErrorCode", serviceException.getErrorCode());
              Log.e("RequestId", serviceException.getRequestId());
              Log.e("HostId", serviceException.getHostId());
              Log.e("RawMessage", serviceException.getRawMessage());
            }
            if (loadListener != null) {
              // Passes the client exception when there is one, otherwise the service exception.
              loadListener.onLoadError(clientException != null ? clientException : serviceException, 600);
            }
          }
        });
  }

  public void updateUserInfo(
      String name, String url, String tags, OnLoadListener loadListener) {
    // Sends the nickname, avatar URL and tags; with Retrofit's default Android setup the callbacks
    // run on the main thread.
    Call<Bean<UserInfo>> call = BaseModel.apiService.update(name, url, tags);
    call.enqueue(
        new Callback<Bean<UserInfo>>() {
          @Override
          public void onResponse(
              Call<Bean<UserInfo>> call, Response<Bean<UserInfo>> response) {
            // Any successful HTTP reply with a body counts as success whatever its code, so the
            // caller has to check the code; a failed status or an empty body reports 600 with no
            // throwable.
            if (loadListener != null && response.body() != null && response.isSuccessful()) {
              loadListener.onLoadSuccess(response.body());
            } else if (loadListener != null) {
              loadListener.onLoadError(null, 600);
            }
          }

          @Override
          public void onFailure(Call<Bean<UserInfo>> call, Throwable t) {
            if (loadListener != null) {
              // Transport failures pass the throwable on.
              loadListener.onLoadError(t, 600);
            }
          }
        });
  }
}
