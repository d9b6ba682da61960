/*
 * Stores one UTF-8 string per key as a whole file in the app's cache dir. cache overwrites the
 * file with the value's bytes, fromCache reads the whole file back, and isInCache only tests that
 * the file exists, so it is true even for a file that fromCache fails to read.
 */
package com.selravo.cpubenchmark.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps raw strings in files of the app's cache folder, one file per key, so they survive a
 * restart of the app.
 */
public class RawCache {

    private static File file(Context context, String key) {
        // The key becomes part of the file name, so it must be a valid name with no path
        // separators.
        return new File(context.getCacheDir(), "raw_" + key);
    }

    public static void cache(Context context, String key, String value) {
        try (OutputStream out = new FileOutputStream(file(context, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }
    }

    /**
     * Null when nothing is cached under the key, or when it can't be read.
     */
    public static String fromCache(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }

        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from file.length(), and readFully either fills all of it or
            // throws, which leads to null.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInCache(Context context, String key) {
        return file(context, key).exists();
    }
}
