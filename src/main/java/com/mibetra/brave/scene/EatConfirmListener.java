/*
 * Confirms one step of eating a fate, started by a drag in the bag grid. On OK it shows a waiting
 * dialog naming the selected fate, stores that fate's level in lastLevel and sends request 51.17.
 * Any other answer only plays a click sound.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

final class EatConfirmListener implements ValueListener
{
    final GridItemClickListener parent;
    
    EatConfirmListener( GridItemClickListener parent )
    {
        this.parent = parent;
    }
    
    @Override
    public final void onValueChanged( int i ) 
    {
        if ( i == BaseDialog.OK )
        {
            SoundManager.getInstance().playSound( R.raw.inone , 0);
            BaseDialog.showWaiting( "", GameUtil.getString( R.string.HuntFateBag_Eating, new String[] { GameUtil.colorize( parent.owner.selectedFate.title, UiPainter.outlineColorAt( parent.owner.selectedFate.category ) ) } ) );
            
            parent.owner.lastLevel = parent.owner.selectedFate.level;
            
            byte cate = 51;
            byte subCate = 17;
            
            // Both ids come from fields GridItemClickListener sets just before it opens the
            // confirm dialog: the dragged fate first, then the fate it was dropped onto.
            GameUtil.sendRequest( cate, subCate, parent.owner.selectedFate.fateId, parent.owner.swapFate.fateId );
        }
        else
            SoundManager.getInstance().playSound( R.raw.click1 , 0);
    }
}
