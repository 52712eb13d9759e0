/*
 * Builds the dialog shown while an apk update downloads. The dialog is built from its own layout,
 * and the progress text, size text and progress bar are kept in public fields for the downloader
 * to update. Each time it is shown it starts the inherited animation. It cannot be cancelled, so
 * it stays until code dismisses it.
 */
package com.velvabex.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.core.view.AnimationDialog;
import com.velvabex.qdg_container.R;

/**
 * @描述: 版本apk下载更新弹出框
 */
public class ApkDownloadDialog extends AnimationDialog {

    public TextView downloadProgressTextView;
    public TextView apkSizeTextView;
    public ProgressBar downloadProgressBar;

    public ApkDownloadDialog(Context context) {
        super(context,R.layout.base_download_apk_dialog);
        downloadProgressTextView=findViewById(R.id.downloadProgressTextView);
        apkSizeTextView=findViewById(R.id.apkSizeTextView);
        downloadProgressBar=findViewById(R.id.downloadProgressBar);

        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startRandomAnimation(false);
            }
        });
        // Back press does not close the dialog, so whatever runs the download must dismiss it
        // itself.
        this.setCancelable(false);
    }
}
