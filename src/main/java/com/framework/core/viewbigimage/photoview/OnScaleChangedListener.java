package com.framework.core.viewbigimage.photoview;

/**
 * A callback to be invoked when the scale level
 * of an ImageView has been changed.
 * 
 */
public interface OnScaleChangedListener {
    /**
     * Callback for when the scale changes
     * 
     * @param scaleFactor -
     *                    the scale factor
     * @param focusX      -
     *                    focal point X position
     * @param focusY      -
     *                    focal point Y position
     */
    public void onScaleChange(float scaleFactor, float focusX, float focusY);
}
