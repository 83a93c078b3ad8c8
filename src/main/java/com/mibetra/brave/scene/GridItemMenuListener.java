/*
 * Opens a popup menu when a bag grid cell sends event type 8 or 9, unless the player is using an
 * avatar. For a filled cell it lists Equip, Upgrade and a lock or unlock entry with ids 0, 1 and
 * 2, which GridItemMenuAction carries out. A cell past the bag may show the bag extension message
 * instead.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.FateReward;

final class GridItemMenuListener implements EventListener
{
    final FateBagPanel owner;
    
    GridItemMenuListener( FateBagPanel owner )
    {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent( UiEvent uievent )
    {
        if ( GameData.playerData.usingAvatar )
            return false;
        
        switch( uievent.type )
        {
        case 9:
        case 8:
            int index = uievent.touch.index;
            
            // touch.index is the cell's zero-based position. A null entry inside the bag opens
            // nothing.
            if ( index < GameData.playerData.fateBag.size() )
            {
                FateReward fate = (FateReward)GameData.playerData.fateBag.get( index );
                if ( fate != null )
                {
                    // Lock/unlock function
                    String unlockText = GameUtil.getString( R.string.powerup_lock, new String[0] );
                    // enabled marks a locked fate, so the third entry offers removing the lock
                    // instead.
                    if ( fate.enabled )
                        unlockText = GameUtil.getString( R.string.hunt_remove_lock, new String[0]);
                    
                    // Fates flagged hasFateExp get no actions.
                    String [] entries = { GameUtil.getString( R.string.HuntFateBag_Equip, new String[0] ), GameUtil.getString( R.string.upgrade, new String[0] ), unlockText };
                    int [] ids = { 0, 1, 2 };
                    
                    if ( fate.hasFateExp )
                    {
                        entries = new String[0];
                        ids = new int[0];
                    }

                    // For a hasFateExp fate the popup is still pushed, with empty entries and ids.
                    ListPopup popup = new ListPopup( "show", fate, GameData.playerData.actorId, BaseDialog.OK, ids, entries, uievent.touch.x, uievent.touch.y, null );
                    popup.setListener( new GridItemMenuAction( this, fate ) );
                    
                    Tracker.getHandler().pushPopup( popup );
                }
            }
            else
            {
                // Only indexes beyond getFateBagSize show the hint. For example, with size 20 and
                // 15 fates, taps on cells 15 to 20 do nothing and cells 21 and up show the
                // message.
                if ( index > GameData.playerData.getFateBagSize() )
                {
                    BagExtendInfo extendInfo = GameData.findUpgrade( 5, true );
                    if ( null != extendInfo )
                        BaseDialog.showMessage( "", GameUtil.getString( R.string.HuntFateBag_ExtendBag, new String[] { String.valueOf( extendInfo.costValue ), String.valueOf( extendInfo.getNextSize() ) } ) );
                }
            }
            
            break;
        }
        
        return false;
    }
}
