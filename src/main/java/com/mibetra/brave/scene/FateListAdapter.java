/*
 * Exposes HuntFunction.itemList to an ItemGridAdapter grid. For each cell, the count, item, icon,
 * name and outline color come from the FateReward at the same index. Description, value, tag and
 * subtitle are fixed at null or 0.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.ItemGridAdapter;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.item.FateReward;

final class FateListAdapter extends ItemGridAdapter
{
	final HuntFunction	owner;
	
	FateListAdapter(HuntFunction owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final String getDescription(int index)
	{
		return null;
	}
	
	@Override
	public final int getValue(int index)
	{
		return 0;
	}

	@Override
	public final int getFateLevel(int index)
	{
		// Maps the fate's category through UiPainter.outlineColorAt, the same call
		// FateEatAllListener uses to color a fate's title.
		return UiPainter.outlineColorAt(((FateReward)owner.itemList.get(index)).category);
	}

	@Override
	public final Image getIcon(int index)
	{
		return ((FateReward)owner.itemList.get(index)).sprite;
	}

	@Override
	public final String getName(int index)
	{
		return ((FateReward)owner.itemList.get(index)).title;
	}

	@Override
	public final int getTag(int index)
	{
		return 0;
	}

	@Override
	public final String getSubtitle(int index)
	{
		return null;
	}

	@Override
	public final int getCount()
	{
		return owner.itemList.size();
	}

	@Override
	public final int getMaxItems()
	{
		return 12;
	}

	@Override
	public final Object getItem(int index)
	{
		return owner.itemList.get(index);
	}
}
