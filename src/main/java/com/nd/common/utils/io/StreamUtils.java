/*
 * Closes any Closeable quietly, accepting null and swallowing every exception thrown by close.
 */
package com.nd.common.utils.io;

import java.io.Closeable;

public class StreamUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
