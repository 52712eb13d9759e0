/*
 * Abstracts how a drawable or bitmap is read from and placed on a view of type T, so loading code
 * does not depend on the view class.
 */
package com.framework.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {
    Drawable getDrawable(T container);

    void setDrawable(T container, Drawable drawable);

    void setBitmap(T container, Bitmap bitmap);
}
