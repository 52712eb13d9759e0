/*
 * Success delivers the ZXing Result; failure carries no reason.
 */
package com.framework.zxinglib.decode;

import com.google.zxing.Result;

/**
 * 图片二维码解析结果回调
 */
public interface DecodeImgCallback {
    public void onImageDecodeSuccess(Result result);
    public void onImageDecodeFailed();
}
