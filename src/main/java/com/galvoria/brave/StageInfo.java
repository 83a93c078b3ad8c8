package com.galvoria.brave;

import app.res.drawable.DrawableIds;
import com.mibetra.brave.engine.resource.ResourceKey;

import java.util.Hashtable;

/**
 * What StageClearScene shows for a cleared stage: the stage's title art (advtitle_<chapter>_<stage>, the same
 * drawables InstanceStage shows as its title), the banner above it and the glow around it.
 */
public final class StageInfo {
    /** Whether a stage's title art exists, by title drawable name, until clearCache. */
    private static Hashtable found = new Hashtable();

    private final int chapterId;
    private final int stageId;
    public final ResourceKey bannerKey = new ResourceKey("banner_head");
    public final ResourceKey effectData = new ResourceKey("effect_getprize");

    /**
     * stageKey is a stage key: the chapter id in the high 16 bits, the stage id in bits 8-15.
     */
    public StageInfo(int stageKey) {
        this.chapterId = stageKey >> 16 & 0xffff;
        this.stageId = StageManager.getSubStage(stageKey);
    }

    /**
     * The name that the variant of getClearEffect completes into the title drawable's name.
     */
    public final String getAnimationName() {
        return "advtitle_" + this.chapterId;
    }

    /**
     * The stage's title art, or null when the stage has none (StageClearScene then shows nothing).
     */
    public final ClearEffect getClearEffect() {
        String name = ResourceKey.compose(this.getAnimationName(), Integer.valueOf(this.stageId)).name;
        Boolean exists = (Boolean) found.get(name);
        if (exists == null) {
            try {
                DrawableIds.class.getField(name);
                exists = Boolean.TRUE;
            } catch (NoSuchFieldException e) {
                exists = Boolean.FALSE;
            }
            found.put(name, exists);
        }
        return exists.booleanValue() ? new ClearEffect(this.stageId) : null;
    }

    public static void clearCache() {
        found.clear();
    }

    /** The variant of the title art: the stage id. */
    public static final class ClearEffect {
        public final int variant;

        ClearEffect(int variant) {
            this.variant = variant;
        }
    }
}
