package com.galvoria.brave.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Takes ApkDownloader's messages on the UI thread: 1 moves the progress bar to the manager's
 * progress, 2 (the download ended) closes the progress dialog and opens the package installer on
 * the downloaded Hero.apk in the app's files.
 */
final class DownloadHandler extends Handler {
    final UpdateManager manager;

    DownloadHandler(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.manager.progressBar.setProgress(this.manager.progress);
                break;
            case 2:
                this.manager.progressDialog.dismiss();
                this.manager.finished = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(this.manager.context.getFilesDir(), "Hero.apk")), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.manager.context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
