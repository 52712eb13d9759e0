/*
 * Owns the display transformation, the layer collection and the cached map bitmap, and ties them
 * to the view. sizeChanged creates the cache bitmap and canvas, which render needs before it can
 * draw. render repaints the layers and map-cache custom draws into the cache; draw copies the
 * cache to the screen, with the screen custom draws and the current tool on top. Touch events go
 * to the current tool, while long-press watching and pan or rotate flings run on worker threads.
 * setFlinging(false) posts commitFling to the main thread, which applies the fling offsets to the
 * transformation and refreshes.
 */
package cn.braverex.gridgis.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.ScreenDisplay;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.LayerCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图控件。界面上显示的是它的view（MapView，一个普通的Android View）。图层先画进缓存图image
 * （refresh时），view绘制时再把缓存图、自定义绘制和当前工具画到屏幕上。触屏事件转给当前工具
 * （IMapTool），单指抬起时速度够快（最后一段移动超过FLING_VELOCITY）就惯性平移。
 */
public class MapControl {
	/** 地图缓存图，PanTool拖动时直接画它 */
	public static Bitmap image;
	/** 显示地图的View，放进界面布局；工具用view.repaint()请求重绘 */
	public final MapView view;

	/**
	 * When true, draw skips drawOnScreen for the custom draws; render still calls drawOnMapCache.
	 */
	public boolean noCustomDraw;
	public boolean skipToolDraw;
	/**
	 * While true, draw paints only the background where the cache image would go.
	 */
	public boolean isMoving;
	/** 为false时下一次刷新先把旧图按offsetX/offsetY平移，而不清成背景色 */
	public boolean clearBack = true;
	/**
	 * Reset to 0 by every render, like clearBack, so they affect only the next refresh.
	 */
	public int offsetX;
	public int offsetY;
	/** 当前显示的旋转角（度） */
	public float rotateAngle;
	/**
	 * Position where flingPanBitmap is drawn; commitFling turns these offsets into a new map
	 * centre.
	 */
	public float flingOffsetX;
	public float flingOffsetY;
	public double flingRotateOffset;
	public Bitmap flingPanBitmap;
	public Bitmap flingRotateBitmap;

	/**
	 * Volatile because the long-press watcher thread started in startLongPressCheck reads these
	 * fields while touch events change them.
	 */
	volatile boolean longPressChecking;
	volatile long pressTime;
	int longPressTimeout;
	Handler longPressHandler;
	IMapTool2 longPressListener;

	/** 抬起时速度超过此值（像素/秒）才惯性平移 */
	private static final float FLING_VELOCITY = 1500;

	private final DisplayTransformation transformation = new DisplayTransformation();
	private final ScreenDisplay display = new ScreenDisplay(transformation);
	private final LayerCollection map = new LayerCollection();
	private final RefreshManager refreshManager = new RefreshManager();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<PriorityItem> customDraws = new ArrayList<PriorityItem>();
	private IMapTool currentTool;
	private Canvas imageCanvas;
	private int backColor = Color.WHITE;
	private boolean disableWheelZoom;
	private volatile boolean flinging;
	private PanFlingTask flingPanTask;
	private RotateFlingTask flingRotateTask;
	/** 上一个触屏点的位置和时间，用来算抬起时的速度 */
	private float lastX;
	private float lastY;
	private long lastTime;
	private boolean gestureEnded;
	private int pressX;
	private int pressY;

	/** 须在主线程创建 */
	public MapControl(Context context) {
		view = new MapView(context, this);
		longPressHandler = new LongPressHandler(this);
	}

	public MapView getView() {
		return view;
	}

	public IDisplay getDisplay() {
		return display;
	}

	public LayerCollection getMap() {
		return map;
	}

	public RefreshManager getRefreshManager() {
		return refreshManager;
	}

	public void setBackColor(int color) {
		backColor = color;
	}

