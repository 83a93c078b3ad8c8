/*
 * Dialog button handler that starts the download. It closes the clicked dialog and builds a
 * progress dialog whose negative button cancels. It stores that dialog and its progress bar on the
 * manager, shows the dialog, and then starts a new thread running the manager's download task.
 */
package com.galvoria.brave.dispatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import bgn.gogohero1004.dl.R;

public final class StartDownloadListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    public StartDownloadListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager owner = this.manager;
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle(GameUtil.getString(R.string.app_name, new String[0]));
        View view = LayoutInflater.from(owner.context).inflate(R.layout.progress, null);
        owner.progressBar = (ProgressBar)view.findViewById(R.id.progress);
        builder.setView(view);
        builder.setNegativeButton("取消", new CancelDownloadListener(owner));
        owner.progressDialog = builder.create();
        owner.progressDialog.show();
        // An earlier download's Cancel would stop this one after its first kilobyte.
        owner.cancelled = false;
        // Each click starts a new thread; a thread from an earlier click is not stopped.
        owner.downloadThread = new Thread(owner.downloadTask);
        owner.downloadThread.start();
    }
}
