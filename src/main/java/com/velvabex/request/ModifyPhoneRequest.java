/*
 * Carries the user id, the new phone number, and separate new and old code strings for a phone
 * change.
 */
package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 
 * @description: 修改手机请求类
 */
public class ModifyPhoneRequest extends AbstractRequest {
    /**用户id*/
    public String id;
    /**新手机号*/
    public String newPhone;
    public String newCode;
    public String oldCode;

}
