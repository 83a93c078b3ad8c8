/*
 * Feeds the fate bag grid from GameData.playerData.fateBag. The grid asks for a cell count, a
 * capacity, and for each index an icon, title, border colour and item. Every index lookup is
 * checked against the bag list, so cells past the last fate come back empty. In avatar mode the
 * count is zero. Stack size, label colour, label text and tooltip are fixed at 0 or null.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.ItemGridAdapter;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.sprite.Image;

final class FateBagGridAdapter extends ItemGridAdapter
{
    final FateBagPanel owner;

    FateBagGridAdapter( FateBagPanel owner )
    {
        this.owner = owner;
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        // The count comes from getFateBagSize, not fateBag.size(), so the per-index methods below
        // still guard against indexes the list doesn't hold.
        if ( GameData.playerData.usingAvatar )
            count = 0;
        else
            count = GameData.playerData.getFateBagSize();
        
        return count;
    }

    @Override
    public final int getStackSize( int i1 )
    {
        return 0;
    }

    @Override
    public final int getBorderColor( int i1 )
    {
        // Returns 0 for a cell past the list or a null entry. Otherwise it returns the outline
        // colour of the fate's category, the same colour the eat dialog uses for the fate's name.
        if ( i1 < GameData.playerData.fateBag.size() )
        {
            FateReward fate = (FateReward)GameData.playerData.fateBag.get( i1 );
            if ( null != fate )
                return UiPainter.outlineColorAt( fate.category );
        }
        
        return 0;
    }

    @Override
    public final int getLabelColor( int i1 )
    {
        return 0;
    }

    @Override
    public final String getTitle( int i1 )
    {
        if ( i1 < GameData.playerData.fateBag.size() )
        {
            FateReward fate = (FateReward)GameData.playerData.fateBag.get( i1 );
            if ( null != fate )
                return fate.title;
        }
        
        return "";
    }

    @Override
    public final Image getIcon( int i1 )
    {
        if ( i1 < GameData.playerData.fateBag.size() )
        {
            FateReward fate = (FateReward)GameData.playerData.fateBag.get( i1 );
            if ( null != fate )
                return fate.sprite;
        }
        
        return null;
    }

    @Override
    public final String getLabelText( int i1 )
    {
        return null;
    }

    @Override
    public final String getTooltip( int i1 )
    {
        return null;
    }

    @Override
    public final Object getItem( int i1 )
    {
        return ( i1 < GameData.playerData.fateBag.size() ) ? GameData.playerData.fateBag.get( i1 ) : null;
    }

    @Override
    public final int getCapacity() {
        return GameData.playerData.fateBagCapacity;
    }
}
