/*
 * Confirms removing a bag fate's lock. On OK it deletes the preference entry under the fate's
 * cacheKey, clears fate.enabled and redraws the grid through refreshRole. Any other answer only
 * plays the click sound.
 */
package com.mibetra.brave.scene;

import android.util.Log;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.item.FateReward;

final class UnlockConfirmListener implements ValueListener
{
    private final FateReward fate;
    private final String key;
    final FateBagPanel owner;
    
    UnlockConfirmListener( FateBagPanel owner, String key, FateReward fate )
    {
        this.owner = owner;
        this.key = key;
        this.fate = fate;
    }

    @Override
    public final void onValueChanged(int i)
    {
        if ( i == BaseDialog.OK )
        {
            SoundManager.getInstance().playSound( R.raw.inone , 0);
            // The preference entry and the enabled flag change together, because the grid menu
            // reads enabled to choose the lock entry's text.
            LoongActivity.instance.getPreferences().remove( key );
            Log.v( "hunt-bag-lock", "unlock:"+ key );
            fate.enabled = false;
            owner.refreshRole();
        }
        else
            SoundManager.getInstance().playSound( R.raw.click1 , 0);
    }
}
