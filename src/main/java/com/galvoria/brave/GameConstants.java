/*
 * Holds two static lookup tables built once in the static initializer, plus per-instance game
 * state fields with fixed starting values.
 */
package com.galvoria.brave;

import java.util.Vector;

public final class GameConstants {
    public static final boolean[] flags;
    public static final int[] offsets;
    public int index = 0;
    public boolean paused = false;
    public boolean active = false;
    public int score = 0;
    public int level = 0;
    public int lives = 0;
    public int timer = 0;
    public Vector items = new Vector();
    public boolean soundOn = false;
    public boolean musicOn = false;
    public boolean vibrateOn = false;
    private boolean firstRun = true;

    static {
        // Only indices 0, 1, 10 and 11 are true; the other nine keep the default false.
        boolean[] flagArray = new boolean[13];
        flagArray[0] = true;
        flagArray[1] = true;
        flagArray[10] = true;
        flagArray[11] = true;
        flags = flagArray;
    
        // Each group of offsets sums to zero: 0 to 7 run -5,-5,-3,-1,1,3,5,5, then 8 to 11, 12 to
        // 13 and 14 to 15 mirror the same way. Slots 16 and 17 keep the default 0.
        int[] offsetArray = new int[18];
        offsetArray[0] = -5;
        offsetArray[1] = -5;
        offsetArray[2] = -3;
        offsetArray[3] = -1;
        offsetArray[4] = 1;
        offsetArray[5] = 3;
        offsetArray[6] = 5;
        offsetArray[7] = 5;
        offsetArray[8] = -3;
        offsetArray[9] = -2;
        offsetArray[10] = 2;
        offsetArray[11] = 3;
        offsetArray[12] = -2;
        offsetArray[13] = 2;
        offsetArray[14] = -1;
        offsetArray[15] = 1;
        offsets = offsetArray;
    }
}
