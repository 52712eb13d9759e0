/*
 * Stand-in for the Baidu Trace SDK's internal class com.baidu.trace.b.a (obfuscated name kept):
 * holds the socket to the trace gateway for com.baidu.trace.b.b/f. The stand-in contacts no outside
 * host: a(b) makes no connection and reports the attempt as failed, so f retries and then gives up
 * as it does when the gateway can't be reached.
 */
package com.baidu.trace.b;

import java.io.IOException;
import java.net.Socket;

public class a {

	static Socket a;

	/** Whether the gateway socket is open. */
	static boolean c() {
		return a != null && a.isConnected() && !a.isClosed();
	}

	/** Closes the gateway socket, if any. */
	static void d() {
		if (a != null) {
			try {
				a.close();
			} catch (IOException e) {
			}
			a = null;
		}
	}

	/** One connect attempt for the given connector. */
	static void a(b connector) {
		com.baidu.trace.d.a("trace gateway not reachable (stand-in)");
		connector.b();
	}
}
