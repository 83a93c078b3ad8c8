/*
 * Updates the stage popup's labels, masks and animations from UI events, finding widgets by names
 * built from the source's tag text. Every event returns false.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.AnimationWidget;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.PopupPanel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;

final class StatusLabelHandler
  implements EventListener
{
  final StageScene scene;
  
  StatusLabelHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    // Type 6 marks the label named "statelabel" plus the source tag and completes the sequence
    // panel if it is showing.
    if (event.type == 6)
    {
      // A tag of "2" looks up "statelabel2"; a label that is not found is skipped.
      Widget label = this.scene.stagePopup.findComponent("statelabel" + event.source.getTagText());
      if (label != null)
      {
        label.setTextColor(-16711936);
        label.setText("已收集");
      }
      PopupPanel sequencePanel = (PopupPanel)this.scene.stagePopup.findComponent("PopUI_SequenceShow");
      if ((sequencePanel != null) && (sequencePanel.isShowing())) {
        sequencePanel.setState(Widget.STATE_COMPLETED);
      }
    }
    else if (event.type == 5)
    {
      // Type 5 expects an AnimationWidget source; the cast throws for any other kind, and a null
      // source skips the step.
      AnimationWidget animation = (AnimationWidget)event.source;
      if (animation != null)
      {
        // The matching mask, for example "mask2", is hidden before the animation advances and the
        // unlock sound plays; a mask that is not found is skipped.
        Widget mask = this.scene.stagePopup.findComponent("mask" + event.source.getTagText());
        if (mask != null) {
          mask.setVisible(false);
        }
        animation.advance();
        SoundManager.getInstance().playSound(R.raw.unlockchain, 0);
      }
    }
    return false;
  }
}
