/*
 * Computes the screen positions of a cosmetic set's control points and applies drags to them. Each
 * update first fills baseRegion, unrotated, around the anchor with fillBase; rotate then writes
 * region from it. baseRegion must stay current, because corner drags and rotation both rebuild
 * from it.
 */
package cn.braverex.cosmetic;

/**
 * 装饰集控制点和外接框的计算（屏幕坐标）。九个控制点存成x,y对：0-3为缩放用的四个角
 * （左上、右上、右下、左下），4-7为旋转用的四个把手（上、右、下、左，各在边外limit像素），8为锚点。
 * baseRegion为未旋转的控制点，region为绕锚点旋转后的控制点。
 */
final class CosmeticMath {
	private CosmeticMath() {
	}

	static void getControlPoint(double[] region, double[] baseRegion, float anchorX, float anchorY, float rateX,
			float rateY, float zoomScale, float sinAngle, float cosAngle, int limit, float maxX, float maxY) {
		// Half extents never fall below limit: maxX 10, rateX 1, zoomScale 1 and limit 20 give hw
		// 20.
		double hw = Math.max(maxX * Math.abs(rateX) * zoomScale, limit);
		double hh = Math.max(maxY * Math.abs(rateY) * zoomScale, limit);
		fillBase(baseRegion, anchorX, anchorY, hw, hh, limit);
		rotate(baseRegion, region, anchorX, anchorY, sinAngle, cosAngle);
	}

	private static void fillBase(double[] b, double ax, double ay, double hw, double hh, double limit) {
		double[] xy = { ax - hw, ay - hh, ax + hw, ay - hh, ax + hw, ay + hh, ax - hw, ay + hh,
				ax, ay - hh - limit, ax + hw + limit, ay, ax, ay + hh + limit, ax - hw - limit, ay, ax, ay };
		System.arraycopy(xy, 0, b, 0, 18);
	}

	private static void rotate(double[] from, double[] to, double ax, double ay, double sin, double cos) {
		for (int i = 0; i < 18; i += 2) {
			double lx = from[i] - ax, ly = from[i + 1] - ay;
			to[i] = ax + lx * cos - ly * sin;
			to[i + 1] = ay + lx * sin + ly * cos;
		}
	}

	/**
	 * 拖动控制点index移动了distanceX/distanceY（屏幕像素）。缩放点改变基准框大小（以锚点为中心），
	 * 旋转把手返回转过的角度（度，顺时针为正），锚点移动整个框。
	 */
	static double setControlPoint(double[] region, double[] baseRegion, float anchorX, float anchorY,
			float sinAngle, float cosAngle, float angle, int index, float distanceX, float distanceY) {
		double angleDistance = 0;
		if (index >= 0 && index <= 3) {
			// Rotates the drag back into the unrotated frame, so the dragged corner's new distance
			// from the anchor becomes the half extent, with a minimum of 1 pixel.
			double ldx = distanceX * cosAngle + distanceY * sinAngle;
			double ldy = -distanceX * sinAngle + distanceY * cosAngle;
			double hw = Math.max(1, Math.abs(baseRegion[index * 2] + ldx - anchorX));
			double hh = Math.max(1, Math.abs(baseRegion[index * 2 + 1] + ldy - anchorY));
			// Simplifies to baseRegion[1] - baseRegion[9], the gap between the top corner and the
			// top handle, so the handle offset survives the resize.
			double limit = anchorY - baseRegion[9] - (anchorY - baseRegion[1]);
			fillBase(baseRegion, anchorX, anchorY, hw, hh, limit);
			rotate(baseRegion, region, anchorX, anchorY, sinAngle, cosAngle);
		} else if (index >= 4 && index <= 7) {
			double x = region[index * 2] - anchorX, y = region[index * 2 + 1] - anchorY;
			// Takes the angle between the anchor-to-handle vectors before and after the drag,
			// wrapped to between -180 and 180. Only region is rotated; baseRegion stays unrotated.
			angleDistance = Math.toDegrees(Math.atan2(y + distanceY, x + distanceX) - Math.atan2(y, x));
			if (angleDistance > 180)
				angleDistance -= 360;
			else if (angleDistance < -180)
				angleDistance += 360;
			double a = Math.toRadians(angle + angleDistance);
			rotate(baseRegion, region, anchorX, anchorY, Math.sin(a), Math.cos(a));
		} else if (index == 8) {
			// An anchor drag translates both arrays; any other index returns 0 and changes
			// nothing.
			for (int i = 0; i < 18; i += 2) {
				region[i] += distanceX;
				region[i + 1] += distanceY;
				baseRegion[i] += distanceX;
				baseRegion[i + 1] += distanceY;
			}
		}
		return angleDistance;
	}

	/** 装饰集外接框的四个角加闭合点（10个数），框为锚点相对坐标，先缩放再绕锚点旋转 */
	static void getMBR(double[] region, float anchorX, float anchorY, float rateX, float rateY, float zoomScale,
			float sinAngle, float cosAngle, float xmin, float ymin, float xmax, float ymax) {
		// The last pair repeats the first, so region forms a closed ring.
		float[] corners = { xmin, ymin, xmax, ymin, xmax, ymax, xmin, ymax, xmin, ymin };
		for (int i = 0; i < 10; i += 2) {
			double lx = corners[i] * rateX * zoomScale, ly = corners[i + 1] * rateY * zoomScale;
			region[i] = anchorX + lx * cosAngle - ly * sinAngle;
			region[i + 1] = anchorY + lx * sinAngle + ly * cosAngle;
		}
	}
}
