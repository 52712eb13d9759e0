/*
 * Polls every 500 ms while the control's longPressChecking flag stays set. Once the time since
 * pressTime passes longPressTimeout, it zeroes pressTime, posts message 1 to longPressHandler and
 * exits.
 */
package cn.braverex.gridgis.controls;

import android.os.Message;
import android.os.SystemClock;

/**
 * 长按事件判断的后台线程，利用定时来判断长按事件
 */
final class LongPressWatcher implements Runnable {

	private MapControl control;
	
	LongPressWatcher(MapControl mapControl){
		this.control = mapControl;
	}

	public void run() {
		while (control.longPressChecking) {
			// Detection can fire up to one 500 ms sleep after the timeout actually expires.
			if (SystemClock.uptimeMillis() - control.pressTime > control.longPressTimeout) {
				control.pressTime = 0;
				Message msg = new Message();
				msg.what = 1;
				control.longPressHandler.sendMessage(msg);
				break;
			} else {
				try {
					Thread.sleep(500);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
