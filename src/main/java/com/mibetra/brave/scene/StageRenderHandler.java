/*
 * A render callback whose draw passes its scene and the canvas to StageScene.drawPrizeReveal.
 */
package com.mibetra.brave.scene;

import app.graphics.Canvas2;
import com.mibetra.brave.ui.dragonball.RenderCallback;

final class StageRenderHandler
  implements RenderCallback
{
  final StageScene scene;
  
  StageRenderHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final void draw(Canvas2 canvas)
  {
    StageScene.drawPrizeReveal(this.scene, canvas);
  }
}
