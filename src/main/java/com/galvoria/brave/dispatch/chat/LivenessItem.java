package com.galvoria.brave.dispatch.chat;

/**
 * One daily liveness task: each time it is done (up to total times) it gives points of liveness.
 */
public final class LivenessItem {
    public final String name;
    /** The liveness one completion gives (the value GameData.loadLivenessItems pairs with the task). */
    public final int points;
    /** How many completions count. */
    public final int total;
    public final int state;
    /** The completions so far, as the server last reported them. */
    public int progress;
    /** The completions that count: progress capped at total (tick). */
    public int times;

    public LivenessItem(String name, int points, int total, int current, int state) {
        this.name = name;
        this.points = points;
        this.total = total;
        this.progress = current;
        this.state = state;
        this.tick();
    }

    /**
     * Brings times up to the last reported progress.
     */
    public final void tick() {
        this.times = Math.min(this.progress, this.total);
    }
}
