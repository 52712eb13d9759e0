/*
 * A ProgressDialog that its constructor sets up to show an indeterminate spinner and to ignore
 * touches outside the dialog.
 */
package com.framework.core.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框：不确定进度的转圈，点对话框外不关闭
 */
public class SimpleProgressDialog extends ProgressDialog {

    public SimpleProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}
