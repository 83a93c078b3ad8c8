/*
 * Answers the dialog that shows a -1 name reply; any choice switches to scene 10.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.ValueListener;

final class ReloginErrorListener
  implements ValueListener
{
  final ReloginScreen screen;
  
  ReloginErrorListener(ReloginScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onValueChanged(int choice)
  {
    Scene.gotoScene(10);
  }
}
