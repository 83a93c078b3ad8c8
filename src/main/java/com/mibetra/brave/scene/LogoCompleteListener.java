/*
 * Callback that LogoScene runs at the end of the op13 fade: it releases that sprite's cached
 * frames, then starts a new thread running a GameUtil built with the server address, so that work
 * leaves the calling thread.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.sprite.SpriteFrameCache;
import com.mibetra.brave.engine.node.Node;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

final class LogoCompleteListener implements ActionCallback {

    final LogoScene logoScene;

    LogoCompleteListener(LogoScene scene) {
        this.logoScene = scene;
    }

    @Override
    public final void onFinished(Node button) {
        SpriteFrameCache.getInstance().release(this.logoScene.op13Sprite);
        (new Thread(new GameUtil(GameData.serverAddress, 1, false, null))).start();
    }
}
