/*
 * Builds a dialog from the download layout that cannot be cancelled, and exposes its progress
 * text, size text and progress bar as public fields for callers to update.
 */
package com.valrara.filedownload;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.core.view.AnimationDialog;
import com.velvabex.qdg_container.R;

public class FileDownloadDialog extends AnimationDialog {

    public TextView downloadProgressTextView;
    public TextView apkSizeTextView;
    public ProgressBar downloadProgressBar;

    public FileDownloadDialog(Context context) {
        super(context, R.layout.base_download_file_dialog);
        downloadProgressTextView = (TextView) findViewById(R.id.downloadProgressTextView);
        apkSizeTextView = (TextView) findViewById(R.id.apkSizeTextView);
        downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
        // With setCancelable(false) the back key does not dismiss the dialog, so whoever shows it
        // must dismiss it.
        setCancelable(false);
    }
}
