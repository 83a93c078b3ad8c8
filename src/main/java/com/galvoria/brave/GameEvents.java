package com.galvoria.brave;

import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.Npc;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.net.PacketBuffer;

import java.util.Vector;

/**
 * Reads the session events of reply 49.23 into GameData.session.
 */
public final class GameEvents {
    private GameEvents() {
    }

    /**
     * Layout: byte kind. Kind 0 ends the session. Kind 1 gives the whole session: int host id (-1
     * for the player), then the nearby characters and the other characters, each as a short count
     * and per character int id, String name, int level, int x, int y, int zodiac, byte control
     * type (1 when the player controls it).
     */
    public static void handle(PacketBuffer packet) {
        GameSession session = GameData.session;
        byte kind = packet.readByte();
        if (kind == 0) {
            session.clear();
            return;
        }
        int hostId = packet.readInt();
        session.localActor = GameData.playerData;
        readActors(packet, session.nearbyActors);
        readActors(packet, session.otherActors);
        session.host = hostId == -1 ? GameData.playerData : findActor(session, hostId);
    }

    private static void readActors(PacketBuffer packet, Vector actors) {
        actors.removeAllElements();
        int count = packet.readShort();
        for (int i = 0; i < count; i++) {
            Npc npc = new Npc();
            npc.id = packet.readInt();
            npc.name = packet.readString();
            npc.displayName = npc.name;
            npc.level = packet.readInt();
            npc.setPosition(packet.readInt(), packet.readInt());
            npc.zodiac = packet.readInt();
            npc.controlType = packet.readByte();
            actors.addElement(npc);
        }
    }

    private static Actor findActor(GameSession session, int id) {
        for (int i = 0; i < session.nearbyActors.size(); i++) {
            Actor actor = (Actor) session.nearbyActors.elementAt(i);
            if (actor.id == id) {
                return actor;
            }
        }
        for (int i = 0; i < session.otherActors.size(); i++) {
            Actor actor = (Actor) session.otherActors.elementAt(i);
            if (actor.id == id) {
                return actor;
            }
        }
        return null;
    }
}
