/*
 * Cancel button of the download progress dialog: it dismisses the dialog and sets the flag that
 * stops ApkDownloader's loop after its current chunk.
 */
package com.galvoria.brave.dispatch;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    CancelDownloadListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.manager.cancelled = true;
    }
}
