package com.framework.core.viewbigimage.photoview;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked
 * when a fling gesture has been done on the ImageView.
 *
 */
public interface OnSingleFlingListener {
    /**
     * A callback to receive fling velocity in X and Y directions.
     * 
     * @return true if the event is consumed, else false
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
