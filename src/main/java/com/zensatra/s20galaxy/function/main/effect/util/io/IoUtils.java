/*
 * Closes any Closeable, skipping null and dropping an IOException.
 */
package com.zensatra.s20galaxy.function.main.effect.util.io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
