/*
 * Builds a multipart/form-data body as a list of encoded part heads and a parallel list of bodies,
 * then streams it. Each addPart encodes the part's head at once and stores its body, which is
 * either a String or a File. getContentLength adds up the sizes without reading the files. writeTo
 * sends each head, its body and a CRLF, then the closing boundary, and updates the shared
 * CallBackInfo as bytes go out. All parts must be added before writeTo, because it computes
 * totalLength when it starts.
 */
package com.framework.xutils.http.client.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 正文：文本部分和文件部分按加入顺序写出，文本与部分头按 charset 编码。
 */
public class MultipartEntity {

    private static final String CRLF = "\r\n";

    /**
     * 写出进度：totalLength 为正文总字节数，pos 为已写出的字节数
     */
    public static class CallBackInfo {
        public long totalLength;
        public long pos;
    }

    private final String charset;
    /**
     * A random UUID with its dashes removed gives 32 hex characters, plus four leading dashes, so
     * the boundary is 36 ASCII characters and differs for each entity.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final List<byte[]> partHeads = new ArrayList<byte[]>();
    /** 与 partHeads 一一对应：String 为文本内容，File 为文件 */
    private final List<Object> partBodies = new ArrayList<Object>();
    private final CallBackInfo callBackInfo = new CallBackInfo();

    public MultipartEntity(String charset) {
        this.charset = charset;
    }

    public void addPart(String name, String value) throws UnsupportedEncodingException {
        addRawPart("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
                + "Content-Type: text/plain; charset=" + charset + CRLF, value == null ? "" : value);
    }

    public void addPart(String name, File file) throws UnsupportedEncodingException {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        addRawPart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF
                + "Content-Type: " + (mimeType == null ? "application/octet-stream" : mimeType) + CRLF, file);
    }

    private void addRawPart(String head, Object body) throws UnsupportedEncodingException {
        // The head already ends each header line with CRLF; the extra CRLF makes the blank line
        // before the body. The head is encoded once here, so the length count and the writer use
        // the same bytes.
        partHeads.add(("--" + boundary + CRLF + head + CRLF).getBytes(charset));
        partBodies.add(body);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * 正文总字节数
     */
    public long getContentLength() throws UnsupportedEncodingException {
        long length = 0;
        for (int i = 0; i < partHeads.size(); i++) {
            Object body = partBodies.get(i);
            // Each part counts head bytes, body bytes and the 2-byte CRLF after the body; for
            // example, a 100-byte head with text "ab" adds 100 + 2 + 2 = 104.
            length += partHeads.get(i).length + CRLF.length()
                    + (body instanceof File ? ((File) body).length() : ((String) body).getBytes(charset).length);
        }
        // The closing delimiter is counted in chars, which equals bytes because it is ASCII: 2 +
        // 36 + 2 + 2 = 42 bytes.
        return length + ("--" + boundary + "--" + CRLF).length();
    }

    public CallBackInfo getCallBackInfo() {
        return callBackInfo;
    }

    public void writeTo(OutputStream out) throws IOException {
        // Sizes are measured again here and pos is reset, so every call to writeTo reports
        // progress from zero.
        callBackInfo.totalLength = getContentLength();
        callBackInfo.pos = 0;
        for (int i = 0; i < partHeads.size(); i++) {
            write(out, partHeads.get(i));
            Object body = partBodies.get(i);
            if (body instanceof File) {
                InputStream in = new FileInputStream((File) body);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        // File bytes go straight to out rather than through write(), so they are
                        // counted here.
                        callBackInfo.pos += n;
                    }
                } finally {
                    in.close();
                }
            } else {
                write(out, ((String) body).getBytes(charset));
            }
            // This CRLF ends the part body before the next boundary line or the closing one.
            write(out, CRLF.getBytes(charset));
        }
        write(out, ("--" + boundary + "--" + CRLF).getBytes(charset));
        out.flush();
    }

    /**
     * Every non-file write goes through here, so pos counts head, text, CRLF and closing bytes.
     */
    private void write(OutputStream out, byte[] bytes) throws IOException {
        out.write(bytes);
        callBackInfo.pos += bytes.length;
    }
}
