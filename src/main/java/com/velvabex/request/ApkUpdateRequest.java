package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * apk版本更新
 */
public class ApkUpdateRequest extends AbstractRequest {

}
