/*
 * Groups drawable items under one map-coordinate anchor and applies a shared stretch, rotation and
 * zoom scale to all of them. draw converts the anchor to screen space, sets zoomScale from the
 * locked zoom and transforms the canvas so the items draw relative to the anchor. getControlPoint,
 * setControlPoint, hitTest and fromScreenPoint reuse the anchorX, anchorY, zoomScale and cached
 * sine and cosine left by earlier calls. getControlPoint must come before a drag through
 * setControlPoint, because it records the base box size and rates. Copies go through toBinary and
 * fromBinary.
 */
package cn.braverex.cosmetic;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/** 装饰集，通过定义多个装饰项，组成装饰集。 装饰集支持点选、旋转、缩放、移动。 */
public class Cosmetic {
	/** 控制点的最大个数 */
	private int controlPointLimit = 20;
	/** 缓冲控制点 */
	private double controlPoints[];
	/** 缓冲初始的控制点，用于拖动时使用 */
	private double baseControlPoints[];
	private double mbrPoints[];
	private LineString mbrLine;
	/** 坐标转换用的缓冲点 */
	private static Point scratchPoint = new Point();
	/** 写X的中间变量 */
	private double screenX;
	/** 写Y的中间变量 */
	private double screenY;
	/** 用于表示点与锚点之间的差值 */
	private double localX;
	/** 用于表示点与锚点之间的差值 */
	private double localY;
	/** 装饰集所占空间 */
	private Envelope envelope;
	/** 装饰项 */
	private Vector items;
	/** 装饰集对应的装饰图层的唯一标识 */
	private int id;
	/** 装饰集是否可见 */
	private boolean visible = true;
	/** 装饰集缩放级 */
	private float zoom;
	/** 装饰集的锚定点 */
	private Point anchorPoint;
	/** 用于表示控制box的宽度 */
	private double controlBoxWidth;
	/** 用于表示控制box的长度 */
	private double controlBoxHeight;
	/** 取控制点时X轴方向的拉伸率 */
	private float baseRateX;
	/** 取控制点时Y轴方向的拉伸率 */
	private float baseRateY;
	/** 锚定点的屏幕X坐标 */
	private float anchorX;
	/** 锚定点的屏幕Y坐标 */
	private float anchorY;
	/** X轴方向的拉伸率 */
	private float rateX = 1;
	/** Y轴方向的拉伸率 */
	private float rateY = 1;
	/** 旋转角度 */
	private float angle = 0;
	/** 装饰集的旋转角度的正弦值 */
	private float sinAngle;
	/** 装饰集的旋转角度的余弦值 */
	private float cosAngle = 1;
	/** 装饰集缩放级与屏幕地图的缩放级系数 */
	private float zoomScale;

	/**
	 * 装饰集构造函数
	 * 
	 * @param id
	 *            装饰集对应的装饰图层的唯一标识
	 * @param isVisable
	 *            装饰集是否可见
	 * @param zoom
	 *            装饰集缩放级。当为0，或者等于屏幕地图的缩放级时，锁定当前装饰集
	 * @param anchorPoint
	 *            装饰集的锚定点
	 */
	public Cosmetic(int id, boolean isVisable, float zoom, Point anchorPoint) {
		this.id = id;
		this.items = new Vector();
		this.visible = isVisable;
		this.zoom = zoom;
		this.anchorPoint = anchorPoint;
		if (this.anchorPoint == null)
			this.anchorPoint = new Point(0, 0);
		this.zoomScale = 1;
		// The 18 doubles hold nine x,y control points: setControlPoint treats indices 0 to 3 as
		// scaling handles, 4 to 7 as rotation handles and the ninth pair (16, 17) as the anchor.
		// mbrPoints has room for five x,y pairs.
		controlPoints = new double[18];
		baseControlPoints = new double[18];
		mbrPoints = new double[10];
		mbrLine = new LineString(mbrPoints);
	}

	/** 计算缩放后图形的位置 */
	private final void applyScale(double x, double y) {
		// Scales about the screen anchor and leaves the result in screenX and screenY: anchorX
		// 100, x 110, rateX 2 and zoomScale 1 give 120.
		screenX = anchorX + (x - anchorX) * rateX * zoomScale;
		screenY = anchorY + (y - anchorY) * rateY * zoomScale;
	}

