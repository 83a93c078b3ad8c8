package com.mibetra.brave.engine.action.instant;

/**
 * Calls its callback with the node it runs on.
 */
public class CallbackAction extends InstantAction {
    private final ActionCallback callback;

    public CallbackAction(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void perform() {
        this.callback.onFinished(this.target);
    }
}
