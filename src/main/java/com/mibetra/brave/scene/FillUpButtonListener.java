/*
 * Handles the fill-up button by checking the gem cost and remaining count in
 * GameData.findHero(32). It then sends command (48, 71), asks for confirmation first, opens
 * recharge, or shows a not-enough message.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

final class FillUpButtonListener
    implements EventListener
{

    final ExpBookScreen screen;
    FillUpButtonListener(ExpBookScreen expbookscreen){
        super();
        screen = expbookscreen;
    }

    @Override
    public boolean onEvent(UiEvent uievent)
    {
        if(uievent.type == 3)
        {
            int i = GameData.findHero(32).cost;
            int j = GameData.findHero(32).leftCount;
            if(GameData.playerData.gems.getCount() >= i && j > 0)
            {
                // With experience still in the pool, the player confirms first;
                // FillConfirmListener sends the same command on OK.
                if(screen.currentExp > 0)
                {
                    BaseDialog.showConfirm("", GameUtil.getText(R.string.expbook_nonzeroexpforfill, new String[0])).setCallback(new FillConfirmListener(this));
                } else
                {
                    GameUtil.sendCommand((byte)48, (byte)71);
                }
            } else
            if(GameData.playerData.gems.getCount() < i)
                FontSizes.openRecharge();
            else
            if(j <= 0)
                BaseDialog.showMessage("", GameUtil.getText(R.string.expbook_notenoughfill, new String[0]));
        }
        return false;
    }
}