	/** 计算旋转后图形的位置 */
	private final void applyRotation(double x, double y) {
		this.localX = x - anchorX;
		this.localY = y - anchorY;
		// Rotates about the anchor using the cached sine and cosine; at 90 degrees, a point 10
		// right of the anchor moves to 10 along y.
		this.screenX = anchorX + (localX * cosAngle - localY * sinAngle);
		this.screenY = anchorY + (localX * sinAngle + localY * cosAngle);
	}

	/** 添加装饰项 */
	public void addCosmeticItem(CosmeticItem cosmeticItem) {
		if (cosmeticItem != null) {
			cosmeticItem.setParent(this);
			// The first envelope is cloned because union changes the envelope it is called on, so
			// unioning into the item's own envelope would alter that item.
			if (envelope == null)
				envelope = (Envelope) cosmeticItem.getEnvelope().Clone();
			else
				envelope.union(cosmeticItem.getEnvelope());
			items.add(cosmeticItem);
		}
	}

	@Override
	public Cosmetic clone() {
		byte[] datas = toBinary();
		// visible and zoom are passed directly because toBinary does not write them, and the id
		// becomes 0. An empty set gives null bytes, so the copy has no items, no envelope and
		// anchor (0,0).
		Cosmetic newCosmetic = new Cosmetic(0, visible, zoom, null);
		newCosmetic.fromBinary(datas);
		return newCosmetic;
	}

	/** 绘制装饰集 */
	public void draw(IDisplay display) {
		if (visible == false)
			return;
		int count = items.size();
		if (count == 0)
			return;

		display.getDisplayTransformation().fromMapPoint(anchorPoint,
				scratchPoint);
		display.getCanvas().save();
		// With zoom 0, or equal to the display zoom, items keep their size; otherwise they scale
		// by the ratio, so zoom 4 on a display at zoom 2 gives zoomScale 2. The field keeps this
		// value for later hit-test and control-point calls.
		if (zoom == 0
				|| display.getDisplayTransformation().getZoom() == zoom)// 锁定
			zoomScale = 1;
		else
			zoomScale = zoom / display.getDisplayTransformation().getZoom();
		// Canvas operations act on drawn points in reverse order: an item point is offset by the
		// anchor, scaled about it and then rotated about it, the same order as toScreenPoint.
		// restore undoes all three.
		display.getCanvas().rotate(angle, (float) scratchPoint.getX(),
				(float) scratchPoint.getY());
		display.getCanvas().scale(zoomScale * rateX, zoomScale * rateY,
				(float) scratchPoint.getX(), (float) scratchPoint.getY());
		display.getCanvas().translate((float) scratchPoint.getX(),
				(float) scratchPoint.getY());
		for (int i = 0; i < count; i++) {
			((CosmeticItem) items.get(i)).draw(display);
		}
		display.getCanvas().restore();
	}

	/** 装饰集从二进制数据转成对象 */
	public void fromBinary(byte[] datas) {
		if (datas == null || datas.length == 0)
			return;

		// The header is four little-endian floats for the envelope, two doubles for the anchor,
		// then floats rateX, rateY and angle, 44 bytes in all. Items read here are appended to the
		// existing list.
		envelope = new Envelope();
		int pos = 0;
		// 复制Envelope的xMin
		envelope.setXMin(Converter.bytesToFloatLittleEndian(datas, pos));
		pos += 4;
		// 复制Envelope的yMin
		envelope.setYMin(Converter.bytesToFloatLittleEndian(datas, pos));
		pos += 4;
		// 复制Envelope的xMax
		envelope.setXMax(Converter.bytesToFloatLittleEndian(datas, pos));
		pos += 4;
		// 复制Envelope的yMax
		envelope.setYMax(Converter.bytesToFloatLittleEndian(datas, pos));
		pos += 4;
		// 复制锚定点的X
		double _tempDoubleX = Converter.bytesToDoubleLittleEndian(datas, pos);
		pos += 8;
		// 复制锚定点的Y
		double _tempDoubleY = Converter.bytesToDoubleLittleEndian(datas, pos);
		pos += 8;
		this.anchorPoint = new Point(_tempDoubleX, _tempDoubleY);
		// 复制装饰集X轴方向的拉伸率
		rateX = Converter.bytesToFloatLittleEndian(datas, pos);
		pos += 4;
		// 复制装饰集Y轴方向的拉伸率
		rateY = Converter.bytesToFloatLittleEndian(datas, pos);
		pos += 4;
		// 复制装饰集的旋转角度
		angle = Converter.bytesToFloatLittleEndian(datas, pos);
		pos += 4;

		int length = datas.length;
		CosmeticItem cosmeticItem;
		int type;
		while (pos < length) {
			// Each item is a type byte followed by its own payload. The item's fromBinary returns
			// the number of bytes it read, which moves pos to the next type byte. Types 0 to 6 map
			// to rectangle, line, circle, ellipse, path, text and SVG items.
			type = datas[pos++];
			switch (type) {
			case 0:
				cosmeticItem = new CosmeticItemRect();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			case 1:
				cosmeticItem = new CosmeticItemLine();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			case 2:
				cosmeticItem = new CosmeticItemCircle();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			case 3:
				cosmeticItem = new CosmeticItemEllipse();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			case 4:
				cosmeticItem = new CosmeticItemPath();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			case 5:
				cosmeticItem = new CosmeticItemText();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			case 6:
				cosmeticItem = new CosmeticItemSvg();
				pos += cosmeticItem.fromBinary(datas, pos);
				cosmeticItem.setParent(this);
				items.addElement(cosmeticItem);
				break;
			default:
				break;
			}
		}
	}

