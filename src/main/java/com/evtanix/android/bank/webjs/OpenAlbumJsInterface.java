/*
 * Lets a page pick an image from the album and receive it as Base64 JPEG. onEventAction registers
 * a callback on the shared ImagePicker and opens the album; the picked path comes back into this
 * class's onActionCallBack override, which decodes a downsampled bitmap no larger than 768x1280,
 * compresses it and passes {"imgData": base64} to the base callback. mActivity, set in
 * onEventAction, supplies the ContentResolver later, so onEventAction must run first.
 */
package com.evtanix.android.bank.webjs;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImagePicker;

/**
 * 客户端与H5交互，打开相册选取图片并回传
 */
public class OpenAlbumJsInterface extends BaseJavaScriptInterface {

    private static final String IMAGE_DATA = "imgData";
    private static final int PHOTO_MAX_WIDTH = 768; //最大宽度
    private static final int PHOTO_MAX_HEIGHT = 1280; //最大高度
    private static final int UPLOAD_PIC_MAX_SIZE = 100;//单位k，默认100k
    /**
     * Byte ceiling (15 MiB) on the estimated decoded bitmap; the sample size keeps doubling until
     * the estimate falls below it.
     */
    private static final long BITMAP_SIZE_LIMIT = 15 * 1024 * 1024;//图片大小
    private static final int RGB_8888_LENGTH = 4;
    private Activity mActivity;


    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {
        super.onEventAction(webview, eventAction, params);
        mActivity = (Activity) webview.getContext();
        // params must be non-empty, though its content is not read.
        if (!TextUtils.isEmpty(params) && mActivity != null) {
            ImagePicker.ImagePickerCallback callback = new ImagePicker.ImagePickerCallback() {

                @Override
                public void onNotifyImageReceivedSuccess(String path) {
                    onActionCallBack(path);
                }

                @Override
                public void onNotifyImageReceivedFail() {

                }
            };
            ImagePicker.getInstance().setCallback(callback);
            //打开相册
            ImagePicker.getInstance().openAlbum(mActivity);
        }
    }

    /**
     * Overrides the base callback: the argument must be a file path String, which is turned into
     * Base64 JPEG before reaching the base implementation. If decoding fails nothing is sent to
     * the page.
     */
    @Override
    public void onActionCallBack(Object params) {
        if (params != null) {
            try {
                String realFilePath = (String) params;
                Bitmap bitmap = decodeSampleBitmapFromURI(mActivity.getContentResolver(), realFilePath, PHOTO_MAX_WIDTH, PHOTO_MAX_HEIGHT);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = compressBitmap(bitmap);
                    String base64Str = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP); //重要 JS Base解码前需要去掉\r\n
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(IMAGE_DATA, base64Str);
                    super.onActionCallBack(jsonObject);
                    bitmap.recycle();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes in two passes, bounds first, then pixels with a sample size chosen from the bounds,
     * free memory and the 15 MiB cap, and finally scales so neither side exceeds the maximum while
     * keeping the aspect ratio. Any exception, including a null decode result, yields null.
     */
    public Bitmap decodeSampleBitmapFromURI(ContentResolver contentResolver, String realFilePath, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream fis = contentResolver.openInputStream(Uri.fromFile(new File(realFilePath)));
            BitmapFactory.decodeStream(fis, null, options);
            if (fis != null) {
                fis.close();
            }
            //计算原图缩放的butter大小
            int btimapSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

            // Half of the memory the heap can still provide: its maximum, minus what is allocated,
            // plus the free part of the allocation.
            long maxMemory = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 2;

            // Estimated bytes at 4 per pixel; a 3000x4000 photo with sample size 2 gives 1500 *
            // 2000 * 4 = 12,000,000, already under the 15,728,640 cap.
            long tempImgSize = (options.outHeight / btimapSampleSize) * (options.outWidth / btimapSampleSize) * RGB_8888_LENGTH;

            if (tempImgSize > maxMemory) {
                // RGB_565 stores 2 bytes per pixel, so the estimate halves.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                tempImgSize = tempImgSize / 2;
            }

            // Each doubling of the sample size halves both sides and so quarters the estimate,
            // e.g. 40,000,000 becomes 10,000,000 in one step.
            while (tempImgSize > maxMemory || tempImgSize >= BITMAP_SIZE_LIMIT) {
                btimapSampleSize *= 2;
                tempImgSize = tempImgSize / 4;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = btimapSampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;

            fis = contentResolver.openInputStream(Uri.fromFile(new File(realFilePath)));
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            if (fis != null) {
                fis.close();
            }
            int outWidth = bitmap.getWidth();
            int outHeight = bitmap.getHeight();
            // Sampling only goes in powers of two, so the result can still be too large; k is the
            // larger overshoot ratio so both sides fit, e.g. 1500x2000 gives k1 1.953, k2 1.5625,
            // and a 768x1024 target.
            if (outHeight > maxHeight || outWidth > maxWidth) {
                final float k1 = outWidth * 1.0F / maxWidth;
                final float k2 = outHeight * 1.0F / maxHeight;
                float k = k1 > k2 ? k1 : k2;
                final int targetW = (int) (outWidth / k);
                final int targetH = (int) (outHeight / k);
                bitmap = createBitmapByScale(bitmap, targetW, targetH);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Doubles the sample size while both half-dimensions divided by it still exceed the request,
     * so the sampled image stays at least as large as the request; 3000x4000 against 768x1280
     * returns 2. Missing options or non-positive sizes return 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqw, int reqh) {
        int inSampleSize = 1;
        if (options == null || reqw <= 0 || reqh <= 0) {
            return 1;
        }
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqh || width > reqw) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfWidth / inSampleSize > reqw && halfHeight / inSampleSize > reqh) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据目标大小来缩放图像
     *
     * @param bitmap  原始图像
     * @param targetW 缩放图像宽度
     * @param targetH 缩放图像高度
     * @return Bitmap
     */
    private Bitmap createBitmapByScale(Bitmap bitmap, int targetW, int targetH) {
        Bitmap scaledBitmap = null;
        if (bitmap == null) {
            return null;
        }
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, false);
        // createScaledBitmap can return the same object when the size is unchanged, so the source
        // is recycled only when a new one was made.
        if (bitmap != scaledBitmap) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Encodes at quality 100 and, if that exceeds 100 KB, re-encodes once at quality 30; the
     * second result is returned whatever its size.
     */
    private ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        int kb = bytes.length / 1024;
        if (kb > UPLOAD_PIC_MAX_SIZE) {
            baos.reset();
            bitmap.compress(CompressFormat.JPEG, 30, baos);
        }
        return baos;
    }
}
