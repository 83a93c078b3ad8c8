/*
 * Maps a type-3 event on the farm scene to the plot under its point. Plots are tested in index
 * order, and the first plot whose rectangle contains the point is stored under "FieldID" in
 * ValueStore and passed to onPlotClicked.
 */
package com.mibetra.brave.scene;

import android.graphics.Point;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.ValueStore;

final class FieldClickListener
    implements EventListener
{

    final FarmScene screen;
    FieldClickListener(FarmScene farmscene)
    {
        super();
        screen = farmscene;
    }

    @Override
    public boolean onEvent(UiEvent uievent)
    {
        if(uievent.type != 3)
            return false;
        int i = uievent.point.x;
        int j = uievent.point.y;
        int k = 0;
        do
        {
            if(k >= FarmScene.plots.size())
                break;
            // Because the scan starts at index 0 and stops at the first hit, the lowest index wins
            // where plot rectangles overlap.
            if((new Rect2(((FarmPlot)FarmScene.plots.elementAt(k)).x, ((FarmPlot)FarmScene.plots.elementAt(k)).y, ((FarmPlot)FarmScene.plots.elementAt(k)).width, ((FarmPlot)FarmScene.plots.elementAt(k)).height)).contains(new Point(i, j)))
            {
                System.out.println((new StringBuilder(String.valueOf(k))).append(" click").toString());
                ValueStore.putInt("FieldID", k);
                screen.onPlotClicked(k);
                break;
            }
            k++;
        } while(true);
        // Type-3 events count as consumed even when no plot contains the point.
        return true;
    }
}
