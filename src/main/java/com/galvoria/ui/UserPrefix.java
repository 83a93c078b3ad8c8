package com.galvoria.ui;

/**
 * A handle returned to a script (natives 732 and 733, after an SMS is sent) and kept as an
 * object; it carries no state.
 */
public final class UserPrefix {
}
