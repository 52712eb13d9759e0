/*
 * Holds the app's custom permission name as a string constant.
 */
package com.velvabex.qdg_container;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.velvabex.qdg_container.permission.JPUSH_MESSAGE";
    }
}
