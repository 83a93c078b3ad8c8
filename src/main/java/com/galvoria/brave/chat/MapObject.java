package com.galvoria.brave.chat;

import com.galvoria.brave.bubble.NoticeBubble;
import com.galvoria.brave.bubble.Overlay;

/**
 * A fixed object on the map that the player can touch (a building, a chest, a sign). The statics
 * hold the map's pop-up advertisement and the notice bubble shown over the map.
 */
public class MapObject extends Actor {
    /** The pop-up advertisement over the map, and whether it is shown. */
    public static Overlay popAd;
    public static boolean popAdVisible;
    /** The notice bubble currently shown over the map, and whether it is shown. */
    public static NoticeBubble curNtcBubble;
    public static boolean isShowNoticeBubble;
}
