/*
 * A mutable holder for one request's parameters: ordered lists of headers, query pairs, text body
 * pairs and file pairs, plus an optional whole-body entity and its content type. Each add method
 * appends an immutable name/value entry, so order is kept and every duplicate name is sent. The
 * getters return the internal lists themselves, not copies, and HttpUtils iterates them to build
 * the URL and the body.
 */
package com.framework.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：请求头、查询参数（拼到 URL）、正文参数（表单；含文件时为 multipart），
 * 或整个正文（setBodyEntity，此时正文参数不发送）。参数按加入顺序发送，同名可重复。
 */
public class RequestParams {

    private String charset = "UTF-8";
    private final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();
    private HttpEntity bodyEntity;
    private String contentType;

    public RequestParams() {
    }

    /**
     * @param charset 参数编码（默认 UTF-8）
     */
    public RequestParams(String charset) {
        // A null or empty charset keeps the UTF-8 default.
        if (charset != null && charset.length() > 0) {
            this.charset = charset;
        }
    }

    /**
     * 编码查询参数、表单参数和 multipart 文本部分所用的字符集
     */
    public String getCharset() {
        return charset;
    }

    public void addHeader(String name, String value) {
        // A null value is allowed: as a header it is sent as an empty string, and as a query or
        // form pair it gives "name=" with nothing after.
        headers.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
    }

    /**
     * 每个值作为一个同名参数
     */
    public void addBodyParameter(String name, String[] values) {
        // An array such as {"a","b"} under the name tag adds two pairs, sent as tag=a&tag=b in a
        // form. A null array throws NullPointerException in the loop.
        for (String value : values) {
            addBodyParameter(name, value);
        }
    }

    /**
     * 文件参数，以 multipart/form-data 发送
     */
    public void addBodyParameter(String name, File file) {
        // Any file parameter makes a body without an entity multipart, and that multipart body
        // also carries the text body parameters.
        fileParams.add(new AbstractMap.SimpleImmutableEntry<String, File>(name, file));
    }

    public void addBodyParameter(String name, File[] files) {
        for (File file : files) {
            addBodyParameter(name, file);
        }
    }

    /**
     * 整个请求正文（如 JSON 的 StringEntity），由 entity.writeTo 写出
     */
    public void setBodyEntity(HttpEntity bodyEntity) {
        // When an entity is set, it is the whole body of a non-GET request, and the text and file
        // body parameters are not sent. For GET, the text parameters still go into the URL.
        this.bodyEntity = bodyEntity;
    }

    /**
     * bodyEntity 的 Content-Type；不设时用 entity 自带的
     */
    public void setContentType(String contentType) {
        // This takes precedence over the entity's own Content-Type and is ignored when no entity
        // is set.
        this.contentType = contentType;
    }

    public List<Map.Entry<String, String>> getHeaders() {
        return headers;
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryStringParams;
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    public List<Map.Entry<String, File>> getFileParams() {
        return fileParams;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }
}
