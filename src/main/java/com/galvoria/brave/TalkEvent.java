package com.galvoria.brave;

import app.graphics.Canvas2;

import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.ui.PagedText;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * One line of a talk battle in BattleScene's action queue: a unit of the battle (or nobody, for
 * narration) says a text for a number of update steps while the screen plays one of the battle's
 * screen effects. A tap drops the line early (BattleScene.onTouchDown).
 */
public final class TalkEvent {
    private static final int BOX_X = 20;
    private static final int BOX_WIDTH = 440;

    /**
     * The talk event that start() made the running one; currentEffectMode steps it.
     */
    private static TalkEvent running;

    /**
     * Update steps since start; BattleScene sets it to 0 before start.
     */
    public int frame;

    /**
     * The speaker in BattleScene.findUnitBySlot's code (an ally id, or an enemy id less 128); 0 for
     * none.
     */
    private int speakerCode;
    private String text;
    /**
     * The screen effect while the line shows, as BattleScene.effectMode: 0 none, 1 shake, 2 and 3
     * the fade and flash steps.
     */
    private int effectMode;
    private int duration;
    private String speakerName;
    private PagedText lines;

    /**
     * Reads one line in this order: int speaker code, UTF text, byte screen effect, short duration
     * in update steps.
     */
    public static TalkEvent load(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        TalkEvent event = new TalkEvent();
        event.speakerCode = in.readInt();
        event.text = in.readUTF();
        event.effectMode = in.readByte();
        event.duration = in.readShort();
        return event;
    }

    /**
     * Called when the battle builds its action queue, after the units exist: looks up the speaker's
     * name and lays the text out in the box. Returns this event, which is what the queue holds.
     */
    public TalkEvent prepare() {
        BattleUnit speaker = this.speakerCode == 0 ? null : BattleScene.findUnitBySlot(this.speakerCode);
        this.speakerName = speaker != null ? speaker.name : null;
        this.lines = new PagedText(this.text, BOX_WIDTH - 20, -1, GameUtil.textFont);
        this.frame = 0;
        return this;
    }

    public void start() {
        running = this;
    }

    /**
     * The screen effect of the running talk event for this update step, which also moves that
     * event on by one step; 0 when none is running or its line is over.
     */
    public static int currentEffectMode() {
        if (running == null || running.isFinished()) {
            return 0;
        }
        running.frame++;
        return running.effectMode;
    }

    public boolean isFinished() {
        return this.frame >= this.duration;
    }

    /**
     * A dimmed box at the bottom of the screen with the speaker's name above the text.
     */
    public void draw(Canvas2 canvas) {
        int nameHeight = this.speakerName != null ? 30 : 0;
        int height = this.lines.getHeight() + nameHeight + 20;
        int top = 780 - height;
        int alpha = canvas.getPaint().getAlpha();
        canvas.setColor(0);
        canvas.setAlpha(160);
        canvas.fillRect(BOX_X, top, BOX_WIDTH, height);
        canvas.setAlpha(alpha);
        if (this.speakerName != null) {
            UiPainter.drawTextDefault(canvas, this.speakerName, BOX_X + 10, top + 10, 0xffff00, 0);
        }
        this.lines.draw(canvas, BOX_X + 10, top + 10 + nameHeight, 0xffffff);
    }
}
