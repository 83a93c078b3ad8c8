/*
 * Scene id 22 whose enter only calls goHome, which shows both bars and selects main-menu tab 1; it
 * draws nothing and keeps no state.
 */
package com.mibetra.brave.scene;

import app.graphics.Canvas2;

public final class HomeScene extends Scene {
    public HomeScene() {
        super(22);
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
