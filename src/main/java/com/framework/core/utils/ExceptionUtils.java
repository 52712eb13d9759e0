/*
 * Turns a throwable's printed stack trace, causes included, into a string, or returns an empty
 * string for null.
 */
package com.framework.core.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class ExceptionUtils {

    /**
     * 异常的完整堆栈文本（含 cause）；null 时返回空串
     */
    public static String formatStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Flushing before reading makes sure all printed text has reached the StringWriter.
        pw.flush();
        return sw.toString();
    }
}