	/** 根据屏幕上的坐标加上控制点的移动偏移量，计算在地图上的实际坐标，用于确定地图上的实际坐标  */
	public void fromScreenPoint(double x, double y, Point mapPoint) {
		// Undoes toScreenPoint in reverse order. sinAngle is negated briefly to rotate by minus
		// the angle, since the cosine is unchanged. Then the rates and zoomScale are swapped for
		// their reciprocals to undo the scale, and all are restored. It uses the anchorX and
		// anchorY left by the last call that set them.
		sinAngle = -sinAngle;
		applyRotation(x, y);
		sinAngle = -sinAngle;
		mapPoint.setX(screenX);
		mapPoint.setY(screenY);
		float tempX = rateX;
		float tempY = rateY;
		float tempScale = zoomScale;
		rateX = 1 / rateX;
		rateY = 1 / rateY;
		zoomScale = 1 / zoomScale;
		applyScale(mapPoint.getX(), mapPoint.getY());
		rateX = tempX;
		rateY = tempY;
		zoomScale = tempScale;
		mapPoint.setX(screenX);
		mapPoint.setY(screenY);
	}

	/** 返回当前装饰集锚点的坐标 */
	public Point getAnchorPoint() {
		return anchorPoint;
	}

	/** 返回装饰集的旋转角度 */
	public float getAngle() {
		return angle;
	}

	/** 返回控制点的坐标。 */
	public double[] getControlPoint(IDisplayTransformation dt) {
		// The largest absolute envelope x and y bound how far items reach from the anchor, since
		// draw places item coordinates relative to it.
		float absXMin = (float) Math.abs(envelope.getXMin());
		float absXMax = (float) Math.abs(envelope.getXMax());
		float absYMin = (float) Math.abs(envelope.getYMin());
		float absYMax = (float) Math.abs(envelope.getYMax());
		float xMax = (absXMax > absXMin) ? absXMax : absXMin;
		float yMax = (absYMax > absYMin) ? absYMax : absYMin;

		dt.fromMapPoint(this.anchorPoint, scratchPoint);
		anchorX = (float) scratchPoint.getX();
		anchorY = (float) scratchPoint.getY();
		getControlPoint0(controlPoints, baseControlPoints, anchorX, anchorY,
				rateX, rateY, zoomScale, sinAngle, cosAngle, controlPointLimit,
				xMax, yMax);
		// Snapshot of the handle box size and rates at drag start, which setControlPoint divides
		// new box sizes by.
		controlBoxWidth = baseControlPoints[2] - baseControlPoints[0];
		controlBoxHeight = baseControlPoints[5] - baseControlPoints[3];
		baseRateX = rateX;
		baseRateY = rateY;
		return controlPoints;
	}

	public CosmeticItem getCosmeticItem(int index) {
		if (index < 0 || index >= items.size())
			return null;
		return (CosmeticItem) items.get(index);
	}

	public int getCosmeticItemCount() {
		return items.size();
	}

	/** 返回装饰集控制的空间 */
	public Envelope getEnvelope() {
		return envelope;
	}

	/** 返回装饰集对应的装饰图层ID */
	public int getID() {
		return id;
	}

	/** 返回装饰集的x向拉伸率 */
	public float getRateX() {
		return rateX;
	}

	/** 返回装饰集的Y向拉伸率 */
	public float getRateY() {
		return rateY;
	}

