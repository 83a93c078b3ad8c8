/*
 * Carries out the choice made in a bag fate's popup menu, using the ids GridItemMenuListener gives
 * its entries. Id 0 equips the fate into the shown role's first free slot, 1 opens the upgrade
 * dialog for it as a bag fate, and 2 toggles its lock. The lock is kept in the activity
 * preferences under the fate's cacheKey and mirrored in fate.enabled, and the grid is redrawn
 * through refreshRole. Removing a lock needs a confirm, handled by UnlockConfirmListener.
 */
package com.mibetra.brave.scene;

import android.util.Log;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.ValueListener;
import com.mibetra.brave.ui.dragonball.UpgradePanel;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.item.FateReward;

final class GridItemMenuAction implements ValueListener
{
    private final FateReward fate;
    final GridItemMenuListener parent;

    GridItemMenuAction( GridItemMenuListener parent, FateReward fate )
    {
        this.parent = parent;
        this.fate = fate;
    }

    @Override
    public final void onValueChanged( int i ) 
    {
        if ( i == 0 )
        {
            SoundManager.getInstance().playSound( R.raw.click3 , 0);
            FateBagPanel owner = parent.owner;
            
            // GridItemMenuListener gives hasFateExp fates no entries, so this is a second guard.
            // The click sound has already played.
            if ( fate.hasFateExp )
                return;
            
            FateReward equipfates[] = null;
            // Unlike equipFate, selectedIndex -1 always uses playerData's fates. This menu isn't
            // opened in avatar mode.
            if ( owner.selectedIndex == -1 )
                equipfates = GameData.playerData.fates;
            else
            {
                BattleUnit unit = GameData.playerData.getRole( owner.fateIds[ owner.selectedIndex ] );
                if ( unit != null )
                    equipfates = unit.fates;
            }
            
            int emptySlot = -1;
            if ( equipfates != null )
            {
                for ( int j = 0; j < equipfates.length; ++j )
                {
                    if ( null == equipfates[j] )
                    {
                        emptySlot = j + 1;
                        break;
                    }
                }
            }
            
            // No free slot, or a selected role that can't be found, ends with the slots-full
            // message.
            if ( emptySlot == -1 )
            {
                BaseDialog.showMessage( "", GameUtil.getString( R.string.HuntFateBag_EquipFull, new String[0] ) );
                return;
            }
            
            Actor player = null;
            if ( owner.selectedIndex == -1 )
                player = GameData.playerData;
            else
                player = GameData.playerData.getRole( owner.fateIds[ owner.selectedIndex ] );
            
            if ( null != player )
            {
                int pllevel = player.level;
                // Same rule as FateBagPanel.equipFate: slot n needs level 10·n. For example, a
                // level 32 role can fill slot 3 but not slot 4, and the message then asks for
                // level 40.
                if ( pllevel / 10 >= emptySlot )
                {
                    BaseDialog.showWaiting("", GameUtil.getString(R.string.HuntFateBag_EquipWait, new String[0]));
                    owner.pendingEquipFate = fate;
                    GameUtil.sendRequest( (byte)51, (byte)21, owner.selectedIndex != -1 ? owner.fateIds[ owner.selectedIndex ] : owner.selectedIndex, new Byte( ( byte )emptySlot ), fate.fateId );
                }
                else
                    BaseDialog.showMessage( "", GameUtil.getString( R.string.HuntFateBag_NotEnoughLevel, new String[] { String.valueOf( (pllevel/ 10) * 10 + 10 ) } ) );
            }
        }
        else if( i == 2 )
        {
            FateBagPanel owner = parent.owner;
            String key = fate.cacheKey();
            // enabled true marks a locked fate. Locking stores "Y" under the key at once, while
            // unlocking waits for the confirm.
            if ( !fate.enabled )
            {
                LoongActivity.instance.getPreferences().put( key, "Y" );
                Log.v( "hunt-bag-lock", "lock:"+ key );
                fate.enabled = true;
                owner.refreshRole();
            }
            else
            {
                BaseDialog.showConfirm( "", GameUtil.getString( R.string.unlock_fate, new String [] { fate.title } ) ).setListener( new UnlockConfirmListener( owner, key, fate ) );
            }
        }
        else if ( i == 1 )
        {
            FateBagPanel owner = parent.owner;
            
            int ownerId = -1;
            // -1 stands for the player. An out-of-range selectedIndex is treated the same way.
            if ( owner.selectedIndex >= 0 && owner.selectedIndex < owner.fateIds.length )
                ownerId = owner.fateIds[ owner.selectedIndex ];
            
            // Slot -1 marks a bag fate, as in FateBagPanel.openUpgrade, which builds the same
            // window.
            UpgradePanel gxUpgradePanel = new UpgradePanel( fate, -1, ownerId );
            
            DialogWindow dlgLayout = new DialogWindow( "hunt_upgrade_container", gxUpgradePanel, "" );
            dlgLayout.setStyle( Widget.MODAL );
            dlgLayout.setActive( true );
            dlgLayout.initBlur();
            Tracker.getHandler().pushFrame( dlgLayout ); 
        }
    }
}
