/*
 * Declares only getters, so each implementation decides how its values are produced.
 */
package com.framework.xutils.http.client.multipart.content;

/**
 * 请求正文一部分的描述：MIME 类型、字符集、传输编码和长度
 */
public interface ContentDescriptor {
    String getMimeType();

    String getCharset();

    String getTransferEncoding();

    /**
     * 字节数，未知时为 -1
     */
    long getContentLength();
}
