/*
 * Builds a buff-attribute tooltip with one icon and one text line per attribute. The constructor
 * turns the packed triples into text lines keyed by attribute id. getWidth and getHeight size the
 * panel from those lines and cache the result. draw walks the same map in insertion order and
 * pairs each key with its icon.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;

import com.galvoria.brave.BattleScene;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.chat.Actor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AttributeTipPanel extends InfoPanel {
    private GraphicsState font;
    private Map attributeLines;
    private int lineHeight;

    // attrs holds triples of attribute id, value and rounds
    public AttributeTipPanel(int[] attrs) {
        this.font = GameUtil.smallFont;
        this.attributeLines = new LinkedHashMap();
        // Trailing elements that do not form a full triple are ignored, e.g. an array of length 7
        // gives 2 entries.
        int len = attrs.length / 3;
        this.attributeLines.clear();

        for (int i = 0; i < len; ++i) {
            int attrId = attrs[i * 3];
            int value = attrs[i * 3 + 1];
            int rounds = attrs[i * 3 + 2];

            // Only ids found in the buff table with a non-negative value get a line, so the text
            // always shows a plus sign, e.g. "+5" followed by the rounds in parentheses.
            if (Actor.BuffAttrTable.containsKey((byte) attrId) && value >= 0) {
                String attrStr = (String) Actor.BuffAttrTable.get((byte) attrId);
                StringBuilder sb = new StringBuilder(String.valueOf(attrStr));
                String ti = sb.append(value >= 0 ? "+" + value : value + "").append("(").append(rounds + "").append("回合)").toString();
                // A repeated id replaces the earlier text but keeps its first position in the
                // LinkedHashMap.
                this.attributeLines.put(attrId, ti);
            }
        }

        // Rows are at least 35 px apart: a 24 px font gives max(24, 30) + 5 = 35.
        this.lineHeight = Math.max(this.font.size, 30) + 5;
    }

    @Override
    public final int getWidth() {
        if (this.cachedWidth < 0) {
            int maxWidth = 0;
            Iterator iterator = this.attributeLines.values().iterator();
            while (iterator.hasNext()) {
                final String line = (String) iterator.next();
                int width = font.stringWidth(line);
                maxWidth = Math.max(maxWidth, width);
            }
            // The widest line plus 45 px of margin, e.g. a 120 px line gives 165; it is computed
            // only while the inherited cache is negative.
            this.cachedWidth = maxWidth + 30 + 15;
        }

        return this.cachedWidth;
    }

    @Override
    public final void draw(Canvas2 canvas, int x, int y) {
        int yPos = this.lineHeight + 5;

        int key;
        BitmapImage icon;
        for (Iterator iterator = this.attributeLines.keySet().iterator(); iterator.hasNext(); yPos += this.lineHeight) {
            key = (Integer) iterator.next();
            icon = (BitmapImage) BattleScene.buffAttrFrames.get(key);
            canvas.drawImage(icon, x + 5, y + yPos, 36);
            // Text starts 5 px right of the icon, which is itself inset 5 px from x.
            int textXPostion = icon.getWidth() + 5 + 5;
            canvas.drawString((String) this.attributeLines.get(key), x + textXPostion, y + yPos, 4, -1, -16777216, this.font.size);
        }

    }

    @Override
    public final int getHeight() {
        if (this.cachedHeight < 0) {
            // e.g. three lines at 35 px give 3 * 35 + 10 = 115.
            this.cachedHeight = this.lineHeight * this.attributeLines.size() + 10;
        }

        return this.cachedHeight;
    }
}
