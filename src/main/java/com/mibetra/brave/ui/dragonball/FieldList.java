package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * The player's fighting units (GameData.playerData.battleUnits) in a row of cells to pick one
 * from: each cell shows a unit's head with its level. The first unit starts picked; a tap picks
 * another. itemStyle holds the flags every cell gets (STYLE_LIST frames them).
 */
public class FieldList extends ItemGrid {
    /** The flags of every cell. */
    public int itemStyle;
    private int itemCount;
    private Image[] heads = new Image[0];

    public FieldList() {
        this.setMode(MODE_SINGLE_ROW);
        this.setBounds(new Rect2(20, 80, 440, 100));
        this.adapter = new UnitAdapter();
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    /**
     * Loads the units' heads and makes the cells; the first unit is picked when none is.
     */
    public void rebuild() {
        this.heads = new Image[this.itemCount];
        for (int index = 0; index < this.itemCount; ++index) {
            BattleUnit unit = (BattleUnit) GameData.playerData.battleUnits.get(index);
            byte[] data = UiAssets.loadImage("head_" + unit.getHeadId());
            BitmapImage head = data != null ? BitmapImage.decodeBytes(data, data.length) : null;
            this.heads[index] = head != null ? new Image(head) : null;
        }
        if (this.selectedIndex < 0 && this.itemCount > 0) {
            this.selectedIndex = 0;
        }
        this.refresh();
    }

    @Override
    protected void fillCell(GridCell cell, int index) {
        super.fillCell(cell, index);
        cell.addFlag(this.itemStyle);
    }

    /**
     * The units: head and level.
     */
    private final class UnitAdapter extends ItemGridAdapter {
        @Override
        public int getCount() {
            return FieldList.this.itemCount;
        }

        @Override
        public Object getItem(int index) {
            return GameData.playerData.battleUnits.get(index);
        }

        @Override
        public Image getIcon(int index) {
            return index < FieldList.this.heads.length ? FieldList.this.heads[index] : null;
        }

        @Override
        public String getLabelText(int index) {
            return "LV" + ((BattleUnit) GameData.playerData.battleUnits.get(index)).level;
        }
    }
}
