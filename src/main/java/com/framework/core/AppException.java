/*
 * Checked exception whose message is meant for the user; the cause constructor takes its message
 * from the cause's toString.
 */
package com.framework.core;

/**
 * 应用异常：携带给用户看的提示信息（getMessage），由 BaseActivity 交给 HandlerListener.onFailure。
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException(String message) {
        super(message);
    }

    public AppException(Exception cause) {
        super(cause);
    }
}
