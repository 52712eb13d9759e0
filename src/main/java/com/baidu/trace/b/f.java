/*
 * Loops on its own thread, handing a new b connector to a.a while c stays true. When d.a(context)
 * is false, it ends and posts 19.
 */
package com.baidu.trace.b;

import android.content.Context;
import android.os.Handler;

public final class f extends Thread{

	Handler b;
	private Context a_3 = null;
	volatile boolean c = true;
	int d_3 = 10;

	public f(Context context, final Handler handler) {
		this.a_3 = context;
		this.b = handler;
	}
	public final void a(){
		c = false;
	}
	public final void b(){
		a.d();
		// Starting at 10, ten failures each cost a 6000 ms pause; the eleventh makes b.b post 19.
		d_3--;
		try {
			sleep(6000);
		} catch (InterruptedException e){

		}
	}

	@Override
	public final void run(){
		while(c){
			if(d.a(this.a_3)){
				a.a(new b(this));
			}else{
				c = false;
				if(b != null){
					this.b.obtainMessage(19).sendToTarget();
				}
			}
		}
		return;
	}
}
