package com.mibetra.brave.ui.dragonball;

/**
 * Receives the events of a widget or of the panels above it.
 */
public interface EventListener {
    /**
     * Returns true when the event was handled; the next panel up then does not see it.
     */
    boolean onEvent(UiEvent event);
}
