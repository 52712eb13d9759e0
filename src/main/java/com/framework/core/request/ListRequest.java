/*
 * Adds paging fields, which are sent as string body parameters only when non-null.
 */
package com.framework.core.request;

public class ListRequest extends AbstractRequest {

	public String page;
	public String pageNum;
	public String pageSize;
}
