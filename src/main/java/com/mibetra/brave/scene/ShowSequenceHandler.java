/*
 * Drives the stage popup's frames, sequence panel and effect sprites from UI events, and returns
 * false for every type. For type 6, the frame is found by the source's tag and cast without a null
 * check, so the tag must name an existing Frame.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EffectSprite;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.PopupPanel;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;

final class ShowSequenceHandler
  implements EventListener
{
  final StageScene scene;
  
  ShowSequenceHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    // Type 6 turns the frame named by the source's tag to starYellow. Type 5 plays the next effect,
    // and type 17 finishes it.
    if (event.type == 6)
    {
      ((Frame)this.scene.stagePopup.findComponent(event.source.getTagText())).setImage(this.scene.starYellow);
      // The sequence panel is marked completed only when findComponent finds it and it is showing.
      PopupPanel sequencePanel = (PopupPanel)this.scene.stagePopup.findComponent("PopUI_SequenceShow");
      if ((sequencePanel != null) && (sequencePanel.isShowing())) {
        sequencePanel.setState(Widget.STATE_COMPLETED);
      }
    }
    else if (event.type == 5)
    {
      ((EffectSprite)event.source).playNext();
    }
    else if (event.type == 17)
    {
      ((EffectSprite)event.source).finish();
    }
    // Returning false leaves every event, including types 5, 6 and 17, reported as not handled.
    return false;
  }
}
