package com.framework.core.viewbigimage.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is
 * tapped outside the photo.
 * 
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive a tap outside the photo of an ImageView.
     * 
     * @param view - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);
    
}