	/** 当前显示范围的副本 */
	public IEnvelope getExtent() {
		IEnvelope e = transformation.getExtent();
		// Returns a new Envelope, so callers can't change the displayed extent through it.
		return new Envelope(e.getXMin(), e.getYMin(), e.getXMax(), e.getYMax());
	}

	public Bitmap getImageCache() {
		return image;
	}

	public Canvas getImageCanvas() {
		return imageCanvas;
	}

	public IMapTool getCurrentTool() {
		return currentTool;
	}

	/** 换工具；旧工具是IMapTool2时先通知它被移除 */
	public void setCurrentTool(IMapTool tool) {
		// Setting the same tool again does not call onRemove.
		if (currentTool instanceof IMapTool2 && currentTool != tool)
			((IMapTool2) currentTool).onRemove();
		currentTool = tool;
		repaint();
	}

	public void addCustomDraw(ICustomDraw2 customDraw) {
		addCustomDraw(customDraw, 0);
	}

	/** 优先级高的先画 */
	public void addCustomDraw(ICustomDraw2 customDraw, int priority) {
		customDraws.add(new PriorityItem(customDraw, priority));
		Collections.sort(customDraws, new PriorityComparator(this));
	}

	public void removeCustomDraw(ICustomDraw2 customDraw) {
		for (int i = customDraws.size() - 1; i >= 0; i--) {
			// Walks backward so that removals do not skip entries, and drops every registration of
			// this object.
			if (customDraws.get(i).item == customDraw)
				customDraws.remove(i);
		}
	}

	/** 没有自定义绘制时返回null */
	public CustomDrawGroup getCustomDraw() {
		// The group wraps the live list, so later adds and removes show through it.
		return customDraws.isEmpty() ? null : new CustomDrawGroup(customDraws);
	}

	public void setDisableWheelZoom(boolean disable) {
		disableWheelZoom = disable;
	}

	public boolean isFlinging() {
		return flinging;
	}

	/** 惯性动画结束（false）时把偏移提交到显示范围 */
	public void setFlinging(boolean flinging) {
		this.flinging = flinging;
		if (!flinging) {
			// Posted to the main looper, so a fling thread may call this method.
			mainHandler.post(new Runnable() {
				public void run() {
					commitFling();
				}
			});
		}
	}

	void setFlingPanTask(PanFlingTask task) {
		flingPanTask = task;
	}

	void setFlingRotateTask(RotateFlingTask task) {
		flingRotateTask = task;
	}

	/** 惯性平移：屏幕上再移动distanceX/distanceY像素 */
	public void flingPan(int distanceX, int distanceY) {
		// Does nothing while image is null or while a fling runs. draw shows flingPanBitmap at
		// flingOffsetX/Y until setFlinging(false).
		if (image == null || flinging)
			return;
		flingPanBitmap = Bitmap.createBitmap(image);
		flingOffsetX = flingOffsetY = 0;
		flinging = true;
		flingPanTask = new PanFlingTask(this, distanceX, distanceY);
		new Thread(flingPanTask).start();
	}

	/** 惯性旋转：再转distance度 */
	public void flingRotate(double distance) {
		if (image == null || flinging)
			return;
		flingRotateBitmap = Bitmap.createBitmap(image);
		flingRotateOffset = 0;
		flinging = true;
		// The fling starts from the current angle in degrees.
		flingRotateTask = new RotateFlingTask(this, distance, Math.toDegrees(transformation.getAngle()));
		new Thread(flingRotateTask).start();
	}

	private void commitFling() {
		if (flingOffsetX != 0 || flingOffsetY != 0) {
			Point moved = new Point();
			int w = view.getWidth() / 2, h = view.getHeight() / 2;
			// The map point at the centre minus the offset becomes the new centre. A 100-pixel
			// rightward fling picks the point 100 pixels left of centre, so the content moves
			// right.
			transformation.toMapPoint((int) (w - flingOffsetX), (int) (h - flingOffsetY), moved);
			transformation.setCenter(moved.getX(), moved.getY());
		}
		if (flingRotateOffset != 0)
			transformation.setAngle((float) Math.toRadians(rotateAngle));
		flingOffsetX = flingOffsetY = 0;
		flingRotateOffset = 0;
		refresh();
	}

