/*
 * Spreads a pan fling over 20 uniformly decelerating steps, with one step array per axis. Each
 * step is added to the control's flingOffsetX and flingOffsetY, and the view is repainted. After
 * the last step it clears the flinging flag, recycles flingPanBitmap and drops the control's task
 * reference. It then polls every 100 ms until the refresh manager's thread stops, and finally
 * repaints the control.
 */
package cn.braverex.gridgis.controls;

final class PanFlingTask implements Runnable {

	private MapControl control;

	private double[] deltaX;
	private double[] deltaY;

	private final int distanceX;

	private final int distanceY;

	private double damping;

	private int steps;

	PanFlingTask(MapControl mapControl, int distanceX, int distanceY) {
		this.control = mapControl;
		this.distanceX = distanceX;
		this.distanceY = distanceY;
		damping = 0.5;
		steps = 20;
	}

	public void run() {

		// X方向移动距离控制
		deltaX = new double[this.steps];
		double distance = this.distanceX;
		double oldPosition = 0;
		// The start speed 2d/damping and the deceleration reach zero at t = damping, so the steps
		// add up to the whole distance. For d = 100 the speed is 400 and a = -800, and the deltas
		// fall linearly from 9.75 to 0.25.
		double vOld = (distance / damping) * 2;
		double a = (0 - vOld) / damping;
		double t = 0;
		double dt = damping / this.steps;
		double newPosition = 0;
		for (int i = 0; i < this.steps; i++) {
			t += dt;
			newPosition = (a * t + vOld + vOld) / 2 * t;
			deltaX[i] = newPosition - oldPosition;
			oldPosition += deltaX[i];
		}

		// Y方向移动距离控制
		deltaY = new double[this.steps];
		distance = this.distanceY;
		oldPosition = 0;
		vOld = (distance / damping) * 2;
		a = (0 - vOld) / damping;
		t = 0;
		newPosition = 0;
		for (int i = 0; i < this.steps; i++) {
			t += dt;
			newPosition = (a * t + vOld + vOld) / 2 * t;
			deltaY[i] = newPosition - oldPosition;
			oldPosition += deltaY[i];
		}

		for (int i = 0; i < this.steps; i++) {
			this.control.flingOffsetX += (float) deltaX[i];
			this.control.flingOffsetY += (float) deltaY[i];
			this.control.view.repaint();
		}
		control.setFlinging(false);
		control.flingPanBitmap.recycle();
		
		control.setFlingPanTask(null);
		try {
			while (control.getRefreshManager().isThreadRunning()) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		control.repaint();
	}
}
