package com.galvoria.ui;

/**
 * A handle a script asks for (native 573) and keeps as an object; it carries no state.
 */
public final class FrameHandler {
}