	/** 按当前范围重绘缓存图 */
	public void refresh() {
		render();
	}

	public void refresh(IEnvelope extent) {
		transformation.setExtent(extent);
		render();
	}

	/** offsetX/offsetY为旧图到新范围的屏幕偏移，clearBack为false时用来平移旧图 */
	public void refresh(IEnvelope extent, boolean useOffset) {
		// Without the offset, the old image is not shifted.
		if (!useOffset)
			offsetX = offsetY = 0;
		refresh(extent);
	}

	public void refreshSync(IEnvelope extent, boolean useOffset) {
		// Runs render on the calling thread, the same as refresh.
		refresh(extent, useOffset);
	}

	/** 只重绘屏幕（可在任意线程调用） */
	public void repaint() {
		view.postInvalidate();
	}

	private void render() {
		// There is nothing to draw into until sizeChanged has made the bitmap.
		if (image == null || imageCanvas == null)
			return;
		// running stays true while the layers draw, and the finally block clears it even on an
		// exception.
		refreshManager.running = true;
		try {
			// Copies the old picture, clears the canvas and redraws the copy shifted, so the new
			// layers paint over a moved preview. With clearBack false and zero offsets, the old
			// picture stays under the new layers.
			if (!clearBack && (offsetX != 0 || offsetY != 0)) {
				Bitmap old = Bitmap.createBitmap(image);
				imageCanvas.drawColor(backColor);
				imageCanvas.drawBitmap(old, offsetX, offsetY, null);
				old.recycle();
			} else if (clearBack) {
				imageCanvas.drawColor(backColor);
			}
			display.setCanvas(imageCanvas);
			map.draw(display);
			for (int i = 0; i < customDraws.size(); i++)
				((ICustomDraw2) customDraws.get(i).item).drawOnMapCache(imageCanvas);
		} finally {
			clearBack = true;
			offsetX = offsetY = 0;
			// Records the angle the cache was drawn at; draw rotates the rotate-fling bitmap
			// relative to it.
			rotateAngle = (float) Math.toDegrees(transformation.getAngle());
			refreshManager.running = false;
		}
		view.postInvalidate();
	}

	void sizeChanged(int w, int h) {
		// A bitmap needs positive sizes, so other sizes are ignored; each accepted change makes a
		// new cache bitmap and redraws.
		if (w <= 0 || h <= 0)
			return;
		transformation.setDeviceFrame(w, h);
		image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		imageCanvas = new Canvas(image);
		render();
	}

	void draw(Canvas canvas) {
		if (image == null || image.isRecycled())
			return;
		// While a fling bitmap is valid, only that bitmap is drawn, so the custom draws and the
		// tool are skipped.
		if (flinging && flingPanBitmap != null && !flingPanBitmap.isRecycled()) {
			canvas.drawColor(backColor);
			canvas.drawBitmap(flingPanBitmap, flingOffsetX, flingOffsetY, null);
			return;
		}
		if (flinging && flingRotateBitmap != null && !flingRotateBitmap.isRecycled()) {
			canvas.drawColor(backColor);
			canvas.save();
			// Turns the bitmap by rotateAngle minus the transformation's current angle, in
			// degrees, around the view centre.
			canvas.rotate((float) (rotateAngle - Math.toDegrees(transformation.getAngle())), view.getWidth() / 2f, view.getHeight() / 2f);
			canvas.drawBitmap(flingRotateBitmap, 0, 0, null);
			canvas.restore();
			return;
		}
		// 平移、缩放过程中由PanTool画移动后的缓存图
		if (isMoving)
			canvas.drawColor(backColor);
		else
			canvas.drawBitmap(image, 0, 0, null);
		if (!noCustomDraw) {
			for (int i = 0; i < customDraws.size(); i++)
				((ICustomDraw2) customDraws.get(i).item).drawOnScreen(canvas);
		}
		if (currentTool != null)
			currentTool.draw(canvas);
	}

