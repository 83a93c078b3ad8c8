package com.mibetra.brave.ui.dragonball;

/**
 * Figures of the equipment tip form.
 */
public final class FrmEquipTip {
    /**
     * The highest upgrade level an item of each of the six qualities (the index) can reach; -1
     * for no limit of its own, the player's level being the limit then.
     */
    public static int[] maxUpgradeLevels = {-1, -1, -1, -1, -1, -1};

    private FrmEquipTip() {
    }
}
