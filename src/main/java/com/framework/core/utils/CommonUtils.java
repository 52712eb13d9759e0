/*
 * Reads a stream to its end in 4 KB chunks and returns the bytes decoded as UTF-8, leaving the
 * stream open.
 */
package com.framework.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 读完输入流，按 UTF-8 转为字符串（不关闭流）
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once, after every byte is read, keeps multibyte characters intact when they
        // straddle two chunks.
        return out.toString("UTF-8");
    }
}
