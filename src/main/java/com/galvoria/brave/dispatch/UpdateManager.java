/*
 * Shared state for the in-app update. The download task, its handler and the button listeners all
 * read and write these fields; progress, cancelled and the download thread are set while a
 * download runs.
 */
package com.galvoria.brave.dispatch;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

public final class UpdateManager {
    public Context context;
    public Dialog updateDialog;
    public boolean finished = false;
    public String message = "游戏有更新啦~";
    public String url = "";
    int progress;
    boolean cancelled = false;
    Dialog progressDialog;
    ProgressBar progressBar;
    Thread downloadThread;
    Handler handler = new DownloadHandler(this);
    Runnable downloadTask = new ApkDownloader(this);

    public UpdateManager(Context context) {
        this.context = context;
    }
}
