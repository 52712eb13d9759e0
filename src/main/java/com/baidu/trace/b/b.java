/*
 * Opens a socket for the owning f thread and reports the result back to it. Success, or failure
 * with no retries left, clears the thread's loop flag and posts a handler message: 1 or 19.
 */
package com.baidu.trace.b;

import java.net.InetSocketAddress;
import java.net.Socket;

public class b {

	final f a_3;

	b(f thread){
		this.a_3 = thread;
	}

	// 连接轨迹网关并根据结果回调
	protected static void a(final b connector){
		try {
			a.a = new Socket();

			a.a.connect(new InetSocketAddress("gateway.yingyan.baidu.com", 8300), 8000);

			a.a.setKeepAlive(true);

			// A false result from a.c() is handled like a connect exception.
			boolean result = a.c();
			if(!result){
				connector.b();
			}else{
				connector.a();
			}
		} catch (Exception e) {
			com.baidu.trace.d.a("socket connect failed");
			connector.b();
		}

	}

	public void a(){//连接成功
		a_3.c = false;
		a_3.b.obtainMessage(1).sendToTarget();

	}
	public void b(){//连接失败
		// While d_3 is positive, failure delegates to f.b, which pauses and leaves the loop
		// running for another attempt.
		if(a_3.d_3 > 0){
			a_3.b();
		}else{
			a_3.c = false;
			a_3.b.obtainMessage(19).sendToTarget();
		}
	}
}
