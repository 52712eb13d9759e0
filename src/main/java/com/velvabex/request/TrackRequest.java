package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 轨迹接口
 */
public class TrackRequest extends AbstractRequest {
}
