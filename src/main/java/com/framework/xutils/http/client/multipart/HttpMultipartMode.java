/*
 * Lists the two multipart encoding modes, strict and browser-compatible.
 */
package com.framework.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE
}
