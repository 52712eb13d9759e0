/*
 * Turns touch input into map panning, pinch zooming and two-finger rotation. pointerPressed
 * snapshots the cached map image with the custom overlay painted in and records where the press
 * landed on the map. pointerDragged updates the shared pointer and gesture fields and requests
 * repaints, so draw shows the snapshot shifted, scaled about the finger midpoint, or rotated about
 * the screen centre. pointerReleased turns the finished gesture into a new zoom, angle or extent
 * and refreshes the map. Press and drag return at once while the refresh manager's thread runs;
 * release then only cancels the gesture.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.ucmap.OpenSourceMapLayer;

public class PanTool implements IMapTool {

	private MapControl mapControl;
	/**起始的屏幕X坐标*/
	private int startScreenX;
	/**起始的屏幕Y坐标*/
	private int startScreenY;
	private int pointer1X = -1;
	private int pointer1Y = -1;
	/**
	 * A value of -1 means there is no second finger; draw shows the pinch or rotate view only when
	 * both pointer2 fields are set.
	 */
	private int pointer2X = -1;
	private int pointer2Y = -1;
	private IPoint mapPoint = new Point();
	private boolean dragging = false;
	private int offsetDx;
	private int offsetDy;
	private Bitmap snapshot;
	private IPoint startPoint;
	/**
	 * Finger distance and getAngle bearing captured on the first two-finger move; scale and
	 * rotation are measured against them.
	 */
	private double startDistance = -1;
	private double startAngle = -1;
	private boolean gestureActive = false;
	private boolean gestureDrawing = false;
	public boolean state;
	private double scale;
	private double rotation;
	private int mode = 0;// 0:放大缩小,1:旋转
	private Paint paint;
	private int pivotX;
	private int pivotY;

	/**
	 * When set, single-finger drags shift and refresh the extent on every move instead of sliding
	 * the snapshot bitmap.
	 */
	private boolean smoothMode;
	/**
	 * A value of 2 picks the behaviour automatically: zoom first, switching to rotate during the
	 * drag. Other values are copied into mode by setTwoFingerMode.
	 */
	private int twoFingerMode = 0;

	public PanTool(MapControl mapControl) {
		this.mapControl = mapControl;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		smoothMode = false;
		mode = 0;

	}

	public void action() {

	}

	public void closeSmooth() {
		smoothMode = false;
	}

	public void draw(Canvas canvas) {
		// pointerReleased sets skipToolDraw so the transformed bitmap stops being painted once the
		// real refresh starts; pointerPressed clears it.
		if(mapControl.skipToolDraw){
			return;
		}
		if (gestureActive && pointer2X != -1 && pointer2Y != -1) {
			// Marks that a pinch or rotate view was painted; the pan branch of pointerReleased
			// reads this to choose its refresh call.
			gestureDrawing = true;
			canvas.save();
			if (mode == 0 && scale != 0) {
				// Scaling about the finger midpoint keeps the pixel under it fixed, matching the
				// extent shift applied on release.
				canvas.scale((float) scale, (float) scale, pivotX, pivotY);
				
			}
			if (mode == 1 && rotation != 0) {
				canvas
						.rotate(
								(float) rotation,
								(float) mapControl
										.getDisplay()
										.getDisplayTransformation()
										.getDeviceFrame().getWidth() / 2,
								(float) mapControl
										.getDisplay()
										.getDisplayTransformation()
										.getDeviceFrame().getHeight() / 2);
				

			}
			canvas.drawBitmap(snapshot == null ? MapControl.image : snapshot,
					0, 0, paint);
			canvas.restore();

		}
		if (dragging) {
			gestureDrawing = false;
			if (!smoothMode) {
				// Slides the bitmap by the finger's travel since the press.
				canvas.drawBitmap(
						snapshot == null ? MapControl.image : snapshot,
						pointer1X - startScreenX, pointer1Y - startScreenY,
						paint);
			} else {
				// In smooth mode the extent itself is refreshed on each move, so the live image is
				// drawn unshifted.
				canvas.drawBitmap(MapControl.image, 0, 0, paint);
			}

		}
	}

	/**
	 * Bearing from the first point to the second in degrees, 0 along +y and growing toward +x up
	 * to 360. For example, (0,0) to (1,1) gives 45, (0,0) to (-1,1) gives 315, and (0,0) to (-1,0)
	 * gives 270, as do coincident points.
	 */
	public double getAngle(double x1, double y1, double x2, double y2) {
		double y = (y2 - y1);
		double x = (x2 - x1);
		double angle = 0;
		if (y == 0) { // 如果y等于0
			if (x > 0)
				return angle = 90.0;
			else
				return angle = 270.0;
		} else {
			angle = (Math.atan((Math.abs(x / y)))) / Math.PI * 180;
		}

		if (y > 0 && x >= 0) { // 如果点在第一项限
			angle = angle;
		} else if (y < 0 && x >= 0) { // 如果点在第二项限
			angle = 180 - angle;
		} else if (y < 0 && x < 0) { // 如果点在第三项限
			angle += 180;
		} else if (y > 0 && x < 0) { // 如果点在第四项限
			angle = 360 - angle;
		}
		return angle;
	}

	public boolean keyPressed(int e) {
		return true;
	}

	public void openSmooth() {
		smoothMode = true;
	}

	/**
	 * x2 and y2 are -1 when only one finger is down.
	 */
	public void pointerDragged(int x, int y, int x2, int y2) {
		if (mapControl.getRefreshManager().isThreadRunning()) {
			return;
		}

		if (pointer1X != 0 && pointer1Y != 0) {
			int lastX = pointer1X;
			int lastY = pointer1Y;
		}
		pointer1X = x;
		pointer1Y = y;
		pointer2X = x2;
		pointer2Y = y2;
		if (x2 != -1 && y2 != -1) {
			// The first two-finger move fixes the reference distance, the pivot midpoint and the
			// start angle, and stops single-finger drag drawing.
			if (!gestureActive) {
				dragging = false;
				startDistance = Arithmetic.Distance(x, y, x2, y2);
				pivotX = (x + x2) / 2;
				pivotY = (y + y2) / 2;
				gestureActive = true;

				startAngle = getAngle(x, y, x2, y2);

			}
			double endAngle = getAngle(x, y, x2, y2);
			rotation = startAngle - endAngle;
			double distance = Arithmetic.Distance(x, y, x2, y2);
			// In automatic mode, a twist of more than 10 degrees while the fingers spread by less
			// than 40 pixels locks rotation. The lock lasts until the next press resets mode
			// through setTwoFingerMode.
			if (twoFingerMode == 2) {
				if (Math.abs(rotation) > 10
						&& (distance - startDistance) < 40) {
					mode = 1;
				}
			}
			if (mode == 1){
				// rotateAngle is kept in degrees, while the transformation's angle is in radians.
				mapControl.rotateAngle =(float) (mapControl
						.getDisplay().getDisplayTransformation().getAngle()
						/ Math.PI * 180+rotation);
			}
			else
				mapControl
						.rotateAngle =(float) (mapControl
						.getDisplay().getDisplayTransformation().getAngle()
						/ Math.PI * 180);

			scale = distance / startDistance;
			DisplayTransformation transformation = (DisplayTransformation) mapControl
					.getDisplay().getDisplayTransformation();
			float zoom = (float) (transformation.getZoom() / scale);
			// Clamps scale so that the current zoom divided by it stays within minZoom..maxZoom.
			// With zoom 4, maxZoom 16 and fingers closing from 100 to 20 pixels, scale 0.2 would
			// give 20, so scale becomes 4/16 = 0.25.
			if (zoom >= transformation.maxZoom) {
				scale = transformation.getZoom() / transformation.maxZoom;
			} else if (zoom <= transformation.minZoom) {
				scale = transformation.getZoom() / transformation.minZoom;
			}
			mapControl.noCustomDraw = true;

			mapControl.view.repaint();

		} else if (dragging) {
			if (startScreenX == x && startScreenY == y) { // 位置未变化时不处理
				return;
			}
			mapControl.getDisplay().getDisplayTransformation().toMapPoint(x, y,
					mapPoint);
			if (!smoothMode) {
				// Plain mode only records offsets and repaints; draw moves the snapshot by
				// pointer1 minus the start.
				offsetDx = x - startScreenX;
				offsetDy = y - startScreenY;

				mapControl.view.repaint();

			} else {
				int dx = x - startScreenX;

				int dy = y - startScreenY;

				// Shifts the extent by the map distance between the press point and the finger. It
				// then rebases the screen start to the finger, so the next move measures only new
				// travel.
				IEnvelope tmpEnvelop = mapControl.getExtent();
				tmpEnvelop.offset(startPoint.getX() - mapPoint.getX(),
						startPoint.getY() - mapPoint.getY());
				mapPoint.setX(startPoint.getX());
				mapPoint.setY(startPoint.getY());
				mapControl.offsetX = dx;
				mapControl.offsetY = dy;
				startScreenX = x;
				startScreenY = y;
				if (mapControl.getDisplay().getDisplayTransformation()
						.getZooms() != null) {
					mapControl.clearBack = false;
				}
				mapControl.noCustomDraw = false;
				mapControl.refreshSync(tmpEnvelop, true);
			}

		}
	}

	public void pointerPressed(int x, int y, int x2, int y2) {
		if (mapControl.getRefreshManager().isThreadRunning()) {
			return;
		}
		mapControl.isMoving = true;
		// Reapplying the two-finger mode resets mode, ending any rotation lock from the previous
		// gesture.
		setTwoFingerMode(twoFingerMode);
		snapshot = null;
		pointer1X = pointer1Y = 0;
		if (mapControl.getCustomDraw() != null) {
			// A mutable copy of the image cache with the custom overlay drawn onto it, so overlays
			// move with the map. Without a custom draw, draw falls back to MapControl.image.
			snapshot = mapControl.getImageCache().copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas();
			canvas.setBitmap(snapshot);
			mapControl.getCustomDraw().draw(canvas);
		}
		startPoint = new Point();
		// The map location under the finger; pan releases and smooth drags shift the extent
		// relative to it.
		mapControl.getDisplay().getDisplayTransformation().toMapPoint(x, y,
				startPoint);
		mapPoint.setX(startPoint.getX());
		mapPoint.setY(startPoint.getY());
		startScreenX = x;
		startScreenY = y;
		dragging = true;
		mapControl.noCustomDraw = true;
		mapControl.skipToolDraw = false;
	}

	public void pointerReleased(int x, int y, int x2, int y2) {

		// The snapshot is recycled first, so it is released even when the gesture is cancelled
		// below.
		if (snapshot != null) {
			snapshot.recycle();
			snapshot = null;
		}
		mapControl.isMoving = false;
		dragging = false;
		// startPoint is null when no press was handled or a pan release already consumed it.
		if (mapControl.getRefreshManager().isThreadRunning() || startPoint == null) {
			// 如果当前有绘制现成则不进行以下操作
			gestureActive = false;
			return;
		}
		if (gestureActive) {
			if (mode == 1) {
				mapControl.noCustomDraw = false;
				mapControl.skipToolDraw = true;
				gestureActive = false;
				float oldangle = mapControl.getDisplay().getDisplayTransformation().getAngle();
				mapControl
						.rotateAngle =(float) (mapControl
						.getDisplay().getDisplayTransformation().getAngle()
						/ Math.PI * 180+rotation);
				// Commits the rotation: the stored radians grow by rotation converted from
				// degrees, so 90 degrees adds about 1.5708.
				mapControl.getDisplay()
				.getDisplayTransformation().setAngle((float) (oldangle + rotation
						* Math.PI / 180));

				mapControl.refresh();
			} else {
				// Map point under the pinch midpoint before zooming; it is compared with the same
				// point afterwards so the extent shift keeps it under the fingers.
				Point oriPoint = new Point();
				mapControl.getDisplay().getDisplayTransformation().toMapPoint(
						pivotX, pivotY, oriPoint);
				gestureActive = false;
				double newZoom = mapControl.getDisplay()
						.getDisplayTransformation().getZoom()
						/ scale;
				if (((DisplayTransformation) mapControl.getDisplay()
						.getDisplayTransformation()).fixZoomLevel) {// fix
																				// zoom
																				// level

					float[] zooms = mapControl.getDisplay()
							.getDisplayTransformation().getZooms();
					if (zooms != null) {
						// Snaps to a fixed level by taking the entry before the first level
						// smaller than newZoom, then nudging one level in the pinch direction if
						// that is the current level. With levels {16,8,4,2,1}, current index 2 and
						// scale 1.5, newZoom 2.67 gives i = 2, which equals the current index, so
						// i becomes 3.
						byte i;
						byte n = (byte) (zooms.length);
						for (i = 0; i < n; i++) {
							if (zooms[i] < newZoom) {
								break;
							}
						}
						i--;
						if (i == mapControl.getDisplay()
								.getDisplayTransformation().getZoomIndex()) {
							if (scale > 1.0) {
								i++;
							} else {
								i--;
							}
						}

						// If no level is smaller, i is already n-1 after the decrement. A first
						// level already smaller, or a nudge past either end, is pulled back into
						// 0..n-1 here.
						if (i == n) {
							i--;
						}
						if (i < 0) {
							i++;
						}
						mapControl.getDisplay().getDisplayTransformation()
								.setZoomIndex(i);
					} else {
						mapControl.getDisplay().getDisplayTransformation()
								.setZoom((float) newZoom);
					}

				} else {
					mapControl.getDisplay().getDisplayTransformation().setZoom(
							(float) newZoom);
				}

				if (mapControl.getDisplay().getDisplayTransformation()
						.getZooms() != null) {
					OpenSourceMapLayer tLayer = null;
					if (mapControl.getMap().getLayerCount() > 0
							&& mapControl.getMap().getLayer(0) instanceof OpenSourceMapLayer) {
						tLayer = (OpenSourceMapLayer) mapControl.getMap()
								.getLayer(0);
					}
					if (tLayer != null && !(tLayer.isOfflineMode())) {
						mapControl.clearBack = false;
					}
				}
				mapControl.noCustomDraw = false;
				mapControl.skipToolDraw = true;
				Point newOriPoint = new Point();
				mapControl.getDisplay().getDisplayTransformation().toMapPoint(
						pivotX, pivotY, newOriPoint);
				IEnvelope tmpEnvelop = mapControl.getExtent();
				tmpEnvelop.offset(oriPoint.getX() - newOriPoint.getX(),
						oriPoint.getY() - newOriPoint.getY());
				mapControl.refresh(tmpEnvelop);
				dragging = false;
			}

		} else {
			mapControl.noCustomDraw = false;
			mapControl.skipToolDraw = true;
			// The extent moves by the map distance between startPoint and the last dragged
			// mapPoint; the release coordinates only decide whether anything moved.
			offsetDx = x - startScreenX;
			offsetDy = y - startScreenY;

			if (!smoothMode && (offsetDx != 0 || offsetDy != 0)) {

				IEnvelope tmpEnvelop = mapControl.getExtent();
				tmpEnvelop.offset(startPoint.getX() - mapPoint.getX(),
						startPoint.getY() - mapPoint.getY());

				if (mapControl.getDisplay().getDisplayTransformation()
						.getZooms() != null) {
					OpenSourceMapLayer tLayer = null;
					if (mapControl.getMap().getLayerCount() > 0
							&& mapControl.getMap().getLayer(0) instanceof OpenSourceMapLayer) {
						tLayer = (OpenSourceMapLayer) mapControl.getMap()
								.getLayer(0);
					}
					if (tLayer != null && !(tLayer.isOfflineMode())) {
						mapControl.clearBack = false;
					}
				}
				// After a painted pinch in the same touch, a plain refresh is used; otherwise the
				// screen offsets are handed to the control along with the new extent.
				if (gestureDrawing) {
					mapControl.refresh(tmpEnvelop);
				} else {
					mapControl.offsetX = offsetDx;
					mapControl.offsetY = offsetDy;
					mapControl.refresh(tmpEnvelop, true);
				}
				// Clearing startPoint makes a later release without a fresh press return early
				// above.
				startPoint = null;

			}

			dragging = false;
		}
	}

	public void setTwoFingerMode(int twoFingerMode) {
		this.twoFingerMode = twoFingerMode;
		// 根据指定的双指操作模式设置相应的操作模式
		if (this.twoFingerMode == 2) {
			mode = 0;
		} else {
			mode = this.twoFingerMode;
		}
	}

}
