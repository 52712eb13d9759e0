/*
 * Downloads one URL to a file in the activity's external cache, shows progress in a
 * FileDownloadDialog and opens the file when done. startDownload sets up a reused HttpGetter and
 * passes it an executor that runs each task on a new thread. The getter's listener only sends
 * WHAT_* messages. handleMessage then reads the getter's shared fields (size, readBytes, state,
 * file) on the thread that built this handler, to update the dialog, open the file or offer a
 * retry. The activity is held weakly; once it is gone or finishing, messages do no UI work and
 * cancel a read still in progress.
 */
package com.valrara.filedownload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.framework.core.L;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.HttpGetter;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * 下载文件（如费用明细附件）：显示FileDownloadDialog的进度，下载到缓存目录下的fileName，完成后用其他应用打开。
 */
public final class FileDownloadHandler extends Handler {
    /**
     * Codes sent by the listener: progress, finished and failed.
     */
    static final int WHAT_DOWNLOADING = 1;
    static final int WHAT_DOWNLOADED = 2;
    static final int WHAT_ERROR = 3;

    /** Each download reads on its own thread. */
    private static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Thread(command, "FileDownloadHandler").start();
        }
    };

    /**
     * Weak, so a running download does not keep a closed activity in memory.
     */
    WeakReference<Activity> weakReference;
    String url;
    String fileName;

    /**
     * Both are created in the first startDownload and reused on retries; until then handleMessage
     * ignores every message.
     */
    HttpGetter httpGetter;
    FileDownloadDialog fileDownloadDialog;

    public FileDownloadHandler(Activity activity, String url, String fileName) {
        weakReference = new WeakReference<Activity>(activity);
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void handleMessage(Message msg) {
        if (httpGetter != null) {
            final Activity activity = weakReference.get();

            // UI work needs a live activity; otherwise a read or pause still running is cancelled.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case WHAT_DOWNLOADING:
                        final int size = httpGetter.size;
                        // A negative size means the total is unknown, so only the bytes read are
                        // shown and the bar stays at 0.
                        if (size < 0) {
                            fileDownloadDialog.downloadProgressTextView.setText("");
                            fileDownloadDialog.apkSizeTextView.setText(
                                    Formatter.formatFileSize(activity, httpGetter.readBytes));
                            fileDownloadDialog.downloadProgressBar.setProgress(0);
                        } else {
                            // The 100L forces long arithmetic, so large files do not overflow int;
                            // 31457280 read of 62914560 gives 50.
                            final int progress = (int) (httpGetter.readBytes * 100L / size);
                            fileDownloadDialog.downloadProgressTextView.setText(progress + " %");
                            fileDownloadDialog.apkSizeTextView.setText(
                                    Formatter.formatFileSize(activity, httpGetter.readBytes) +
                                            " / " + Formatter.formatFileSize(activity, size));
                            fileDownloadDialog.downloadProgressBar.setProgress(progress);
                        }
                        break;

                    case WHAT_DOWNLOADED:
                        if (fileDownloadDialog.isShowing()) {
                            fileDownloadDialog.dismiss();
                        }
                        // The file opens only after the dialog closes, using the activity taken at
                        // the top.
                        open(activity, httpGetter.file);
                        break;

                    case WHAT_ERROR:
                        if (fileDownloadDialog.isShowing()) {
                            fileDownloadDialog.dismiss();
                        }
                        // A part of the file may have been written; it is not kept.
                        if (httpGetter.file != null && httpGetter.file.isFile()) {
                            // Deletes the partly written file so a broken download is not left in
                            // the cache.
                            httpGetter.file.delete();
                        }
                        // A retry is offered only if the getter is still in STATE_READING when the
                        // error arrives; in any other state the error ends with just the log
                        // entry.
                        if (httpGetter.state == HttpGetter.STATE_READING) {
                            final SimpleDialog dialog = new SimpleDialog(activity, false);
                            dialog.setCancelable(false);
                            dialog.show(null, "文件下载失败", null, "取消", "重新下载",
                                    null, null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A retry runs startDownload again, which resets the
                                            // getter and writes to the same path.
                                            startDownload();
                                        }
                                    });
                        }
                        break;
                }
            } else if (httpGetter.state == HttpGetter.STATE_READING
                    || httpGetter.state == HttpGetter.STATE_PAUSED) {
                // The screen is gone: stop reading.
                httpGetter.cancel();
            }
        }
    }

    public void startDownload() {
        final Activity activity = weakReference.get();
        if (activity != null && !activity.isFinishing()) {
            // Kept across attempts; reset and the fields below set it up again for this attempt.
            if (httpGetter == null) {
                httpGetter = new HttpGetter();
            }
            httpGetter.reset();
            httpGetter.url = url;
            httpGetter.file = new File(activity.getExternalCacheDir(), fileName);
            // A new listener for each attempt, bound to this handler's message queue.
            httpGetter.stateChangeListener = new FileDownloadStateChangeListener();

            if (fileDownloadDialog == null) {
                fileDownloadDialog = new FileDownloadDialog(activity);
            }

            // Checked so a retry does not show the dialog a second time.
            if (!fileDownloadDialog.isShowing()) {
                fileDownloadDialog.show();
            }

            httpGetter.getFile(EXECUTOR, false);
        }
    }

    private final class FileDownloadStateChangeListener implements HttpGetter.StateChangeListener {
        @Override
        public void onReading(int readBytes) {
            // Runs on the download thread, so it only sends a message; handleMessage reads
            // readBytes from the getter, not from this argument.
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
            // The throwable is logged here because the message does not carry it to handleMessage.
            L.e("FileDownloadHandler", ExceptionUtils.formatStackTrace(throwable));
            Message message = obtainMessage(WHAT_ERROR);
            sendMessage(message);
        }

        /**
         * Start, pause, resume and cancel need no UI change.
         */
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
     * 用能处理该类型文件的应用打开文件
     */
    public static void open(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.velvabex.qdg_container.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        // Takes the text after the last dot in lower case with a fixed locale: "Fee.PDF" gives
        // "pdf", and a name with no dot gives "".
        String extension = name.lastIndexOf('.') >= 0
                ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH) : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIHelper.showMessage(context, "文件已保存到" + file.getAbsolutePath() + "，没有可以打开它的应用");
        }
    }
}
