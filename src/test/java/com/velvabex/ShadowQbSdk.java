package com.velvabex;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only (robolectric.properties): the X5 SDK's environment set-up is skipped. It checks for and
 * fetches the X5 browser core on its own threads, which outlive each test's app and can deadlock the
 * next test's start; no core can be had here, and the app's pages run in the system WebView.
 */
@Implements(value = QbSdk.class, isInAndroidSdk = false)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
    }
}
