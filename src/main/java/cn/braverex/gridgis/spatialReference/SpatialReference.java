/*
 * Reprojects a list of points between a source and a target projection, each built from a
 * parameter string, and can correct the forward result with a four-parameter (2D) or
 * seven-parameter (3D) adjustment. Points are added either as 2D IPoints or as Point3D values;
 * adding one kind clears the other, so at most one list is non-empty at a time. pj1Topj2 reads
 * whichever list has points, while pj2Topj1 handles only 2D points and applies no correction. The
 * two setParams forms choose which correction pj1Topj2 applies.
 */
package cn.braverex.gridgis.spatialReference;

import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point3D;

import java.util.Vector;

public class SpatialReference implements ISpatialReference{

    private PJWrap sourceProj; //源投影
    private PJWrap targetProj; //目标投影
    private Vector points;
    private Vector points3D;
    private int mode; //0:无; 1:偏移量转换; 2:七参数转换
    private double offsetX, offsetY, rotation, scale; //偏移环境信息
    private double xRotation, yRotation,zRotation,zTranslation;
    /**
     * Holds the array from the last projection call; each call replaces it and returns this same
     * array.
     */
    private double[] coords;

    public SpatialReference(String sourceProjParams, String targetProjParams)
    {
        sourceProj = new PJWrap(sourceProjParams);
        targetProj = new PJWrap(targetProjParams);

        points = new Vector();
        points3D = new Vector();
        mode = 0;
    }

    private void useParams(double[] coords, double offsetX, double offsetY, double rotation, double scale) {
        Correction.fourParams(coords, offsetX, offsetY, rotation, scale);
    }
    private void useParams7(double[] coords, double offsetX, double offsetY, double xRotation,double yRotation,double zRotation,double zTranslation,double scale) {
        Correction.sevenParams(coords, offsetX, offsetY, xRotation, yRotation, zRotation, zTranslation, scale);
    }

    @Override
    public void addPoint(IPoint point) {
        points3D.clear();
        points.addElement(point);
    }

    public void addPoint3D(Point3D point) {
        points.clear();
        points3D.addElement(point);
    }

    @Override
    public void clear() {
        points.clear();
        points3D.clear();
    }

    /**
     * 对源投影参数下的点集进行重投影, 得到目标投影参数下的点集坐标coords,
     * 并按已设置的参数对结果进行纠正
     */
    @Override
    public double[] pj1Topj2() {
        // 2D points are packed as x,y pairs, so 3 points give a 6-element array; transform
        // receives dimension 2 and the point count.
        int num = points.size();
        coords = null;
        if (num > 0) {
            coords = new double[num << 1];
            int no = 0;
            for (int i = 0; i < num; i++) {
                coords[no++] = ((IPoint)points.get(i)).getX();
                coords[no++] = ((IPoint)points.get(i)).getY();
            }
            try {
                sourceProj.transform(targetProj, 2, coords, 0, num);
            } catch (SpatialReferenceException err) {
                return null;
            }

            // Only the four-parameter mode corrects 2D output; a seven-parameter setting has no
            // effect here.
            switch (mode) {
                case 1:
                    useParams(coords, offsetX, offsetY, rotation, scale);
                    break;
            }
        }
        else {
            // With no 2D points, the 3D list is packed as x,y,z triples and corrected only in
            // seven-parameter mode; with both lists empty the result is null.
            num = points3D.size();
            if (num == 0)
                return null;
            coords = new double[num * 3];
            int no = 0;
            for (int i = 0; i < num; i++) {
                coords[no++] = ((Point3D)points3D.get(i)).getX();
                coords[no++] = ((Point3D)points3D.get(i)).getY();
                coords[no++] = ((Point3D)points3D.get(i)).getZ();
            }
            try {
                sourceProj.transform(targetProj, 3, coords, 0, num);
            } catch (SpatialReferenceException err) {
                return null;
            }

            switch (mode) {
                case 2:
                    useParams7(coords, offsetX, offsetY, xRotation, yRotation, zRotation, zTranslation, scale);
                    break;
            }
        }

        return coords;
    }

    /**
     * 将目标投影参数下的点集(points)重投影到源投影参数下的点集, 得到源投影参数下的点集坐标coords
     * 不进行纠正
     */
    @Override
    public double[] pj2Topj1() {
        // Uses only the 2D list, so points added with addPoint3D give null here.
        int num = points.size();
        if (num == 0)
            return null;

        coords = null;
        coords = new double[num << 1];
        int no = 0;
        for (int i = 0; i < num; i++) {
            coords[no++] = ((IPoint)points.get(i)).getX();
            coords[no++] = ((IPoint)points.get(i)).getY();
        }

        try {
            targetProj.transform(sourceProj, 2, coords, 0, num);
        } catch (SpatialReferenceException err) {
            return null;
        }

        return coords;
    }

    /**
     * Rotation is given in degrees and stored in radians, so 90 becomes π/2 ≈ 1.5708; the call
     * switches to four-parameter mode.
     */
    public void setParams(double offsetX, double offsetY, double rotation, double scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = Math.PI * rotation / 180.0;
        this.scale = scale;
        mode = 1;
    }

    /**
     * Rotations are stored as given, with no degree conversion. Offsets and scale share fields
     * with the four-parameter form, so whichever setParams runs last decides both the mode and
     * these values.
     */
    public void setParams(double offsetX,double offsetY,double xRotation,double yRotation,double zRotation,double zTranslation,double scale){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.xRotation = xRotation;
        this.yRotation = yRotation;
        this.zRotation = zRotation;
        this.zTranslation = zTranslation;
        this.scale = scale;
        mode = 2;
    }
}
