/*
 * Holds a volatile running flag that the package sets and any thread can read.
 */
package cn.braverex.gridgis.controls;

/**
 * 记录地图是否正在重绘缓存图。
 */
public class RefreshManager {
	volatile boolean running;

	public boolean isThreadRunning() {
		return running;
	}
}
