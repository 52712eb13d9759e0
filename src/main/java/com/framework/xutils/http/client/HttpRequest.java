/*
 * Names the two request verbs that callers pass when sending a request.
 */
package com.framework.xutils.http.client;

/**
 * 请求方式
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
