package com.framework.core.viewbigimage.photoview;

/**
 * Class is used for handle gesture discovering
 * 
 */
interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
