package com.galvoria.brave.dispatch.chat;

/**
 * The progress of one step of a quest (chat.TaskEvent).
 */
public final class StepState {
    public boolean done;
    public int count;
}
