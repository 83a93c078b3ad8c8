package app.graphics;

/**
 * Receives the Event of a text-input screen (com.mibetra.brave.ui.activity.InputActivity). The
 * screen calls onEvent; an implementer overrides either onEvent or onResume, which onEvent passes
 * the event to unless it is overridden.
 */
public interface EventHandler {
    default void onEvent(Event event) {
        onResume(event);
    }

    default void onResume(Event event) {
    }
}
