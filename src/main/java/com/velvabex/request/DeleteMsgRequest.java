/*
 * Carries a user id and message ids for a message deletion request.
 */
package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 消息删除
 */
public class DeleteMsgRequest extends AbstractRequest {
	
	public String userId;
	public String msgIds;
}
