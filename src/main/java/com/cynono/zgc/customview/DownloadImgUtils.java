/*
 * Fetches a file over HTTP by url, either decoding it into a Bitmap or copying its bytes into a
 * given File. Each method opens an HttpURLConnection and reads the whole body. It closes the input
 * stream in finally. Any exception is printed as a stack trace and ends in a null or false result.
 */
package com.cynono.zgc.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ClassName: DownloadImgUtils
 *
 * @功能 根据url下载图片文件 参数设置
 */
public class DownloadImgUtils {

    /**
     * 根据url下载图片文件
     *
     * @param urlStr
     * @功能 根据url下载图片文件 参数设置 返回类型
     */
    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageview) {
        FileOutputStream fos = null;
        InputStream is = null;
        Bitmap bitmap  = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // Marking and then resetting at once leaves the stream at its start, so decodeStream
            // reads the whole body.
            is.mark(is.available());
            is.reset();
            // decodeStream gives null when the bytes are not an image, so a null result can come
            // from an undecodable body as well as from a failed request.
            bitmap  = BitmapFactory.decodeStream(is);
            conn.disconnect();
            // The bitmap is returned here; the finally block still runs and closes the stream
            // before the caller gets it.
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                    return bitmap ;
                } catch (IOException e) {
                    return bitmap ;
                }
            }
        }
        return null;
    }
    /**
     * 根据url下载图片文件
     *
     * @param urlStr
     * @功能 根据url下载图片文件 参数设置 返回类型
     */
    public static boolean downloadImgByUrl(String urlStr, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            // Copies in 512-byte chunks until read returns -1 at the end of the stream, writing
            // only len bytes each time because the last chunk is usually shorter.
            byte[] buf = new byte[512];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // True only when every byte was written and flushed; any exception skips this line and
            // the method returns false.
            return true;
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }
}
