/*
 * Small static helpers for files: resolving a File while creating its missing parent directories,
 * overwriting a file with a string, and reading text from a file, an app asset or a raw resource.
 * The reading and writing methods close their streams in finally through StreamUtils.close. I/O
 * errors are printed and swallowed, so callers get an empty or partial string rather than an
 * exception.
 */
package com.nd.common.utils.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

	/**
	 * Creates the missing parent directories of file but never the file itself, and returns the
	 * same File whether or not that worked. For /a/b/c.txt with /a absent, the first parent /a/b
	 * is missing, so mkdirs creates /a and /a/b and returns true; the next pass reaches /a, which
	 * now exists, and the loop ends.
	 */
	public static File getFile(File file) {
        if (!file.exists()) {
            File parentFile = file;
            do {
                parentFile = parentFile.getParentFile();
                // A null parent means the root was reached; a false mkdirs also ends the loop.
                if (parentFile == null || parentFile.exists()) {
                    break;
                }
            } while (parentFile.mkdirs());
        }
        return file;
    }

    public static File getFile(String parent, String subpath) {
        return getFile(new File(parent, subpath));
    }

    public static File getFile(File parent, String subpath) {
        return getFile(new File(parent, subpath));
    }

    public static File getFile(String path) {
        return getFile(new File(path));
    }

    public static void writeFile(String path, String data) {
        writeFile(new File(path), data);
    }

    /**
     * Overwrites rather than appends, encoding data with the platform default charset and copying
     * it in 64-byte chunks. A failed open or write is only printed, while a null data throws
     * NullPointerException to the caller.
     */
    public static void writeFile(File file, String data) {
        FileOutputStream fileOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byteArrayInputStream = new ByteArrayInputStream(data.getBytes());

            byte[] bytes = new byte[64];

            int len = 0;
            while ((len = byteArrayInputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(fileOutputStream);
            StreamUtils.close(byteArrayInputStream);
        }

    }

    public static String readFile(String fileSrc) {
        return readFile(new File(fileSrc));
    }

    /**
     * Lines are joined by a single \n because readLine strips every terminator, so "a\r\nb\n"
     * yields "a\nb" and the trailing newline is lost. A null or missing file gives "", and an
     * error mid-read returns the lines read so far.
     */
    public static String readFile(File file) {

        if (file != null && file.exists()) {
            StringBuilder sb = new StringBuilder();

            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;

            try {
                fileInputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(fileInputStream,
                        "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);

                String str = null;
                int count = 0;
                while ((str = bufferedReader.readLine()) != null) {
                    if (count != 0) {
                        sb.append("\n");
                    }
                    sb.append(str);
                    count++;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(bufferedReader);
                StreamUtils.close(inputStreamReader);
                StreamUtils.close(fileInputStream);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static String readAssets(Context context, String fileSrc) {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileSrc);
            // Decodes with the platform default charset, unlike readFile, which uses UTF-8.
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] buffer = new char[64];
            int count = 0;

            while ((count = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(inputStream);
        }
        return sb.toString();
    }

    public static String readRaw(Context context, String fileSrc) {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        try {

            // An unknown name makes getIdentifier return 0; openRawResource then throws
            // Resources.NotFoundException, which the IOException catch does not handle.
            int id = context.getResources().getIdentifier(fileSrc, "raw",
                    context.getPackageName());
            inputStream = context.getResources().openRawResource(id);
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] buffer = new char[64];
            int count = 0;
            while ((count = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(inputStream);
        }
        return sb.toString();
    }
}
