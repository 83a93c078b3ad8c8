/*
 * Answers the dialog shown after a failed login reply; any choice goes to scene 10.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.ValueListener;

final class ReloginOkListener
  implements ValueListener
{
  final ReloginScreen screen;
  
  ReloginOkListener(ReloginScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onValueChanged(int choice)
  {
    Scene.gotoScene(10);
  }
}
