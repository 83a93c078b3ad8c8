package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.Callback;
import com.mibetra.brave.engine.manager.NodeManager;
import com.mibetra.brave.engine.node.Node;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

/**
 * Runs when op13Sprite's fade-in ends. It ignores the node passed in, releases op13Sprite and
 * starts a GameUtil thread with the server address.
 */
final class LogoCompleteListener implements Callback {

    final LogoScene logoScene;

    LogoCompleteListener(LogoScene scene) {
        this.logoScene = scene;
    }

    @Override
    public final void onComplete(Node button) {
        NodeManager.getInstance().release(this.logoScene.op13Sprite);
        (new Thread(new GameUtil(GameData.serverAddress, 1, false, null))).start();
    }
}
