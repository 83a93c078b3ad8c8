package com.mibetra.brave.ui;

public interface ValueListener {
  /**
   * Receives the changed value as its only argument.
   */
  public abstract void onValueChanged(int value);
}
