package com.framework.core.viewbigimage.photoview;

/**
 * Public and drag-only, unlike the package-private OnGestureListener.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the attached ImageView is dragged.
     *
     * @param dx - Change in X position of the attached ImageView
     * @param dy - Change in Y position of the attached ImageView
     */
    void onDrag(float dx, float dy);

}
