package com.galvoria.brave;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.director.Director;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;

/**
 * Ends a speaker once its text has left the screen: removes the text and the speaker icon from
 * the Director and clears currentSpeech, so that AppHolder starts the next queued speaker.
 */
final class SpeakerExitListener implements ActionCallback {
    private final AnimSprite parent;
    private final AnimSprite child;

    SpeakerExitListener(AnimSprite parent, AnimSprite child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void onFinished(Node node) {
        Director.getInstance().removeChild(this.parent);
        Director.getInstance().removeChild(this.child);
        AppHolder.currentSpeech = null;
    }
}