	boolean touch(MotionEvent event) {
		if (currentTool == null)
			return false;
		int x = (int) event.getX(0);
		int y = (int) event.getY(0);
		// -1 marks the absence of a second finger, as IMapTool expects.
		int x2 = event.getPointerCount() > 1 ? (int) event.getX(1) : -1;
		int y2 = event.getPointerCount() > 1 ? (int) event.getY(1) : -1;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			gestureEnded = false;
			pressX = x;
			pressY = y;
			keepSample(event);
			startLongPressCheck();
			currentTool.pointerPressed(x, y, -1, -1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels the long press, and the tool sees both fingers as a drag.
			longPressChecking = false;
			if (!gestureEnded)
				currentTool.pointerDragged(x, y, x2, y2);
			break;
		case MotionEvent.ACTION_MOVE:
			// Velocity samples come only from one-finger moves.
			if (event.getPointerCount() == 1)
				keepSample(event);
			if (longPressChecking && longPressListener != null
					&& Math.hypot(x - pressX, y - pressY) > longPressListener.getLongPressTolerance())
				longPressChecking = false;
			if (!gestureEnded)
				currentTool.pointerDragged(x, y, x2, y2);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 双指操作在一个手指抬起时结束，剩下的手指不再平移地图
			if (!gestureEnded) {
				currentTool.pointerReleased(x, y, x2, y2);
				gestureEnded = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			longPressChecking = false;
			if (!gestureEnded) {
				currentTool.pointerReleased(x, y, -1, -1);
				long dt = event.getEventTime() - lastTime;
				// Flings only on a real ACTION_UP with PanTool, and only when the last sample is
				// at most 200 ms old.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && currentTool instanceof PanTool
						&& dt > 0 && dt <= 200) {
					// Velocity is in pixels per second: 30 pixels in 10 ms give 3000, which is
					// above FLING_VELOCITY, so flingPan moves a further 750 pixels.
					float vx = (event.getX(0) - lastX) * 1000 / dt, vy = (event.getY(0) - lastY) * 1000 / dt;
					if (Math.hypot(vx, vy) > FLING_VELOCITY)
						flingPan((int) (vx / 4), (int) (vy / 4));
				}
			}
			// Re-arms tool events and wheel zoom for the next gesture.
			gestureEnded = false;
			setDisableWheelZoom(false);
			break;
		}
		return true;
	}

	private void keepSample(MotionEvent event) {
		lastX = event.getX(0);
		lastY = event.getY(0);
		lastTime = event.getEventTime();
	}

	private void startLongPressCheck() {
		longPressChecking = false;
		longPressListener = null;
		// Only an IMapTool2 with a positive press time gets a watcher thread, one per press.
		if (currentTool instanceof IMapTool2 && ((IMapTool2) currentTool).getLongPressTime() > 0) {
			longPressListener = (IMapTool2) currentTool;
			longPressTimeout = longPressListener.getLongPressTime();
			pressTime = SystemClock.uptimeMillis();
			longPressChecking = true;
			new Thread(new LongPressWatcher(this)).start();
		}
	}

	/** 鼠标滚轮缩放（长按期间不缩放） */
	boolean genericMotion(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_SCROLL && !disableWheelZoom) {
			float v = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
			if (v != 0) {
				float[] zooms = transformation.getZooms();
				byte index = transformation.getZoomIndex();
				// Steps one zoom level and clamps to the list, so index 4 of 5 levels stays 4 on a
				// positive scroll. Without zoom levels, the zoom is halved or doubled instead.
				if (zooms != null && index >= 0)
					transformation.setZoomIndex((byte) Math.max(0, Math.min(zooms.length - 1, index + (v > 0 ? 1 : -1))));
				else
					transformation.setZoom(v > 0 ? transformation.getZoom() / 2 : transformation.getZoom() * 2);
				refresh();
				return true;
			}
		}
		return false;
	}
}
