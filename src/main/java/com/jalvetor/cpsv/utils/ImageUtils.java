/*
 * Downloads an image from a URL into shared storage and registers it with the media scanner.
 * downloadImage copies a 200 response body into DCIM/hei under a millisecond-timestamp .jpg name,
 * then hands the path and a type from getMimeType to MediaScannerConnection. Any other status, or
 * any IOException, yields false, and the finally block closes the streams and disconnects in every
 * case.
 */
package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * 保存图片
     * @param urlPath 图片网络地址
     * */
    public static boolean downloadImage(Context context,String urlPath){
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection con = null;
        try {
            // mkdir creates only the hei level; if that fails, opening the output file below
            // throws and the method returns false.
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"hei");
            if (!appDir.exists()){
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir,fileName);
            URL url = new URL(urlPath);
            con = (HttpURLConnection)url.openConnection();
            con.setConnectTimeout(5000);
            con.setDoInput(true);
            // getResponseCode sends the request; any status other than 200, including other 2xx
            // codes, returns false before any file is created.
            int code = con.getResponseCode();
            if (code == 200){
                inputStream = con.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len ;
                while ((len = inputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer,0,len);
                }
                inputStream.close();
                fileOutputStream.close();
            } else {
                return false;
            }
            // The scan runs asynchronously with no callback, so true means the file was written,
            // not that the gallery has indexed it.
            MediaScannerConnection.scanFile(context,new String[]{file.getAbsolutePath()},new String[]{getMimeType(file.getAbsolutePath())},null);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing twice is harmless, so this also covers the streams closed above.
            try {
                if (inputStream != null) inputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException ignored) {
            }
            if (con != null) con.disconnect();
        }
        return true;
    }

    /**
     * Because downloadImage always names files .jpg, it always gets image/jpeg here; unmatched
     * extensions also fall back to image/jpeg.
     */
    private static String getMimeType(String fileUrl) {
        String type = "image/jpeg";
        fileUrl = fileUrl.toLowerCase();
        if (fileUrl.endsWith("jpg") || fileUrl.endsWith("jpeg")) {
            type = "image/jpeg";
        } else if (fileUrl.endsWith("png")) {
            type = "image/png";
        } else if (fileUrl.endsWith("gif")) {
            type = "image/gif";
        }
        return type;
    }
}
