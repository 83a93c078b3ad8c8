package com.mibetra.brave.scene;

import com.mibetra.brave.resource.loader.callback.LoadCallback;
import com.mibetra.brave.resource.model.LoadedResource;

/**
 * After the resource loads, it starts the cloud at the index fixed at construction.
 */
final class StageLevelCallbackTwo
  implements LoadCallback
{
  final StageScene scene;
  private final int index;
  
  StageLevelCallbackTwo(StageScene scene, int index)
  {
    this.scene = scene;
    this.index = index;
  }
  
  @Override
  public final void onLoaded(LoadedResource resource)
  {
    this.scene.initCloud(this.index);
  }
}
