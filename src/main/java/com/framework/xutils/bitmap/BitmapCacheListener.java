/*
 * Callbacks that report when bitmap cache work finishes: clearing, initialising, closing and
 * flushing caches, plus clear variants that take a URI string.
 */
package com.framework.xutils.bitmap;

public interface BitmapCacheListener {
    void onClearCacheFinished();

    void onClearMemoryCacheFinished();

    void onClearDiskCacheFinished();

    void onInitMemoryCacheFinished();

    void onInitDiskFinished();

    void onCloseCacheFinished();

    void onFlushCacheFinished();

    void onClearCacheFinished(String uri);

    void onClearMemoryCacheFinished(String uri);

    void onClearDiskCacheFinished(String uri);
}
