/*
 * Captures a view as a bitmap and saves it as an image visible to the gallery. saveScreenshot
 * first inserts the bitmap into MediaStore and resolves the file path of the new entry. When that
 * fails or the path is not a JPEG name, it writes a JPEG under external storage with
 * saveBitmapToFile. A MediaScannerClient then connects to the media scanner, scans the path and
 * disconnects once the scan completes.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtils {
    public static Bitmap captureView(View view) {
        // The drawing cache stays enabled, and the returned bitmap is the view's cache rather than
        // a separate copy.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static boolean saveScreenshot(Context context, Bitmap bitmap) {
        String imagePath;
        try {
            // Any exception from the insert or the path lookup is logged and leaves imagePath
            // null, which sends the bitmap to the file fallback below.
            Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, "nd account screenshot", "nd account screenshot"));
            imagePath = getPathFromUri(context, imageUri);
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = null;
        }

        try {
            // The check ignores case: "/x/1.JPG" keeps the MediaStore path, while "/x/1.png" or a
            // null path triggers the fallback.
            if (imagePath == null || !(imagePath.toLowerCase().endsWith(".jpg") || imagePath.toLowerCase().endsWith(".jpeg"))) {
                imagePath = saveBitmapToFile(context, bitmap);
            }
            // The scan runs only for a non-empty path, and the method still returns true when
            // there is none.
            if (!TextUtils.isEmpty(imagePath)) {
                MediaScannerClient scannerClient = new MediaScannerClient(context, imagePath, "image/jpeg");
                scannerClient.connect();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the DATA column of the first row for the given URI. Nothing is caught here, so a null
     * cursor or a missing column propagates to saveScreenshot's handler, while the finally block
     * still closes any cursor that was opened.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        String path = null;
        // With no external storage directory, nothing is written.
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard == null) {
            return null;
        }
        // Creates com.nd.overseas/screenshot under the external storage root, one level at a time.
        File dir = new File(sdcard, "com.nd.overseas");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, "screenshot");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Named by the current time in milliseconds, so saves made in different milliseconds get
        // different files.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * A connection client whose callbacks drive the scan: connect() starts it,
     * onMediaScannerConnected issues scanFile once the service is bound, and onScanCompleted
     * disconnects, so each instance scans one file.
     */
    private static class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String mimeType;
        private String filePath;

        private MediaScannerClient(Context context, String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
            scanner = new MediaScannerConnection(context, this);
        }

        private void connect() {
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // scanFile is called only here because the connection must be established before
            // scanning.
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
}
