package com.framework.core.viewbigimage.photoview;

import android.view.View;

/**
 * Coordinates are relative to the view, not scaled to the drawable as in OnPhotoTapListener.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a View.
     * 
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the View.
     * @param y    - where the user tapped from the top of the View.
     */
    void onViewTap(View view, float x, float y);

}
