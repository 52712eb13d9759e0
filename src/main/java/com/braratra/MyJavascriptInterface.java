/*
 * Exposes two methods to JavaScript running in a web view. One closes the hosting activity; the
 * other opens the barcode capture screen for a result. Any exception from either call is
 * swallowed, so the page gets no error.
 */
package com.braratra;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.framework.zxinglib.android.CaptureActivity;

public class MyJavascriptInterface {

    private Activity  context;


    MyJavascriptInterface(Activity context) {
        super();
        this.context = context;
    }



    @JavascriptInterface
    public void  toBack(){

        try{
            context.finish();
        }catch (Exception e)
        {

        }

    }

    @JavascriptInterface
    public void  scanCode(){

        try{

            Intent intent = new Intent(context, CaptureActivity.class);
            // The scan result comes back to this same activity's onActivityResult under request
            // code 10000, so that handler must check for this number.
            context.startActivityForResult(intent, 10000);

        }catch (Exception e)
        {

        }

    }



}
