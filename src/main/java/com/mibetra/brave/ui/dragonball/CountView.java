package com.mibetra.brave.ui.dragonball;

/**
 * A number in the middle of its bounds. In MODE_COUNT it counts up from 0 to value over a second
 * once shown; in MODE_PLAIN it shows value at once.
 */
public class CountView extends Widget {
    public static final int MODE_COUNT = 0;
    public static final int MODE_PLAIN = 1;
    /** How long counting up takes. */
    private static final long COUNT_TIME = 1000L;
    public int value;
    private int mode = MODE_PLAIN;
    private long countStart;

    public CountView() {
        this.setTextStyle(HCENTER | VCENTER | TEXT_OUTLINE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.countStart = 0;
    }

    public int getShownValue() {
        if (this.mode != MODE_COUNT) {
            return this.value;
        }
        if (this.countStart == 0) {
            this.countStart = System.currentTimeMillis();
        }
        long elapsed = System.currentTimeMillis() - this.countStart;
        return elapsed >= COUNT_TIME ? this.value : (int) (this.value * elapsed / COUNT_TIME);
    }

    @Override
    protected String getDisplayText() {
        return String.valueOf(this.getShownValue());
    }
}
