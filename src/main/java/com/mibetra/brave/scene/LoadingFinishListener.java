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
     * Collapses the group and clears arrowVisible; showSelectBar runs only when reloadAfter is set,
     * and always after arrowVisible is false.
     */
    @Override
    public final void onFinished(final Node node) {
        HomeScreen.resetExpandedIndex(this.loadingScene);
        this.loadingScene.arrowVisible = false;
        if (this.reloadAfter) {
            HomeScreen.showSelectBar(this.loadingScene);
        }
    }
}
