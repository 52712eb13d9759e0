/*
 * Plays out a rotation fling by splitting distance into 20 decelerating steps. Each step is added
 * to flingRotateOffset, and rotateAngle is set to target plus that offset; the task repaints and
 * sleeps 25 ms per step, about half a second in all. It then clears the flinging flag, recycles
 * flingRotateBitmap, drops the task reference, waits for the refresh manager's thread to stop and
 * repaints.
 */
package cn.braverex.gridgis.controls;

final class RotateFlingTask implements Runnable {

	private MapControl control;
	private double[] deltas;

	private final double distance;

	private final double target;

	private double damping;

	private int steps;

	RotateFlingTask(MapControl mapControl, double distance, double target) {
		this.control = mapControl;
		this.distance = distance;
		this.target = target;
		damping = 0.5;
		steps = 20;
	}

	public void run() {
		deltas = new double[steps];
		double distance = this.distance;
		double oldPosition = 0;
		// A start speed of 2*distance/damping, falling to zero at t = damping, makes the steps sum
		// to exactly distance.
		double vOld = (distance / damping) * 2;
		double a = (0 - vOld) / damping;
		double t = 0;
		double dt = damping / this.steps;
		double newPosition = 0;
		for (int i = 0; i < this.steps; i++) {
			t += dt;
			// 匀减速运动：s = v0 * t + a * t * t / 2
			newPosition = (a * t + vOld + vOld) / 2 * t;
			deltas[i] = newPosition - oldPosition;
			oldPosition += deltas[i];
		}
		for (int i = 0; i < this.steps; i++) {
			this.control.flingRotateOffset += deltas[i];
			this.control.rotateAngle = (float) (this.target + this.control.flingRotateOffset);
			this.control.view.repaint();
			try {
				Thread.sleep((long) (dt * 1000));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		control.setFlinging(false);
		control.flingRotateBitmap.recycle();
		
		
		control.setFlingRotateTask(null);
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
