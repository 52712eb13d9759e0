/*
 * Downloads an APK from a fixed url into the app's external cache while a progress dialog is
 * shown, then hands the file to the system package installer. startDownload sets up a shared
 * HttpGetter and starts it on the app executor. The inner listener turns the getter's progress,
 * completion and error callbacks into messages on this Handler. handleMessage then reads the
 * getter's current counters to update the dialog, install the file or offer a retry. The handler,
 * getter and dialog are reused across retries, and work stops once the activity is gone or
 * finishing.
 */
package com.velvabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.HttpGetter;
import com.framework.core.view.SimpleDialog;
import com.velvabex.views.ApkDownloadDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The implicit no-argument Handler constructor binds to the calling thread's Looper, so this must
 * be created on the UI thread for handleMessage to touch the dialog's views.
 */
public final class ApkDownloadHandler extends Handler {
    /**
     * Message codes posted by the listener for progress, finished and failed.
     */
    static final int WHAT_DOWNLOADING = 1;
    static final int WHAT_DOWNLOADED = 2;
    static final int WHAT_ERROR = 3;

    /**
     * A fixed file name, so every download overwrites the same cache file.
     */
    static final String DOWNLOADED_APK = "qdg_container.apk";

    /**
     * Held weakly so an in-flight download doesn't keep a closed activity reachable.
     */
    WeakReference<Activity> weakReference;
    String url;

    /**
     * Created on the first startDownload and reused afterwards; handleMessage does nothing while
     * it is still null.
     */
    HttpGetter httpGetter;
    ApkDownloadDialog apkDownloadDialog;

    public ApkDownloadHandler(Activity activity, String url) {
        weakReference = new WeakReference<Activity>(activity);
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        if (httpGetter != null) {
            final Activity activity = weakReference.get();

            // If the activity is gone or finishing, the download is cancelled instead of updating
            // the UI.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case WHAT_DOWNLOADING:
                        final int size = httpGetter.size;
                        // A negative size is treated as an unknown total: only the bytes read so
                        // far are shown, and the bar stays at zero.
                        if (size < 0) {
                            apkDownloadDialog.downloadProgressTextView.setText("");
                            apkDownloadDialog.apkSizeTextView.setText(
                                    Formatter.formatFileSize(activity, httpGetter.readBytes));
                            apkDownloadDialog.downloadProgressBar.setProgress(0);
                        } else {
                            // The 100L makes the multiplication long, so large byte counts don't
                            // overflow int; for example 512 bytes of 2048 gives 25.
                            final int progress = (int) (httpGetter.readBytes * 100L / size);
                            apkDownloadDialog.downloadProgressTextView.setText(progress + " %");
                            apkDownloadDialog.apkSizeTextView.setText(
                                    Formatter.formatFileSize(activity, httpGetter.readBytes) +
                                            " / " + Formatter.formatFileSize(activity, size));
                            apkDownloadDialog.downloadProgressBar.setProgress(progress);
                        }
                        break;

                    case WHAT_DOWNLOADED:
                        // Close the progress dialog before starting the installer on the
                        // downloaded file.
                        if (apkDownloadDialog.isShowing()) {
                            apkDownloadDialog.dismiss();
                        }
                        ApkDownloadHandler.install(activity, httpGetter.file);
                        break;

                    case WHAT_ERROR:
                        if (apkDownloadDialog.isShowing()) {
                            apkDownloadDialog.dismiss();
                        }
                        // The retry dialog appears only when the getter's state equals 1;
                        // otherwise an error just closes the progress dialog.
                        if (httpGetter.state == 1) {
                            final SimpleDialog dialog = new SimpleDialog(activity, false);
                            dialog.setCancelable(false);
                            // The first click listener opens the download url in another app
                            // through ACTION_VIEW, and the second restarts the download through
                            // startDownload.
                            dialog.show(null,
                                    "应用程序安装文件下载失败",
                                    null,"其他方式下载"
                                    , "重新下载",
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startDownload();
                                        }
                                    });
                        }
                        break;
                }
            } else {
                httpGetter.cancel();
            }
        }
    }

    /**
     * Does nothing if the activity is gone or finishing; it is also called again from the retry
     * dialog.
     */
    public void startDownload() {
        final Activity activity = weakReference.get();
        if (activity != null && !activity.isFinishing()) {
            if (httpGetter == null) {
                httpGetter = new HttpGetter();
            }
            // Reset clears the previous attempt before the url, target file and listener are set
            // again.
            httpGetter.reset();
            httpGetter.url = url;
            httpGetter.file = new File(activity.getExternalCacheDir(), DOWNLOADED_APK);
            // Its callbacks only post messages, so all UI work happens on this handler's thread
            // rather than the executor's.
            httpGetter.stateChangeListener = new ApkDownloadStateChangeListener();

            // The dialog is built once; cancelling it stops the download and deletes the partial
            // file.
            if (apkDownloadDialog == null) {
                apkDownloadDialog = new ApkDownloadDialog(activity);
                apkDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        httpGetter.cancel();
                        if (httpGetter.file != null && httpGetter.file.isFile()) {
                            httpGetter.file.delete();
                        }
                    }
                });
            }

            // On a retry the dialog may still be visible, so it is shown only if hidden.
            if (!apkDownloadDialog.isShowing()) {
                apkDownloadDialog.show();
            }

            httpGetter.getFile(AppContext.getInstance().executorService, false);
        }
    }


    /**
     * Only reading, completion and error produce messages; the other callbacks do nothing. The
     * count passed to onReading is not used, because handleMessage reads httpGetter's fields
     * directly.
     */
    private final class ApkDownloadStateChangeListener implements HttpGetter.StateChangeListener {
        @Override
        public void onReading(int readBytes) {
            Message message = obtainMessage(WHAT_DOWNLOADING);
            sendMessage(message);
        }

        @Override
        public void onCompleted() {
            Message message = obtainMessage(WHAT_DOWNLOADED);
            sendMessage(message);
        }

        @Override
        public void onError(Throwable throwable) {
            Message message = obtainMessage(WHAT_ERROR);
            sendMessage(message);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Makes the file readable and then launches the installer. If chmod fails, the error is logged
     * and the install still goes ahead; an interrupt while waiting restores the thread's interrupt
     * flag.
     */
    public static void install(Context context, File apkFile) {
        // Mode 644 gives other users read access to the cache file, which the installer needs when
        // it gets a plain file Uri below.
        String[] command = {"chmod", "644", apkFile.getAbsolutePath()};
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            Process process = builder.start();
            try {
                process.waitFor();
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
            String errorString = ExceptionUtils.formatStackTrace(e);
            L.e("install", errorString);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.velvabex.qdg_container.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
