package com.galvoria.brave.dispatch.chat;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Comparator;

/**
 * One line of the ranking (reply 48.79).
 */
public final class RankEntry {
    /** Orders entries by rank, best first. */
    public static final Comparator comparator = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            int rankA = ((RankEntry) a).rank;
            int rankB = ((RankEntry) b).rank;
            return rankA < rankB ? -1 : (rankA == rankB ? 0 : 1);
        }
    };

    public int playerId;
    public String name;
    public int value;
    /** The place, from 1; the server sends -1 for an entry it has not ranked. */
    private int rank;

    /** Reads an entry: int player id, UTF name, int value, int rank. */
    public final void read(DataInputStream in) throws IOException {
        this.playerId = in.readInt();
        this.name = in.readUTF();
        this.value = in.readInt();
        this.rank = in.readInt();
    }

    public final int getRank() {
        return this.rank;
    }

    /** Gives an unranked entry a place after every ranked one, so it sorts last. */
    public final void fixRank() {
        this.rank = Integer.MAX_VALUE;
    }
}
