/*
 * Task that shows a morale change only when no change is showing. While moraleShowIncrement is
 * non-zero it returns false and changes nothing. Otherwise it stores its value there and shows it.
 */
package com.mibetra.brave.scene;

final class SetStateTask implements Task {
    final InstanceStage owner;
    int state;

    public SetStateTask(InstanceStage parent, int i) {
        owner = parent;
        state = 0;
        state = i;
    }

    @Override
    public final boolean execute() {
        if (owner.moraleShowIncrement != 0) {
            return false;
        }
        owner.moraleShowIncrement = state;
        owner.showMoraleChange(state);
        return true;
    }

    @Override
    public final int getPriority() {
        return -7;
    }
}
