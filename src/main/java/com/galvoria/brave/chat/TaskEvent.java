package com.galvoria.brave.chat;

import com.galvoria.brave.dispatch.chat.StepState;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A quest of the player: its steps with their progress, its state (3 when complete) and the guide
 * tasks that come with it as prizes.
 */
public final class TaskEvent {
    public int id;
    /** 1 for a main quest, else a side quest. */
    public int type;
    public int state;
    public String title = "";
    public boolean accepted;
    /** An important quest pauses the game when it completes. */
    public boolean important;
    public int partCount;
    public List prizes = new ArrayList();
    /** The time left in milliseconds of a timed quest. */
    public Counter countdown;
    private int[] stepIds = new int[0];
    private StepState[] steps = new StepState[0];

    /**
     * Reads the quest: int id, byte type, byte state, UTF title, boolean important, then a short
     * step count and per step an int step id, a boolean done and an int count. A short read
     * leaves the rest at its defaults.
     */
    public final void read(DataInputStream in) {
        try {
            this.id = in.readInt();
            this.type = in.readByte();
            this.state = in.readByte();
            this.title = in.readUTF();
            this.important = in.readBoolean();
            this.partCount = in.readShort();
            this.stepIds = new int[this.partCount];
            this.steps = new StepState[this.partCount];
            for (int i = 0; i < this.partCount; i++) {
                this.stepIds[i] = in.readInt();
                StepState step = new StepState();
                step.done = in.readBoolean();
                step.count = in.readInt();
                this.steps[i] = step;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Returns the progress of the step with the given id, or null. */
    public final StepState findStep(int stepId) {
        for (int i = 0; i < this.stepIds.length; i++) {
            if (this.stepIds[i] == stepId) {
                return this.steps[i];
            }
        }
        return null;
    }

    public final Counter getCountdown() {
        return this.countdown;
    }
}
