/*
 * Small file helpers. getFile creates missing parent directories, writeFile replaces a file's
 * content with a string, and the read methods load a file, an asset or a raw resource into a
 * string. I/O errors are printed and swallowed: reads then return "", and a write may leave an
 * empty or partial file. Text is converted with the platform default charset in both directions.
 */
package com.nd.union.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 如果文件不存在将所有都创建
     */
    public static File getFile(String path, String name) {
        // Treats name as a child of path, then defers to getFile(File) for directory creation.
        return getFile(new File(path, name));
    }

    /**
     * 如果文件不存在将所有都创建
     */
    public static File getFile(File path, String name) {
        return getFile(new File(path, name));
    }

    /**
     * 如果文件不存在将所有都创建
     */
    public static File getFile(String path) {
        return getFile(new File(path));
    }

    /**
     * 如果文件不存在将所有都创建
     */
    public static File getFile(File file) {
        // Only parent directories are created, never the file itself. The File is returned whether
        // or not it exists.
        if (!file.exists()) {
            File parentFile = file;
            do {
                // Walks up from the file. The first successful mkdirs creates the whole missing
                // chain, and the next pass finds an existing parent and stops; a failed mkdirs
                // also stops. The path must have a parent, because getParentFile returns null
                // otherwise and exists() would then throw.
                parentFile = parentFile.getParentFile();
                if (parentFile.exists()) {
                    break;
                }
                if (!parentFile.mkdirs()) {
                    break;
                }
            } while (true);

        }
        return file;
    }

    public static void writeFile(String path, String content) {
        writeFile(new File(path), content);
    }

    public static void writeFile(File file, String content) {
        FileOutputStream os = null;
        InputStream inputStream = null;
        try {
            // FileOutputStream truncates an existing file. If the parent directory is missing, the
            // FileNotFoundException is caught and printed and nothing is written.
            os = new FileOutputStream(file);
            inputStream = new ByteArrayInputStream(content.getBytes());
            byte[] buff = new byte[64];
            int ret;
            // read returns -1 at the end of the data, so the loop stops once every byte has been
            // copied through the 64-byte buffer.
            while ((ret = inputStream.read(buff)) > 0) {
                os.write(buff, 0, ret);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so they are released even when opening or
            // writing fails.
            StreamUtils.close(os);
            StreamUtils.close(inputStream);
        }
    }

    public static String readFile(String path) {
        return readFile(new File(path));
    }

    public static String readFile(File file) {
        StringBuilder builder = new StringBuilder();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Bytes are collected first and decoded once, so a multibyte character split across
            // two 64-byte reads still decodes correctly.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buff = new byte[64];
            int ret;
            while ((ret = inputStream.read(buff)) > 0) {
                bytes.write(buff, 0, ret);
            }
            builder.append(bytes.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(inputStream);
        }

        return builder.toString();
    }

    /**
     * 读assets
     *
     * @return String
     */
    public static String readAssets(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        try {
            // fileName is a path relative to the app's assets folder, for example "config/a.json".
            inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buff = new byte[64];
            int ret;
            while ((ret = inputStream.read(buff)) > 0) {
                bytes.write(buff, 0, ret);
            }
            builder.append(bytes.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(inputStream);
        }

        return builder.toString();
    }

    /**
     * 读取res/raw下指定名称资源的数据
     *
     * @return String
     */
    public static String readRaw(Context context, String name) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        try {
            // If no raw resource has this name, getIdentifier returns 0. openRawResource then
            // throws Resources.NotFoundException, which is unchecked, is not caught here and
            // leaves the method.
            int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            inputStream = context.getResources().openRawResource(id);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buff = new byte[64];
            int ret;
            while ((ret = inputStream.read(buff)) > 0) {
                bytes.write(buff, 0, ret);
            }
            builder.append(bytes.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(inputStream);
        }

        return builder.toString();
    }


}
