// Stand-in for the MotionWelder animation player (com.studio.motionwelder.MSimpleAnimationPlayer).
package com.studio.motionwelder;

import android.graphics.Paint;

/**
 * Only the paint that the player draws with is used: the game sets colour filters on it.
 */
public class MSimpleAnimationPlayer {
    public Paint paint = new Paint();
}
