/*
 * Callback for the fill-up confirmation: only a value equal to BaseDialog.RESULT_OK sends command
 * (48, 71) through GameUtil, and any other value is ignored.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;

final class FillConfirmListener
    implements ValueListener
{

    final com.mibetra.brave.scene.FillUpButtonListener parent;

    FillConfirmListener(com.mibetra.brave.scene.FillUpButtonListener filluupbuttonlistener)
    {
        super();
        parent = filluupbuttonlistener;
    }

    @Override
    public void onValueChanged(int i)
    {
        if(i == BaseDialog.RESULT_OK)
            GameUtil.sendCommand((byte)48, (byte)71);
    }
}
