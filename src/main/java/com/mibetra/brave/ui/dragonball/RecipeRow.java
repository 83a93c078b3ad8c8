package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.galvoria.brave.item.Item;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.game.reward.Recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * A recipe of the reward screen in a row at its bounds: one ItemSlot per material item (its icon
 * and its group), from the left. beginAnimation makes the slots pulse while the won items fly into
 * them; state 1 marks the recipe as made, with a frame around the row.
 */
public class RecipeRow extends Panel {
    private static final int GAP = 8;
    /** The state of a recipe whose materials are all in. */
    private static final int MADE = 1;
    /** The material slots, in order. */
    public final List slots = new ArrayList();
    private final Recipe recipe;
    private long animationStart;

    public RecipeRow(Recipe recipe, Rect2 bounds) {
        this.recipe = recipe;
        this.setBounds(bounds);
        this.buildSlots();
    }

    private void buildSlots() {
        int size = this.getHeight();
        if (UiAssets.slotImage != null) {
            size = Math.min(size, UiAssets.slotImage.getHeight());
        }
        int x = GAP;
        for (int index = 0; index < this.recipe.materials.size(); ++index) {
            Object material = this.recipe.materials.get(index);
            if (!(material instanceof Item)) {
                continue;
            }
            Item item = (Item) material;
            ItemSlot slot = new ItemSlot(UiAssets.slotImage);
            slot.setIcon(item.getGraphic());
            slot.setGroupId(item.groupId);
            slot.setFlag(FLAG_SCALE);
            this.add(slot, new Rect2(x, (this.getHeight() - size) / 2, size, size));
            this.slots.add(slot);
            x += size + GAP;
        }
    }

    public void beginAnimation() {
        this.animationStart = System.currentTimeMillis();
    }

    /**
     * While animating, the slots grow and shrink a little each half second.
     */
    @Override
    public void update() {
        super.update();
        float scale = 1.0F;
        if (this.animationStart > 0 && this.state != MADE) {
            long elapsed = System.currentTimeMillis() - this.animationStart;
            scale = 1.0F + 0.1F * (float) Math.abs(Math.sin(elapsed * Math.PI / 500.0));
        }
        for (int index = 0; index < this.slots.size(); ++index) {
            ItemSlot slot = (ItemSlot) this.slots.get(index);
            slot.scaleX = scale;
            slot.scaleY = scale;
        }
    }

    @Override
    public void paintFrame(Canvas2 canvas) {
        super.paintFrame(canvas);
        if (this.state == MADE && UiAssets.selectionFrame != null) {
            canvas.drawImageSized(UiAssets.selectionFrame, this.getX(), this.getY(), this.getWidth(), this.getHeight(),
                    TOP | LEFT);
        }
    }
}
