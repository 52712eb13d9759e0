/*
 * Freehand drawing tool shared as a singleton. A press starts a stroke, drags add points, and a
 * release stores the stroke together with the current color and width in three parallel vectors.
 * Points are kept in map coordinates and reprojected on every draw, so strokes follow the map when
 * it pans or zooms. The tool registers itself as a custom draw on its MapControl. drawOnMapCache
 * draws only while another tool is current, and onRemove paints the strokes onto the control's
 * image canvas.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

import java.util.Vector;

public class FingerPaintTool implements ICustomDraw2, IMapTool, IMapTool2 {
	private static FingerPaintTool instance;
	private MapControl mapControl;
	private IDisplay display;
	private Paint paint;
	private int lastX;
	private int lastY;
	private int color;
	private int strokeWidth;
	/**
	 * Points of the stroke being drawn; null when no stroke is in progress. pointerDragged and
	 * pointerReleased need a prior pointerPressed to have set it.
	 */
	private Vector currentStroke;
	/**
	 * strokes, colors and widths are parallel: index i of each describes the same finished stroke,
	 * and clear and removeLast shrink all three together.
	 */
	private Vector strokes;
	private Vector colors;
	private Vector widths;
	/**
	 * Reused screen-space point. It carries the previous vertex from one loop iteration to the
	 * next, so its value must be read before each fromMapPoint call overwrites it.
	 */
	private Point scratchPoint;

	private FingerPaintTool(MapControl pMapControl) {
		this.mapControl = pMapControl;
		pMapControl.addCustomDraw(this);
		this.display = pMapControl.getDisplay();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);

		this.color = -65536;
		this.strokeWidth = 12;
		this.paint.setColor(this.color);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.strokes = new Vector();
		this.colors = new Vector();
		this.widths = new Vector();
		this.scratchPoint = new Point();
	}

	/**
	 * Smooths each stroke with quadratic segments, using the previous point as the control point
	 * and the midpoint to the next point as the end. For example, (0,0),(10,0),(10,10) gives
	 * moveTo(0,0), quadTo to (5,0), quadTo to (10,5), then lineTo(10,10). Strokes with fewer than
	 * two points are skipped.
	 */
	private void drawStrokes(Canvas canvas) {
		int count = strokes.size();
		for (int i = 0; i < count; i++) {
			Vector mstrokes=(Vector)strokes.elementAt(i);
			int m = mstrokes.size();
			if (m > 1) {
				this.paint.setColor(((Integer)colors.elementAt(i)).intValue());
				this.paint.setStrokeWidth(((Integer)widths.elementAt(i)).intValue());

				Path path = new Path();
				this.display.getDisplayTransformation().fromMapPoint(
						(IPoint)mstrokes.elementAt(0), this.scratchPoint);
				path.moveTo((float)this.scratchPoint.getX(), (float)this.scratchPoint
						.getY());
				for (int j = 1; j < m; ++j) {
					float startX = (float)this.scratchPoint.getX();
					float startY = (float)this.scratchPoint.getY();
					this.display.getDisplayTransformation().fromMapPoint(
							(IPoint)mstrokes.elementAt(j),
							this.scratchPoint);
					path.quadTo(startX, startY,
							(startX + (float)this.scratchPoint.getX()) / 2.0f,
							(startY + (float)this.scratchPoint.getY()) / 2.0f);
				}

				path.lineTo((float)this.scratchPoint.getX(), (float)this.scratchPoint
						.getY());
				canvas.drawPath(path, this.paint);
			}
		}
		// The in-progress stroke uses the current color and width, so setColor or setWidth during
		// a drag restyles it immediately.
		if (currentStroke!=null)
		{
			int m = currentStroke.size();
			if (m > 1) {
				this.paint.setColor(this.color);
				this.paint.setStrokeWidth(this.strokeWidth);

				Path path = new Path();
				this.display.getDisplayTransformation().fromMapPoint(
						(IPoint)currentStroke.elementAt(0), this.scratchPoint);
				path.moveTo((float)this.scratchPoint.getX(), (float)this.scratchPoint
						.getY());
				for (int j = 1; j < m; ++j) {
					float startX = (float)this.scratchPoint.getX();
					float startY = (float)this.scratchPoint.getY();
					this.display.getDisplayTransformation().fromMapPoint(
							(IPoint)currentStroke.elementAt(j),
							this.scratchPoint);
					path.quadTo(startX, startY,
							(startX + (float)this.scratchPoint.getX()) / 2.0f,
							(startY + (float)this.scratchPoint.getY()) / 2.0f);
				}

				path.lineTo((float)this.scratchPoint.getX(), (float)this.scratchPoint
						.getY());
				canvas.drawPath(path, this.paint);
			}
		}
	}
	/**
	 * One instance is shared. A different MapControl is rebound and the tool moves to it as
	 * custom draw.
	 */
	public static FingerPaintTool getInstance(MapControl pMapControl)
	{
		if(instance==null)
			instance=new FingerPaintTool(pMapControl);
		else if(instance.mapControl!=pMapControl)
		{
			instance.mapControl.removeCustomDraw(instance);
			instance.mapControl=pMapControl;
			instance.display=pMapControl.getDisplay();
			pMapControl.addCustomDraw(instance);
		}
		return instance;
	}
	public void action() {
	}

	public boolean clear() {
		boolean result = this.strokes.size() != 0;
		currentStroke=null;
		this.strokes.clear();
		this.colors.clear();
		this.widths.clear();
		return result;
	}

	public void draw(Canvas canvas) {
		drawStrokes(canvas);
	}

	/**
	 * While this tool is current, nothing is drawn into the map cache.
	 */
	public void drawOnMapCache(Canvas canvas) {
		if (mapControl.getCurrentTool()!=this)
			drawStrokes(canvas);
	}

	public void drawOnScreen(Canvas canvas) {
	}

	public int getLongPressTime() {
		return 0;
	}

	public int getLongPressTolerance() {
		return 0;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public void onLongPressed() {
	}

	/**
	 * Bakes the finished strokes and any in-progress stroke into the map image before the tool is
	 * removed.
	 */
	public void onRemove() {
		drawStrokes(mapControl.getImageCanvas());
	}

	/**
	 * A point is added only when the pointer has moved at least 4 pixels on either axis since the
	 * last accepted point. For example, from (100,100), a drag to (103,102) is ignored but
	 * (104,102) is kept. A repaint happens only when a point is added.
	 */
	public void pointerDragged(int x, int y, int button, int appData) {
		float distance = Math.abs(x - this.lastX);
		float distance2 = Math.abs(y - this.lastY);
		if ((distance >= 4.0f) || (distance2 >= 4.0f)) {
			Point point=new Point();
			display.getDisplayTransformation().toMapPoint(x, y, point);
			this.currentStroke.add(point);
			this.lastX = x;
			this.lastY = y;
			this.mapControl.repaint();
		}
	}

	public void pointerPressed(int x, int y, int button, int appData) {
		this.currentStroke = new Vector();
		Point point=new Point();
		display.getDisplayTransformation().toMapPoint(x, y, point);
		this.currentStroke.add(point);
		this.lastX = x;
		this.lastY = y;
	}

	/**
	 * Appends the last accepted position rather than the release coordinates, so even a plain tap
	 * yields a two-point stroke that passes drawStrokes' size check. The current color and width
	 * are frozen with the stroke here.
	 */
	public void pointerReleased(int x, int y, int button, int appData) {
		Point point=new Point();
		display.getDisplayTransformation().toMapPoint(lastX, lastY, point);
		this.currentStroke.add(point);
		strokes.add(currentStroke);
		colors.add(color);
		widths.add(strokeWidth);
		currentStroke=null;
		mapControl.repaint();
	}

	/**
	 * Drops the newest finished stroke from all three vectors but leaves any in-progress stroke
	 * alone. Returns false when there is nothing to remove.
	 */
	public boolean removeLast() {
		boolean result = false;
		if (this.strokes.size() > 0) {
			this.strokes.remove(this.strokes.size() - 1);
			this.colors.remove(this.colors.size() - 1);
			this.widths.remove(this.widths.size() - 1);
			result = true;
		}
		return result;
	}

	/**
	 * Affects only the in-progress stroke and later ones, because finished strokes keep the color
	 * they were stored with.
	 */
	public void setColor(int pColor) {
		this.color = pColor;
	}

	public void setWidth(int pWidth) {
		this.strokeWidth = pWidth;
	}

}
