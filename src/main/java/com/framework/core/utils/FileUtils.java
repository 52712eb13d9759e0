/*
 * Extracts the part of a path after its last separator.
 */
package com.framework.core.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 路径中的文件名（最后一个分隔符之后的部分），如 /a/b/qdg_1.jpg 得 qdg_1.jpg；路径为空时返回空串
     */
    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        // With no separator, -1 + 1 = 0, so the whole string is returned.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }
}
