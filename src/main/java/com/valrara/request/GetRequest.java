/*
 * Empty AbstractRequest subclass that carries only the fields its parent defines.
 */
package com.valrara.request;

import com.framework.core.request.AbstractRequest;

public class GetRequest extends AbstractRequest {
}
