/*
 * Handles message 1 from LongPressWatcher on this handler's thread: it disables wheel zoom and
 * then calls the control's long-press listener.
 */
package cn.braverex.gridgis.controls;

import android.os.Handler;
import android.os.Message;

final class LongPressHandler extends Handler {

	private MapControl control;
	
	LongPressHandler(MapControl mapControl) {
		this.control = mapControl;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			control.setDisableWheelZoom(true);
			control.longPressListener.onLongPressed();
			break;
		}
	}
}
