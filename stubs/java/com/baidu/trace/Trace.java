/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.Trace: the service id, entity name and trace
 * type one trace runs under.
 */
package com.baidu.trace;

import android.content.Context;

public class Trace {

	final Context context;
	final long serviceId;
	final String entityName;
	final int traceType;

	public Trace(Context context, long serviceId, String entityName, int traceType) {
		this.context = context;
		this.serviceId = serviceId;
		this.entityName = entityName;
		this.traceType = traceType;
	}
}
