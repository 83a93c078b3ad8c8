package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

final class LoadingCompleteListener implements ActionCallback {
    final HomeScreen loadingScene;

    LoadingCompleteListener(final HomeScreen loadingScene) {
        this.loadingScene = loadingScene;
    }

    /**
     * Sets arrowVisible before calling buildSubButtons, so that call already sees it as true.
     */
    @Override
    public final void onFinished(final Node node) {
        this.loadingScene.arrowVisible = true;
        HomeScreen.buildSubButtons(this.loadingScene);
    }
}
