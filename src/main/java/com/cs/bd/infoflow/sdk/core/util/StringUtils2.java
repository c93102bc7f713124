/*
 * Thin string and file helpers: an empty check for null or "", and a UTF-8 write that replaces a
 * file's content.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.text.TextUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class StringUtils2 {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Replaces the file's content, creating its folder first.
     */
    public static void writeToFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        // The error is thrown only when the folder is still missing and mkdirs fails. An existing
        // folder skips creation.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Unable to create " + parent);
        }
        // FileOutputStream truncates an existing file. Try-with-resources closes the stream even
        // when the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
