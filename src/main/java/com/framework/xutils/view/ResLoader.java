/*
 * Loads one Android resource by its id and returns it as an Object, choosing the Resources getter
 * from the resource-type enum.
 */
package com.framework.xutils.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
    /**
     * Returns null when the context is null, when id is below 1, or when the type matches no case.
     * Primitives such as boolean, int and float come back autoboxed, so callers must cast to the
     * matching wrapper. Once the guard passes, a null type throws NullPointerException from the
     * switch.
     */
    public static Object loadRes(ResType type, Context context, int id) {
        Object result = null;
        // Ids below 1 skip the lookup entirely, so an id of 0 yields null instead of a
        // resource-not-found exception.
        if (context != null && id >= 1) {
            switch (type) {
                case Animation:
                    // Goes through AnimationUtils because it inflates a ready Animation object
                    // rather than returning the raw XML.
                    result = AnimationUtils.loadAnimation(context, id);
                    break;
                case Boolean:
                    result = context.getResources().getBoolean(id);
                    break;
                case Color:
                    result = context.getResources().getColor(id);
                    break;
                case ColorStateList:
                    result = context.getResources().getColorStateList(id);
                    break;
                case Dimension:
                    result = context.getResources().getDimension(id);
                    break;
                // Offset truncates the pixel value, while size rounds it and keeps any nonzero
                // dimension at least one pixel; for example, 1.6px gives offset 1 and size 2.
                case DimensionPixelOffset:
                    result = context.getResources().getDimensionPixelOffset(id);
                    break;
                case DimensionPixelSize:
                    result = context.getResources().getDimensionPixelSize(id);
                    break;
                case Drawable:
                    result = context.getResources().getDrawable(id);
                    break;
                case Integer:
                    result = context.getResources().getInteger(id);
                    break;
                case IntArray:
                    result = context.getResources().getIntArray(id);
                    break;
                case Movie:
                    result = context.getResources().getMovie(id);
                    break;
                case String:
                    result = context.getResources().getString(id);
                    break;
                case StringArray:
                    result = context.getResources().getStringArray(id);
                    break;
                case Text:
                    result = context.getResources().getText(id);
                    break;
                case TextArray:
                    result = context.getResources().getTextArray(id);
                    break;
                case Xml:
                    result = context.getResources().getXml(id);
                    break;
                // Reached for enum constants not listed above, leaving the result null.
                default:
                    break;
            }
        }
        return result;
    }
}
