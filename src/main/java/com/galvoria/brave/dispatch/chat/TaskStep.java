package com.galvoria.brave.dispatch.chat;

/**
 * The name that the guide task readers use for a ChatStep when they build one from its bytes.
 */
public final class TaskStep extends ChatStep {
}
