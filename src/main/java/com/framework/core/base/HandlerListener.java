/*
 * Receives a request's start, its success with a parsed ResponseObj, or its failure with a
 * message.
 */
package com.framework.core.base;

import com.framework.core.response.ResponseObj;

/**
 * sendRequest 的回调：开始、成功（解析后的 ResponseObj）、失败（给用户看的提示）
 */
public interface HandlerListener {

    void onStart();

    void onSuccess(ResponseObj response);

    void onFailure(String msg);
}
