/*
 * Stand-in for a class of the Alipay security module (not served; SecurityUtils calls it): the
 * JSON file kept for a directory name, at .SecurityStore/<directory> under the external storage.
 * a(directory) gives its text ("" when there is none); a(directory, content) replaces it.
 */
package com.alipay.security.mobile.module.b;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class b {

    public static String a(String directory) throws IOException {
        File file = file(directory);
        if (!file.isFile()) {
            return "";
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void a(String directory, String content) throws IOException {
        File file = file(directory);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File file(String directory) {
        return new File(new File(Environment.getExternalStorageDirectory(), ".SecurityStore"), directory);
    }
}
