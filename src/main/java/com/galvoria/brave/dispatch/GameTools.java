package com.galvoria.brave.dispatch;

import android.util.Log;

import com.galvoria.brave.BattleScene;
import com.galvoria.brave.dispatch.unit.Entity;

/**
 * Small helpers of the battle scene.
 */
public final class GameTools {
    /** The kinds that findEntity takes: an ally or an enemy unit. */
    public static final int ALLY = 10;
    public static final int ENEMY = 11;

    /**
     * The battle unit with that id among the allies (kind 10) or the enemies (kind 11), or null.
     */
    public static Entity findEntity(int id, int kind) {
        return kind == ALLY ? BattleScene.findAllyById(id) : BattleScene.findEnemyById(id);
    }

    /** The text colour of an item quality, as UiPainter draws it. */
    public static int getQualityColor(byte quality) {
        return UiPainter.qualityColor(quality);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
