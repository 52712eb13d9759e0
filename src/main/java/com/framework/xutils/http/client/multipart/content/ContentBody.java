/*
 * Contract for one multipart body: it reports a file name, accepts a MultipartEntity callback-info
 * object and writes its bytes to a stream.
 */
package com.framework.xutils.http.client.multipart.content;

import com.framework.xutils.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    String getFilename();
    void setCallBackInfo(MultipartEntity.CallBackInfo callbackInfo);
    void writeTo(final OutputStream out) throws IOException;
}
