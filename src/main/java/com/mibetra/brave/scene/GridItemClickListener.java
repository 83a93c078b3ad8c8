/*
 * Handles drops onto a bag grid item for FateBagPanel. Dropping one bag fate onto another opens a
 * confirm dialog for eating, whose OK is handled by EatConfirmListener. Dropping a filled equip
 * slot onto the grid sends an unload request for that slot. Drag sources are told apart by the
 * widget name prefix, griditem or equipfate, with the index parsed from the rest of the name.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.item.FateReward;

final class GridItemClickListener implements EventListener
{
    final FateBagPanel owner;

    GridItemClickListener( FateBagPanel owner )
    {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent( UiEvent event ) {
        switch ( event.type )
        {
        // event.touch.source is the dragged widget, and event.source is the grid item this
        // listener is attached to.
        case 11://拖动
            {
                if ( null == event.touch.source )
                    break;
                
                Widget src = event.touch.source;
                
                if ( src.getName().startsWith( "griditem" ) )
                {
                    // Item names are griditem followed by the zero-based bag index, so
                    // substring(8) yields the number. Both indexes must fall inside fateBag, or
                    // the drop is consumed with no action.
                    int srcIndex = Integer.parseInt( src.getName().substring( 8 ) );
                    int dstIndex = Integer.parseInt( event.source.getName().substring( 8 ) );
                    
                    if ( srcIndex >= GameData.playerData.fateBag.size() || dstIndex >= GameData.playerData.fateBag.size() )
                        return true;
                    
                    // Dropping an item onto itself does nothing.
                    if ( srcIndex == dstIndex )
                        return true;
                    
                    owner.selectedFate = (FateReward)GameData.playerData.fateBag.get( srcIndex );
                    owner.swapFate = (FateReward)GameData.playerData.fateBag.get( dstIndex );
                    
                    // A dragged fate with hasFateExp can't eat. A target with hasFateExp is
                    // allowed, but it always gets the EatHigh text.
                    if ( owner.selectedFate.hasFateExp )
                        return true;
                    
                    // Add confirmation dialog
                    String fate1 = GameUtil.colorize( owner.selectedFate.title, UiPainter.outlineColorAt( owner.selectedFate.category ) );
                    String fate2 = GameUtil.colorize( owner.swapFate.title, UiPainter.outlineColorAt( owner.swapFate.category ) );
                    String fate2Level = GameUtil.colorize( String.valueOf( owner.swapFate.stage ), 0xffff00 );
                    
                    String content = null;
                    // EatHigh is used when the target has hasFateExp or the dragged fate's
                    // category is at least the target's. For example, category 3 dropped onto 2
                    // uses EatHigh, and 2 onto 3 uses EatLow; a confirm is shown either way.
                    boolean needConfirm = ( owner.swapFate.hasFateExp || owner.selectedFate.category >= owner.swapFate.category );
                    if ( needConfirm )
                        content = GameUtil.getString( R.string.HuntFateBag_EatHigh, fate1, fate2, fate2Level );
                    else
                        content = GameUtil.getString( R.string.HuntFateBag_EatLow, fate1, fate2, fate2Level );
                    
                    // The note is appended only when current exp plus the target's stage strictly
                    // exceeds expRequired. For example, 80 + 30 > 100 adds a note naming level+1,
                    // while a total of exactly 100 adds nothing.
                    if ( owner.selectedFate.expCurrent + owner.swapFate.stage > owner.selectedFate.expRequired )
                        content += GameUtil.getString( R.string.HuntFateBag_EatLevelUp, new String[] { GameUtil.colorize( String.valueOf( owner.selectedFate.level + 1 ), 0xffff00 ) } );

                    // The confirm listener gets this listener and reaches the panel through its
                    // owner field.
                    BaseDialog.showConfirm( "", content ).setListener( new EatConfirmListener( this ) );
                    
                    // Returns false once a dialog is shown or a request sent, and true when the
                    // drop is rejected early.
                    return false;
                }
                
                if ( src.getName().startsWith( "equipfate" ) )
                {
                    SoundManager.getInstance().playSound( R.raw.drop , 0);
                    // Equip slot names are equipfate plus the one-based slot, so substring(9)
                    // gives 1 to 8, and index - 1 picks the fates entry.
                    int index = Integer.parseInt( src.getName().substring( 9 ) );
                    
                    Actor player = null;
                    if ( owner.selectedIndex == -1 )
                        player = GameData.playerData;
                    else
                        player = GameData.playerData.getRole( owner.fateIds[ owner.selectedIndex ] );
                    
                    FateReward fate = ( player != null ? player.fates[ index - 1 ] : null );
                    
                    // Repeats the role lookup above. A null role sends nothing, but the drop sound
                    // has already played.
                    Actor unit = ( owner.selectedIndex == -1 ? GameData.playerData : GameData.playerData.getRole( owner.fateIds[ owner.selectedIndex ] ) );
                    if( unit != null )
                    {
                        BaseDialog.showWaiting("", GameUtil.getString(R.string.HuntFateBag_UnloadWait, new String[0]));
                        // unloadSlot is set before sending, as in FateBagPanel.unloadFate. The
                        // role id is -1 for the player.
                        owner.unloadSlot = index;
                        
                        byte cate = 51;
                        byte subCate = 23;
                        
                        GameUtil.sendRequest( cate, subCate, owner.selectedIndex != -1 ? owner.fateIds[ owner.selectedIndex ] : owner.selectedIndex, new Byte( ( byte )index ), fate.fateId );
                    }
                    
                    return false;
                }
            }
            break;
        }
        
        return false;
    }
}
