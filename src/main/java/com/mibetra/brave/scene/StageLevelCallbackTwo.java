package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

/**
 * When a cloud has crossed the screen, it starts the cloud at the index fixed at construction again.
 */
final class StageLevelCallbackTwo
  implements ActionCallback
{
  final StageScene scene;
  private final int index;
  
  StageLevelCallbackTwo(StageScene scene, int index)
  {
    this.scene = scene;
    this.index = index;
  }
  
  @Override
  public final void onFinished(Node resource)
  {
    this.scene.startCloud(this.index);
  }
}
