package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.callback.ResultListener;
import com.mibetra.brave.engine.action.value.Value;
import com.mibetra.brave.engine.event.Response;
import com.mibetra.brave.engine.node.Target;

/**
 * Holds three target/value pairs fixed at construction and applies them on every result, always in
 * first, second, third order.
 */
final class ChainedCallback implements ResultListener {
    final LogoScene owner;
    private final Target firstTarget;
    private final Value firstValue;
    private final Target secondTarget;
    private final Value secondValue;
    private final Target thirdTarget;
    private final Value thirdValue;

    ChainedCallback(LogoScene scene, Target target1, Value value1, Target target2, Value value2, Target target3, Value value3) {
        owner = scene;
        firstTarget = target1;
        firstValue = value1;
        secondTarget = target2;
        secondValue = value2;
        thirdTarget = target3;
        thirdValue = value3;
    }

    @Override
    public final void onResult(Response response) {
        // If an earlier apply throws, the later targets are left unchanged.
        firstTarget.apply(firstValue);
        secondTarget.apply(secondValue);
        thirdTarget.apply(thirdValue);
    }
}
