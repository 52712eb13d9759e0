package com.framework.xutils.http.callback;

import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.ResponseInfo;

/**
 * 请求回调，三个方法都在主线程调用：onStart 在发出请求前，之后 onSuccess 或 onFailure 之一。
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * @param msg 服务器返回错误状态时为状态说明（如 "Internal Server Error"），网络出错时为异常信息
     */
    public abstract void onFailure(HttpException error, String msg);
}
