/*
 * Draws contour lines produced by a ContourMaker onto the map cache canvas. Each addContour call
 * asks the maker for one level and stores the returned coordinate array and its color in two
 * parallel vectors under the same index. drawOnMapCache converts every stored vertex from map to
 * screen coordinates and strokes it as a smoothed path. Stored lines outlive clearup, which only
 * ends the maker's grid, so addContour works only between the maker's begin and end calls.
 */
package cn.braverex.contour;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.gridgis.controls.ICustomDraw2;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

import java.util.Vector;

public class ContourCustomDraw implements ICustomDraw2 {
	private MapControl mapControl;
	private ContourMaker contourMaker;
	/**
	 * Each element is a double array laid out as a line count, then, for each line, a vertex count
	 * followed by that many x,y map coordinate pairs.
	 */
	private Vector contourLines;
	private Vector contourColors;
	private Paint linePaint;
	
	public ContourCustomDraw(MapControl mapControl){
		this.mapControl = mapControl;
		contourMaker = new ContourMaker();
		contourLines = new Vector();
		contourColors = new Vector();
		
		linePaint = new Paint();
		linePaint.setColor(Color.GREEN);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);		
	}
	
	//生成值为level的等值线
	public boolean addContour(double level, int color){
		boolean success = false;	
		double[] contourLine = null;
		
		contourLine = contourMaker.MakeContour(level);
		if(contourLine != null){
			contourLines.addElement(contourLine);
			// The color goes in at the same index as its line, which drawOnMapCache relies on when
			// it picks the paint color.
			contourColors.addElement(new Integer(color));
			success = true;
		}
		return success;
	}
	
	//结束等值线创建，释放空间。
	public void clearup(){
		contourMaker.EndMakeContour();
	}

	@Override
	public void drawOnMapCache(Canvas canvas) {
		int count = contourLines.size();
		IDisplayTransformation displayTransformation = mapControl.getDisplay().getDisplayTransformation();
		IPoint mapPoint = new Point();
		int curPos, number, lineCount;
		float xScr, yScr, oldX, oldY, midX, midY;
		Path path;
		double[] contourLine;

		for(int t=0; t<count; t++){
			contourLine = (double[])contourLines.get(t);
			curPos = 0;
			lineCount = (int)contourLine[curPos++];
			for(int i=0; i<lineCount; i++){
				number = (int)contourLine[curPos++];
				path = new Path();
				displayTransformation.fromMapPoint(contourLine[curPos++], contourLine[curPos++], mapPoint);
				oldX = (float)mapPoint.getX();
				oldY = (float)mapPoint.getY();
				path.moveTo(oldX, oldY);
				
				for(int j=1; j<number; j++){
					displayTransformation.fromMapPoint(contourLine[curPos++], contourLine[curPos++], mapPoint);
					xScr = (float)mapPoint.getX();
					yScr = (float)mapPoint.getY();
					
					midX = (xScr+oldX)/2;
					midY = (yScr+oldY)/2;
					// Each vertex serves as a quadratic control point, and each curve ends at the
					// midpoint to the next vertex, which rounds the corners: (0,0),(10,0),(10,10)
					// give quadTo ending at (5,0), quadTo ending at (10,5), then lineTo (10,10).
					path.quadTo(oldX, oldY, midX, midY);	
					oldX = xScr;
					oldY = yScr;
				}
				path.lineTo(oldX, oldY);
				linePaint.setColor(((Integer)contourColors.get(t)).intValue());
				canvas.drawPath(path, linePaint);
			}			
		}
	}

	@Override
	public void drawOnScreen(Canvas canvas) {
	}
	
	public void setContourMaker(ContourMaker contourMaker){
		this.contourMaker = contourMaker;
	}
}
