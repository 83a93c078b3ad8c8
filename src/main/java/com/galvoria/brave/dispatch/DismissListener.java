/*
 * Dialog button listener that only dismisses the dialog; the update manager it keeps is not used
 * on click.
 */
package com.galvoria.brave.dispatch;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    public DismissListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