	/** 返回装饰集的可视属性 */
	public boolean getVisible() {
		return visible;
	}

	/** 返回当前装饰集锁定的比例尺 */
	public float getZoom() {
		return zoom;
	}

	/** 判断装饰项是否被点中，如果点中，返回true，否则false。 */
	public boolean hitTest(IDisplayTransformation dt, int x, int y) {
		IEnvelope envelope = this.getEnvelope();
		dt.fromMapPoint(this.anchorPoint, scratchPoint);
		anchorX = (float) scratchPoint.getX();
		anchorY = (float) scratchPoint.getY();
		// Recomputes the sine and cosine from angle, which fromBinary may have set without them.
		this.setAngle(this.angle);
		// Fills mbrPoints from the envelope after scaling and rotating it about the anchor, then
		// tests the screen point against mbrLine.
		getMBR0(mbrPoints, anchorX, anchorY, rateX, rateY, zoomScale, sinAngle,
				cosAngle, (float) envelope.getXMin(),
				(float) envelope.getYMin(), (float) envelope.getXMax(),
				(float) envelope.getYMax());
		return Arithmetic.EntireContains(mbrLine, x, y);
	}

	/** 装饰集是否伸缩过。 是，返回true，否则，false 。 */
	public boolean isTransformed() {
		if (cosAngle != 1 || rateX != 1 || rateY != 1 || zoomScale != 1)
			return true;
		return false;
	}

	/** 移动装饰集。 指定两个方向的偏移量 */
	public void move(float distanceX, float distanceY) {
		int count = items.size();
		if (count == 0)
			return;
		for (int i = 0; i < count; i++) {
			((CosmeticItem) items.get(i)).move(distanceX, distanceY);
		}
		recalcEnvelope();
	}

	/** 重新计算装饰集的包络矩形 */
	public void recalcEnvelope() {
		// Resetting to null first means an empty set ends with no envelope. Otherwise the first
		// envelope is cloned, for the same reason as in addCosmeticItem.
		if (envelope != null)
			envelope = null;
		int count = items.size();
		if (count > 0) {
			envelope = (Envelope) ((CosmeticItem) items.get(0)).getEnvelope()
					.Clone();
		} else
			return;
		for (int i = 1; i < count; i++) {
			envelope.union(((CosmeticItem) items.get(i)).getEnvelope());
		}
	}

	/** 删除装饰项 */
	public void removeCosmeticItem(CosmeticItem cosmeticItem) {
		items.remove(cosmeticItem);
		recalcEnvelope();
	}

	/** 选中装饰项 */
	public CosmeticItem selectCosmeticItem(IDisplayTransformation dt, int x,
			int y) {
		int count = items.size();
		double min = Double.MAX_VALUE;
		double temp = min;
		int index = -1;
		// Keeps the item with the smallest hitTest value, and on ties the earlier item wins
		// because the comparison is strict. If nothing scores 10 or less, including when the set
		// has no items, null is returned.
		for (int i = 0; i < count; i++) {
			temp = ((CosmeticItem) items.get(i)).hitTest(dt, x, y);
			if (min > temp) {
				min = temp;
				index = i;
			}
		}
		if (min > 10)
			return null;
		else if (index != -1)
			return (CosmeticItem) items.get(index);
		else
			return null;
	}

