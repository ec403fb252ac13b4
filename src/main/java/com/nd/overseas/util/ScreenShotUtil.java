/*
 * Captures an Activity's window or a single View as a Bitmap through the view drawing cache and
 * saves it either as a PNG file or into the device gallery. shoot writes the Activity capture,
 * with the status bar cropped off, to a caller-chosen file. saveScreenShot first inserts the
 * bitmap through MediaStore and looks up its file path with getRealPathFromUri. If that gives no
 * JPEG path, it writes a JPEG under external storage with saveImageToGallery. A non-empty path is
 * then passed to the MediaScanner helper, which connects, scans once it is connected, and
 * disconnects when the scan completes.
 */
package com.nd.overseas.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：截图工具类
 */
public class ScreenShotUtil {

    /**
     * 截屏
     *
     * @param activity activity
     * @param imagePth 图片存储路径
     */
    public static void shoot(Activity activity, File imagePth) {
        // A null target returns without capturing anything; missing parent directories are created
        // first, because FileOutputStream throws FileNotFoundException when the directory does not
        // exist.
        if(imagePth==null){
            return ;
        }
        if (!imagePth.getParentFile().exists()){
            imagePth.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePth);
            if (null != fos) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                takeScreenShot(activity).compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally, so the stream is closed even when the capture
            // throws; only FileNotFoundException is caught, and other exceptions still propagate
            // after the close.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取指定Activity的屏幕快照
     *
     * @param activity activity
     * @return Bitmap
     */
    public static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The cache bitmap belongs to the view, so the crop below must be made before
        // destroyDrawingCache releases it.
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is used as the status bar height, for example 72 on
        // a 1080x1920 display, which yields a 1080x1848 bitmap starting at y=72.
        int statusBarHeight = frame.top;

        // The crop rectangle must fit inside the cache bitmap, or createBitmap throws
        // IllegalArgumentException.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return b;
    }

    public static Bitmap takeScreenShot(View v){
        // View是你需要截图的View
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // Unlike the Activity version, this neither crops nor destroys the cache, and it returns
        // the view's own cache bitmap.
        Bitmap b = v.getDrawingCache();

        return b;
    }


    public static boolean saveScreenShot(Context context, Bitmap bitmap) {
        String imagePath = null;
        try {
            // If insertImage fails or returns null, Uri.parse or the query throws, the exception
            // is caught here, and imagePath stays null.
            String imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "nd account screenshot", "nd account screenshot");
            imagePath = getRealPathFromUri(context, Uri.parse(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Falls back to a direct JPEG write when no path was found or the path lacks a .jpg or
            // .jpeg ending, ignoring case; for example, a path ending ".PNG" takes the fallback.
            if (imagePath == null || (!imagePath.toLowerCase().endsWith(".jpg") && !imagePath.toLowerCase().endsWith(".jpeg"))) {
                imagePath = saveImageToGallery(context, bitmap);
            }

            if (!TextUtils.isEmpty(imagePath)) {
                new MediaScanner(context, imagePath, "image/jpeg").connect();
            }

            // Failures inside saveImageToGallery are caught there, so false comes only from an
            // exception thrown in this block.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException when the DATA column is
            // absent, and the finally block still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public static String saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "com.nd.overseas");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File screenShotDir = new File(appDir, "screenshot");
        if (!screenShotDir.exists()) {
            screenShotDir.mkdirs();
        }

        // The name is the current time in milliseconds, so two saves within the same millisecond
        // share a file and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(screenShotDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps a single scan of one path: the connection calls back into this object, which is why
     * scanFile waits for onMediaScannerConnected.
     */
    private static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scannerConnection;
        private String path;
        private String type;

        private MediaScanner(Context context, String path, String type) {
            this.path = path;
            this.type = type;
            scannerConnection = new MediaScannerConnection(context, this);
        }

        private void connect() {
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(path, type);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The connection is released once the scan reports completion.
            scannerConnection.disconnect();
        }
    }
}
