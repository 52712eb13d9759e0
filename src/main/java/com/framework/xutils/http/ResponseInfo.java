/*
 * Holds one request's result object, as passed to RequestCallBack.onSuccess.
 */
package com.framework.xutils.http;

/**
 * 请求结果：result 为按响应字符集解码的响应正文
 */
public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
