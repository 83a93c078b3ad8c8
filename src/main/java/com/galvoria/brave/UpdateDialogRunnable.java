/*
 * Builds and shows the update prompt from the shared LoongActivity.updateManager, using its
 * context and message. The title comes from GameUtil.getString with the app_name resource and no
 * arguments.
 */
package com.galvoria.brave;

import android.app.AlertDialog;

import bgn.gogohero1004.dl.R;
import com.galvoria.brave.dispatch.DismissListener;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.StartDownloadListener;
import com.galvoria.brave.dispatch.UpdateManager;

final class UpdateDialogRunnable implements Runnable {
    final AppHolder host;

    UpdateDialogRunnable(AppHolder host) {
        this.host = host;
    }

    @Override
    public final void run() {
        UpdateManager manager = LoongActivity.updateManager;
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.context);
        builder.setTitle(GameUtil.getString(R.string.app_name, new String[0]));
        builder.setMessage(manager.message);
        // The positive button hands the manager to StartDownloadListener and the negative one to
        // DismissListener. The built dialog is stored in manager.updateDialog before show is
        // called.
        builder.setPositiveButton("下载", new StartDownloadListener(manager));
        builder.setNegativeButton("以后再说", new DismissListener(manager));
        manager.updateDialog = builder.create();
        manager.updateDialog.show();
    }
}
