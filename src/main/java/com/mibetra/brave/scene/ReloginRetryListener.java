/*
 * Answers the retry dialog. When retryCount is 3 it sets state 4 and goes to scene 10; otherwise
 * state 0 makes the next resume start a new attempt.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.ValueListener;

final class ReloginRetryListener
  implements ValueListener
{
  final ReloginScreen screen;
  
  ReloginRetryListener(ReloginScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onValueChanged(int choice)
  {
    if (this.screen.retryCount == 3)
    {
      this.screen.state = 4;
      Scene.gotoScene(10);
      return;
    }
    this.screen.state = 0;
  }
}
