package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

final class LoadingFinishListener implements ActionCallback {
    final HomeScreen loadingScene;
    private final boolean reloadAfter;

    LoadingFinishListener(final HomeScreen loadingScene, final boolean b) {
        this.loadingScene = loadingScene;
        this.reloadAfter = b;
    }

    /**
     * Resets the loading state and clears loaded; finishLoading runs only when reloadAfter is set,
     * and always after loaded is false.
     */
    @Override
    public final void onFinished(final Node node) {
        HomeScreen.resetLoading(this.loadingScene);
        this.loadingScene.loaded = false;
        if (this.reloadAfter) {
            HomeScreen.finishLoading(this.loadingScene);
        }
    }
}
