package com.mibetra.brave.ui;

public interface ValueListener {
  /**
   * Receives the changed value as its only argument.
   */
  public abstract void onValueChanged(int value);

  /**
   * The name dialogs use to report the button pressed: the same as onValueChanged.
   */
  default void onResult(int value) {
    this.onValueChanged(value);
  }
}
