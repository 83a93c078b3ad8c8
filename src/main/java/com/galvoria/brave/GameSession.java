package com.galvoria.brave;

import com.galvoria.brave.chat.Actor;

import java.util.Vector;

/**
 * The shared session on the current map: the characters the player sees near it and elsewhere on
 * the map, and the character that hosts (leads) the session. Filled by GameEvents.
 */
public final class GameSession {
    /** The player's own character in the session, or null outside one. */
    public Actor localActor;
    /** The session's leader. */
    public Actor host;
    /** Characters near the player (Npc). */
    public Vector nearbyActors = new Vector();
    /** The other characters of the map (Npc). */
    public Vector otherActors = new Vector();

    public final boolean isActive() {
        return this.localActor != null;
    }

    /** Leaves the session and forgets its characters. */
    public final void clear() {
        this.localActor = null;
        this.host = null;
        this.nearbyActors.removeAllElements();
        this.otherActors.removeAllElements();
    }
}
