package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 意见反馈类
 */
public class FeedbackRequest extends AbstractRequest {
    /**反馈内容*/
    public String content;
   /**手机号*/
    public String contactName;
    /**id*/
    public String id;
}
