/*
 * Describes one prize slot and builds its display cell. setup is the single entry point. It resets
 * the decoded fields, picks button image names from code, decodes the data payload for types 4 and
 * 5, and creates a PrizeCell whose icon and caption depend on type. code doubles as a timer in
 * milliseconds: positive counts down, 0 is claimable, and -1 and -2 are special states read by
 * getStatus and getTimeText.
 */
package com.galvoria.home;

import bgn.gogohero1004.dl.R;

import app.graphics.BitmapImage;
import com.mibetra.brave.ui.CaptionedImage;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.item.Item;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PrizeItem {
    /**
     * Milliseconds until claimable when positive and 0 when claimable now; -1 and -2 select other
     * button images, and -2 also gives status 2.
     */
    public int code;

    public Item detail;

    public int amount;

    public String compName;

    public int compId;

    public String compHead;

    public byte compFlag;

    public byte type;

    /**
     * Raw payload: an encoded Item for type 4, or a UTF name, an int id and a byte flag for type
     * 5.
     */
    public byte[] data;

    // for the UI
    public PrizeCell item;

    public String backName;
    public String pressedName;

    public PrizeItem() {
        // Starts in status 2 with a type 0 cell of amount 0 and no payload.
        setup(-2, (byte)0, 0, null);
    }

    /**
     * Maps -2 to 2 and 0 to 1; every other code, including positive countdowns and -1, gives 0.
     */
    public byte getStatus() {
        if (code == -2) {
            return 2;
        }
        if (code == 0) {
            return 1;
        }
        return 0;
    }

    public void setup(int code, byte type, int amount, byte[] data) {
        // Cleared first so a reused PrizeItem keeps no name, head or Item from an earlier setup.
        compHead = null;
        compName = null;
        detail = null;
        this.code = code;
        this.type = type;
        this.amount = amount;
        this.data = data;

        if (code >= 0) {
            backName = "btn_online_prize";
            pressedName = "btn_online_prizep";
        } else if (code == -1) {
            backName = "prize_get_tmr_btn";
            pressedName = "prize_get_btn_tmr_p";
        } else {
            backName = "prize_get_btn";
            pressedName = "prize_get_btn_p";
        }

        // Type 4 decodes an Item only when data is non-empty; with no data, detail stays null and
        // the cell below falls back to the plain frame.
        if (type == 4 && data != null && data.length > 0) {
            detail = new Item();
            detail.load(new DataInputStream(new ByteArrayInputStream(data)));
        } else if (type == 5 && data.length > 0) {
            DataInputStream dis = new DataInputStream(
                    new ByteArrayInputStream(data));
            try {
                // Reads in a fixed order: name, id, then flag. The head resource name is built
                // from the id, so id 12 gives comphead12. A read failure is swallowed, leaving
                // whatever fields were read before it.
                compName = dis.readUTF();
                compId = dis.readInt();
                compHead = "comphead" + compId;
                compFlag = dis.readByte();
            } catch (IOException e) {
            }
        }

        switch (type) {
            case 0:
                item = new PrizeCell(type, amount, FontSizes.prizeFrame,
                        FontSizes.goldIcon, GameUtil.getString(R.string.BuyPrice_goldCoin, new String[0])
                        + GameUtil.formatNumber((long) amount),
                        -1, null);
                break;

            case 1:
            case 2:
                item = new PrizeCell(type, amount, FontSizes.prizeFrame,
                        FontSizes.crystalIcon, GameUtil.getString(R.string.BuyPrice_crystal, new String[0])
                        + GameUtil.formatNumber((long) amount),
                        -1, null);
                break;

            case 3:
                item = new PrizeCell(type, amount, FontSizes.prizeFrame,
                        FontSizes.creditIcon, GameUtil.getString(R.string.BuyPrice_credit, new String[0])
                        + GameUtil.formatNumber((long) amount),
                        -1, null);
                break;

            case 4:
                if (detail == null) {
                    item = new PrizeCell(type, amount, FontSizes.prizeFrame,
                            FontSizes.prizeFrame, null, -1, null);
                    break;
                }
                item = new PrizeCell(type, amount, FontSizes.prizeFrame, detail
                        .getGraphic().image, detail.name,
                        UiPainter.outlineColorAt(detail.quality),
                        detail.createPreview((Actor) null));
                break;

            case 5:
                BitmapImage img;
                try {
                    // An exception or a null result from loading the head image both fall back to
                    // the prize frame image.
                    img = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, compHead);
                } catch (Exception e) {
                    img = FontSizes.prizeFrame;
                }
                if (img == null) {
                    img = FontSizes.prizeFrame;
                }
                item = new PrizeCell(type, amount, FontSizes.prizeFrame,
                        img, compName, UiPainter.outlineColorAt(compFlag),
                        new CaptionedImage(compId));
                break;

            case 7:
                // The energy caption is a fixed literal prefix followed by the formatted amount.
                item = new PrizeCell(type, amount, FontSizes.prizeFrame,
                        FontSizes.energyIcon, "体力" + GameUtil.formatNumber((long) amount),
                        -1, null);
                break;

            // Types without a case build no new cell, so item keeps the cell from an earlier
            // setup.
            default:
                break;
        }

        // Writes amount onto the cell again after it is built.
        item.amount = amount;
    }

    /**
     * Returns the ready text at 0 and whole seconds formatted for positive codes, so 125000 gives
     * formatTime(125). Negative codes give an empty string.
     */
    public String getTimeText() {
        String s = "";
        if (code == 0) {
            s = GameUtil.getString(R.string.ArenaFunction_arenaGetNow, new String[0]);
        } else if (code > 0) {
            s = GameUtil.formatTime((long) (code / 1000));
        }
        return s;
    }
}
