/*
 * Point with an added z value; Clone keeps z, while inherited methods such as touches ignore it.
 */
package cn.braverex.gridgis.geometry;

public class Point3D extends Point {
	private double z;

	public Point3D() {
	}

	public Point3D(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public Object Clone() {
		return new Point3D(getX(), getY(), z);
	}
}
