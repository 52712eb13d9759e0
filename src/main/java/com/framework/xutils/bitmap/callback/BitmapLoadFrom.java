/*
 * Three values that tell callers whether a bitmap came from memory, disk, or its URI.
 */
package com.framework.xutils.bitmap.callback;

// 此图片来源
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
