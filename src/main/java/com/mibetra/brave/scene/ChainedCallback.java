/*
 * When an action finishes, starts three more actions, each on its own node, so one finished
 * animation can set off a group of follow-up actions in the logo scene.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

final class ChainedCallback implements ActionCallback {
    final LogoScene owner;
    private final Node firstTarget;
    private final Action firstValue;
    private final Node secondTarget;
    private final Action secondValue;
    private final Node thirdTarget;
    private final Action thirdValue;

    ChainedCallback(LogoScene scene, Node target1, Action value1, Node target2, Action value2, Node target3, Action value3) {
        owner = scene;
        firstTarget = target1;
        firstValue = value1;
        secondTarget = target2;
        secondValue = value2;
        thirdTarget = target3;
        thirdValue = value3;
    }

    @Override
    public final void onFinished(Node response) {
        // The finished node passed in is ignored; the three stored actions start in order first,
        // second, third, and a null target would throw before the later ones start.
        firstTarget.runAction(firstValue);
        secondTarget.runAction(secondValue);
        thirdTarget.runAction(thirdValue);
    }
}
