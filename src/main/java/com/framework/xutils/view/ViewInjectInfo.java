/*
 * Pairs an injection value with a parent id so that instances can be compared as keys; equality
 * requires both fields to match.
 */
package com.framework.xutils.view;

public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ViewInjectInfo) {
            ViewInjectInfo other = (ViewInjectInfo) o;
            // Two instances with null values and the same parentId compare equal.
            return this.parentId == other.parentId
                    && (this.value == null ? other.value == null : this.value.equals(other.value));

        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        result = 31 * result + parentId;
        return result;
    }
}
