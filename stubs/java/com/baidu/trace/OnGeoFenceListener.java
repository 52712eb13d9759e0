/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.OnGeoFenceListener. The app only names the
 * type (as a parameter of com.baidu.trace.c.a), so this is the type alone.
 */
package com.baidu.trace;

public abstract class OnGeoFenceListener {
}
