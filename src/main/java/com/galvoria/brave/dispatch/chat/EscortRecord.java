package com.galvoria.brave.dispatch.chat;

import app.graphics.Canvas2;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.dispatch.GameUtil;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.Widget;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * One running escort on the escort board. Its tip (a Widget for ListPopup) names the owner and the time left.
 */
public final class EscortRecord implements Widget {
    public int ownerId;
    public String ownerName = "";
    /** Which of the five escort icons to show. */
    public int iconIndex;
    /** The server times at which the escort started and ends, in milliseconds. */
    public long startTime;
    public long endTime;
    /** When the escort ends on this device's clock. */
    public Date expireDate;

    /**
     * Reads a record: int owner id, UTF owner name, byte icon index, long start time, long end time, long
     * milliseconds left. The end date is taken from the time left, so it holds whatever the device clock says. A
     * short record keeps the defaults of the fields it did not reach.
     */
    public final void read(DataInputStream in) {
        try {
            this.ownerId = in.readInt();
            this.ownerName = in.readUTF();
            this.iconIndex = in.readByte();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.expireDate = new Date(System.currentTimeMillis() + in.readLong());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final InfoPanel createView(Actor actor) {
        InfoPanel panel = new InfoPanel();
        panel.addRow(this.ownerName, GameUtil.titleFont, 0xFFFFFFFF, 0xFF000000, 5);
        long left = this.expireDate != null ? (this.expireDate.getTime() - System.currentTimeMillis()) / 1000 : 0;
        panel.addRow(GameUtil.formatTime(left > 0 ? left : 0), GameUtil.textFont, 0xFFFFFFFF, 0xFF000000, 2);
        return panel;
    }

    @Override
    public final String getTitle() {
        return this.ownerName;
    }

    @Override
    public final void draw(Canvas2 canvas, int x, int y, int anchor) {
        canvas.drawString(this.ownerName, x, y, anchor);
    }
}
