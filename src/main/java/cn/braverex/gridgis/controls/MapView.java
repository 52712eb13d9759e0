/*
 * Android View that hands drawing, size changes and touch or generic motion input to the
 * MapControl it was built with. It keeps no map state of its own.
 */
package cn.braverex.gridgis.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示MapControl的View：绘制、尺寸变化和触屏事件都交给MapControl。
 */
public class MapView extends View {
	private final MapControl control;

	MapView(Context context, MapControl control) {
		super(context);
		this.control = control;
		// Being clickable makes the base View handling accept a touch down, so the rest of the
		// gesture still reaches this view.
		setClickable(true);
	}

	public MapControl getMapControl() {
		return control;
	}

	/** 请求重绘（可在任意线程调用） */
	public void repaint() {
		// postInvalidate queues the redraw on the UI thread, which is why any thread may call
		// this.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		control.sizeChanged(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		control.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base View handling runs only when the control does not consume the event.
		return control.touch(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return control.genericMotion(event) || super.onGenericMotionEvent(event);
	}
}