	/** 设置装饰集的锚点 */
	public void setAnchorPoint(Point anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	/** 设置装饰集的角度 */
	public void setAngle(float angle) {
		this.angle = angle;
		// Degrees are converted to radians; 90 gives a sine of 1 and a cosine near 0.
		this.cosAngle = (float) Math
				.cos(angle * 3.1415926535897932384626 / 180);
		this.sinAngle = (float) Math.sin(angle * 3.1415926535897932384626 / 180);
	}

	/** 设置控制点的坐标值 */
	public double[] setControlPoint(IDisplayTransformation dt, int index,
			float distanceX, float distanceY) {
		double angleDistance = setControlPoint0(controlPoints,
				baseControlPoints, anchorX, anchorY, rateX, rateY, zoomScale,
				sinAngle, cosAngle, angle, index, distanceX, distanceY);
		if (index >= 0 && index <= 3) {// 设置缩放
			// The new rate is the base rate times the dragged box size over the recorded size:
			// base rate 1 with a width going from 100 to 150 gives rateX 1.5. The absolute value
			// keeps the rate positive when a handle crosses its opposite side.
			rateX = (float) (baseRateX
					* Math.abs(baseControlPoints[2] - baseControlPoints[0]) / controlBoxWidth);
			rateY = (float) (baseRateY
					* Math.abs(baseControlPoints[5] - baseControlPoints[3]) / controlBoxHeight);
		} else if (4 <= index && index <= 7) {// 设置旋转
			// The returned value is added to the current angle in degrees, and setAngle refreshes
			// the cached sine and cosine.
			setAngle((float) (angleDistance + getAngle()));
		} else if (index == 8) {// 设置锚点
			// The dragged anchor handle is converted back to map coordinates into anchorPoint. The
			// screen anchor is updated too, so later calls in the same drag use it.
			scratchPoint.setX(controlPoints[16]);
			scratchPoint.setY(controlPoints[17]);
			dt.toMapPoint(scratchPoint, anchorPoint);
			anchorX = (float) controlPoints[16];
			anchorY = (float) controlPoints[17];
		}
		return controlPoints;
	}

	/** 计算控制点 */
	private void getControlPoint0(double region[],
			double _baseRegion[], float anchorX, float anchorY, float rateX,
			float rateY, float r_zoomScale, float sinAngle, float cosAngle,
			int controlPointLimit, float maxX, float maxY) {
		CosmeticMath.getControlPoint(region, _baseRegion, anchorX, anchorY, rateX, rateY, r_zoomScale,
				sinAngle, cosAngle, controlPointLimit, maxX, maxY);
	}

	private void getMBR0(double region[], float anchorX, float anchorY,
			float rateX, float rateY, float r_zoomScale, float sinAngle,
			float cosAngle, float xmin, float ymin, float xmax, float ymax) {
		CosmeticMath.getMBR(region, anchorX, anchorY, rateX, rateY, r_zoomScale, sinAngle, cosAngle,
				xmin, ymin, xmax, ymax);
	}

	private double setControlPoint0(double region[],
			double baseRegion[], float anchorX, float anchorY, float rateX,
			float rateY, float zoomScale, float sinAngle, float cosAngle,
			float angle, int index, float distanceX, float distanceY) {
		return CosmeticMath.setControlPoint(region, baseRegion, anchorX, anchorY, sinAngle, cosAngle,
				angle, index, distanceX, distanceY);
	}

	/** 设置装饰集的ID值。 */
	public void setID(int id) {
		this.id = id;
	}

	/** 装饰集X向拉伸 */
	public void setRateX(float rateX) {
		this.rateX = rateX;
	}

	/** 装饰集y向拉伸 */
	public void setRateY(float rateY) {
		this.rateY = rateY;
	}

	/** 设置装饰集可视属性 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** 设置装饰集的缩放率。设置为0时，当前锁定 */
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/** 把装饰集转换成二进制数据 */
	public byte[] toBinary() {
		// An empty set serializes to null, which fromBinary treats as nothing to read. The header
		// follows the order fromBinary reads, and each item gets one type byte, since write(int)
		// keeps only the low byte, followed by its payload.
		int count = items.size();
		if (count > 0) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write(Converter.floatToBytes((float) envelope.getXMin()));
				bos.write(Converter.floatToBytes((float) envelope.getYMin()));
				bos.write(Converter.floatToBytes((float) envelope.getXMax()));
				bos.write(Converter.floatToBytes((float) envelope.getYMax()));

				bos.write(Converter.doubleToBytes(anchorPoint.getX()));
				bos.write(Converter.doubleToBytes(anchorPoint.getY()));
				bos.write(Converter.floatToBytes(rateX));
				bos.write(Converter.floatToBytes(rateY));
				bos.write(Converter.floatToBytes(angle));

				CosmeticItem cosmeticItem;
				for (int i = 0; i < count; i++) {
					cosmeticItem = (CosmeticItem) items.get(i);
					bos.write(cosmeticItem.getType());
					bos.write(cosmeticItem.toBinary());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bos.toByteArray();
		} else
			return null;
	}

	/** 把坐标经缩放、旋转转换到屏幕上 */
	public void toScreenPoint(double x, double y, Point screenPoint) {
		// Scales about the anchor first and then rotates the scaled point, matching the canvas
		// transform in draw.
		applyScale(x, y);
		screenPoint.setX(screenX);
		screenPoint.setY(screenY);
		applyRotation(screenPoint.getX(), screenPoint.getY());
		screenPoint.setX(screenX);
		screenPoint.setY(screenY);
	}
}
