package com.galvoria.brave.chat;

import java.util.Vector;

/**
 * The player's partners (BattleUnit), with the one selected in the partner bar.
 */
public final class UnitList extends Vector {
    public int selectedId = -1;

    /** Selects the partner with the given id. */
    public final void select(int unitId) {
        this.selectedId = unitId;
    }

    /** Returns the unit with the given id, or null. */
    public final BattleUnit find(int unitId) {
        for (int i = 0; i < this.size(); i++) {
            BattleUnit unit = (BattleUnit) this.elementAt(i);
            if (unit.id == unitId) {
                return unit;
            }
        }
        return null;
    }
}
