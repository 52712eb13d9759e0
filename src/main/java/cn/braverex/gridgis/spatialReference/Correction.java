/*
 * Static helpers that correct reprojected coordinates in place, using either a planar
 * four-parameter transform or a three-dimensional seven-parameter transform.
 */
package cn.braverex.gridgis.spatialReference;

/**
 * 重投影结果的纠正。
 */
final class Correction {
	private Correction() {
	}

	/**
	 * 平面四参数：先绕原点旋转rotation（弧度，逆时针）并乘以scale，再平移offsetX/offsetY。
	 * coords为x0,y0,x1,y1...
	 */
	static void fourParams(double[] coords, double offsetX, double offsetY, double rotation, double scale) {
		double cos = Math.cos(rotation), sin = Math.sin(rotation);
		// Works pair by pair, leaving a trailing odd value unchanged; for example, rotation π/2,
		// scale 2 and offset (10, 0) map (1, 0) to (10, 2).
		for (int i = 0; i + 1 < coords.length; i += 2) {
			double x = coords[i], y = coords[i + 1];
			coords[i] = offsetX + scale * (x * cos - y * sin);
			coords[i + 1] = offsetY + scale * (x * sin + y * cos);
		}
	}

	/**
	 * 七参数（布尔莎模型）：平移offsetX/offsetY/zTranslation，绕x/y/z轴的旋转（弧度），尺度scale
	 * （1为不变）。coords为x0,y0,z0,x1,y1,z1...
	 */
	static void sevenParams(double[] coords, double offsetX, double offsetY, double xRotation, double yRotation,
			double zRotation, double zTranslation, double scale) {
		double cx = Math.cos(xRotation), sx = Math.sin(xRotation);
		double cy = Math.cos(yRotation), sy = Math.sin(yRotation);
		double cz = Math.cos(zRotation), sz = Math.sin(zRotation);
		// R = Rz * Ry * Rx
		double r00 = cz * cy, r01 = cz * sy * sx - sz * cx, r02 = cz * sy * cx + sz * sx;
		double r10 = sz * cy, r11 = sz * sy * sx + cz * cx, r12 = sz * sy * cx - cz * sx;
		double r20 = -sy, r21 = cy * sx, r22 = cy * cx;
		// With all rotations zero, R is the identity, so each point becomes offset + scale·(x, y,
		// z); a trailing incomplete triple is skipped.
		for (int i = 0; i + 2 < coords.length; i += 3) {
			double x = coords[i], y = coords[i + 1], z = coords[i + 2];
			coords[i] = offsetX + scale * (r00 * x + r01 * y + r02 * z);
			coords[i + 1] = offsetY + scale * (r10 * x + r11 * y + r12 * z);
			coords[i + 2] = zTranslation + scale * (r20 * x + r21 * y + r22 * z);
		}
	}
}
