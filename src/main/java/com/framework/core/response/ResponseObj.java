/*
 * Holds a parsed server reply in public fields; `lists` starts as an empty list rather than null.
 */
package com.framework.core.response;

import java.util.ArrayList;
import java.util.List;

public class ResponseObj {

	public String success, code, data, message;
	public String  msgInfo,msgLockInfo;
	public List lists = new ArrayList(0);
	public String token;
	public int status;
	public int msgType;
	public int msgLockType;
}
