/*
 * Builds a ContourGrid from scattered x,y,z samples and extracts contour coordinate arrays from
 * it, one level at a time. Callers start with either BeginMakeContour overload, call MakeContour
 * for each wanted level, and release the grid with EndMakeContour. The grid field is the only
 * state these calls share. The layer overload reads point features and an elevation field, tracks
 * the value ranges, derives deltaX when it is zero, and then delegates to the array overload.
 */
package cn.braverex.contour;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.ILayer;
import cn.braverex.gridgis.shapefile.FeatureIterator;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.shapefile.IShapefileLayer;
import cn.braverex.gridgis.shapefile.ShapefileLayer;

/**
 * Makes contour lines on a grid interpolated from samples (ContourGrid). The Java overload gathers
 * samples from a point shapefile layer before handing them to the grid. getZ (TIN files) is still
 * native and has no library.
 */
public class ContourMaker {
	private ContourGrid grid;

	public void BeginMakeContour(double ctx[], int ctxCoordCount, 
			double xMin, double yMin, double zMin,
			double xMax, double yMax, double zMax,
			double xCount, double yCount, double deltaX, double deltaY) {
		// ctxCoordCount is the number of doubles in ctx, three per sample, not the number of
		// samples. The counts arrive as doubles and are truncated to int here.
		grid = new ContourGrid(ctx, ctxCoordCount, xMin, yMin, xMax, yMax, (int) xCount, (int) yCount, deltaX, deltaY);
	}
	public void EndMakeContour() {
		grid = null;
	}
	/** BeginMakeContour之前或EndMakeContour之后返回null */
	public double[] MakeContour(double level) {
		return grid == null ? null : grid.makeContour(level);
	}
	
	public native double getZ(String tinFile, double x, double y);
	
	/** 计算出数据的最大最小值 */
	public double[] BeginMakeContour(IShapefileLayer sfLayer, int xCount, int yCount, double deltaX, double deltaY){
		IFeatureClass featureClass = null;
		int count = 0;
		
		// Only these two layer classes supply a feature class. Any other layer leaves featureClass
		// null and gets null back below.
		if(sfLayer instanceof ShapefileLayer){
			ShapefileLayer shapefileLayer = (ShapefileLayer)sfLayer;
			featureClass = shapefileLayer.getFeatureClass();
			count = shapefileLayer.getFeatureCount();
		}else if(sfLayer instanceof FixedShapefileLayer){
			FixedShapefileLayer shapefileLayer = (FixedShapefileLayer)sfLayer;
			featureClass = shapefileLayer.getFeatureClass();
			count = shapefileLayer.getFeatureCount();
		}
		
		// 只处理点图层
		if(featureClass == null || featureClass.getShapeType() != 1)
			return null;
		
		double[] ctx = null;
		double xMin = Double.MAX_VALUE;
		double yMin = Double.MAX_VALUE;
		double zMin = Double.MAX_VALUE; 
		double xMax = -Double.MAX_VALUE;
		double yMax = -Double.MAX_VALUE;
		double zMax = -Double.MAX_VALUE;
		
        Point point;
        IFeature feature;
        double x, y, z;
        int xIndex = 0;
        int yIndex = 1;
        int zIndex = 2;
        // The elevation field is looked up in lower case first, then in upper case. Without either
        // there is nothing to contour, so null is returned.
        byte elevIndex = featureClass.findField("elev");
        if(elevIndex == -1)
        	elevIndex = featureClass.findField("ELEV");
        if(elevIndex == -1)
        	return null;
        
        FeatureIterator it = new FeatureIterator();
        it.open(((ILayer)sfLayer).getName(), sfLayer.getFullExtent(), null);
        // Samples are stored interleaved as x,y,z triples, one triple per feature, in iteration
        // order.
        ctx = new double[count*3];
        
        try {
        while((feature=it.next()) != null){
			point = (Point)feature.getShape();
			x = point.getX();
			if(x<xMin)
				xMin = x;
			if(x>xMax)
				xMax = x;
			ctx[xIndex] = x;
			
			y = point.getY();
			if(y<yMin)
				yMin = y;
			if(y>yMax)
				yMax = y;
			ctx[yIndex] = y;
			
			String zStr = feature.getValue(elevIndex);
			// An elevation that does not parse as a number throws, and the finally block still
			// closes the iterator.
			z = Double.parseDouble(zStr); 
			if(z<zMin)
				zMin = z;
			if(z>zMax)
				zMax = z;
			ctx[zIndex] = z;
			
			xIndex += 3;
			yIndex += 3;
			zIndex += 3;
		}
        } finally {
        it.close();
        }
        
        // With no spacing given, the larger of the sample-cell sizes along x and y is divided by
        // 5: x from 0 to 100 with xCount 11 and y from 0 to 50 with yCount 11 give dx 10 and dy 5,
        // so deltaX is 2. deltaY passes through unchanged.
        if(deltaX == 0){
        	double dx = (xMax - xMin)/(xCount-1);
        	double dy = (yMax - yMin)/(yCount-1);
        	deltaX = dx>dy ? dx : dy;
        	deltaX /= 5;
        }
        
		BeginMakeContour(ctx, count*3, xMin, yMin, zMin, xMax,yMax,zMax,xCount,yCount, deltaX, deltaY);	
		
		// The returned range lets callers choose contour levels between the lowest and highest
		// elevation.
		return new double[]{zMin, zMax};
	}
}
