package com.galvoria.home;

import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Panel;

/**
 * UiManager's popup layer, the counterpart of its main layer (HomeMenu): a window over the whole
 * screen, drawn over the frames while the layer is active. Its root panel takes no touch itself,
 * so only the widgets put in it do.
 */
public final class HomeOverlay extends DialogWindow {

   public HomeOverlay() {
      this.setName("homeOverlay");
      this.backgroundColor = -1;
      this.setFullScreen(true);
      Panel root = new Panel();
      root.setFullScreen(true);
      this.setRootMenu(root);
   }
}
