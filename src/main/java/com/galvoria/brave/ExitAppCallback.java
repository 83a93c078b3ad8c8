/*
 * Finishes LoongActivity.instance when the dialog reports BaseDialog.OK and ignores other values;
 * host is never read.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

final class ExitAppCallback implements ValueListener {
    final AppHolder host;

    ExitAppCallback(AppHolder host) {
        this.host = host;
    }

    @Override
    public final void onValueChanged(int value) {
        if (value == BaseDialog.OK) {
            LoongActivity.instance.finish();
        }
    }
}
