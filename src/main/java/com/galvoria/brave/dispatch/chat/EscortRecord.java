package com.galvoria.brave.dispatch.chat;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * One running escort on the escort board.
 */
public final class EscortRecord {
    public int ownerId;
    /** Which of the five escort icons to show. */
    public int iconIndex;
    /** The server times at which the escort started and ends, in milliseconds. */
    public long startTime;
    public long endTime;
    /** When the escort ends on this device's clock. */
    public Date expireDate;

    /**
     * Reads a record: int owner id, byte icon index, long start time, long end time, long milliseconds left. The
     * end date is taken from the time left, so it holds whatever the device clock says. A short record keeps the
     * defaults of the fields it did not reach.
     */
    public final void read(DataInputStream in) {
        try {
            this.ownerId = in.readInt();
            this.iconIndex = in.readByte();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.expireDate = new Date(System.currentTimeMillis() + in.readLong());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
