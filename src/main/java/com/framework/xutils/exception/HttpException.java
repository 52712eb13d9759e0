/*
 * A checked exception with an optional HTTP status code. exceptionCode stays 0 for the
 * message-only and cause-only constructors, so a 0 from getExceptionCode marks a failure that
 * carried no status.
 */
package com.framework.xutils.exception;

/**
 * 请求失败：HTTP 状态码不小于 300（exceptionCode 为状态码，消息为状态说明），或网络/读写出错（exceptionCode 为 0）。
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * HTTP 状态码；网络出错时为 0
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
