/*
 * Answers the dialog shown when no saved settings exist; any choice switches to scene 10.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.ValueListener;

final class ReloginMsgListener
  implements ValueListener
{
  final ReloginScreen screen;
  
  ReloginMsgListener(ReloginScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onValueChanged(int choice)
  {
    Scene.gotoScene(10);
  }
}
