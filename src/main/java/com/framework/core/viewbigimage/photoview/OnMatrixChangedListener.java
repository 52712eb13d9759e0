package com.framework.core.viewbigimage.photoview;

import android.graphics.RectF;

/**
 * Has a single method, so one callback object handles every matrix change.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed.
     * 
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);

}
