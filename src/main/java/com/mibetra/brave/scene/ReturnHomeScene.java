/*
 * Scene id 23 with the same behavior as scene 22: enter calls goHome, which shows both bars and
 * selects main-menu tab 1, and nothing else is done.
 */
package com.mibetra.brave.scene;

import app.graphics.Canvas2;

public final class ReturnHomeScene extends Scene {
    public ReturnHomeScene() {
        super(23);
    }

    @Override
    public final void enter() {
        goHome();
    }

    @Override
    public final void render(final Canvas2 canvas2) {
    }

    @Override
    public final void exit() {
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }
}
