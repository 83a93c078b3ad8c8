package com.galvoria.home;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class HomeGridListener implements EventListener {

   final HomeMenu menu;

   HomeGridListener(HomeMenu menu) {
      this.menu = menu;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      // A drag (2) moves the bar and event 32769 ends it; every event still returns false, so none
      // is consumed.
      switch(event.type) {
      case 2:
         this.menu.scrollGrid(event.touch.moveX);
         return false;
      case 32769:
         this.menu.dragging = false;
      default:
         return false;
      }
   }
}
