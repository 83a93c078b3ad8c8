package com.galvoria.home;

import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.model.CompanionInfo;

/**
 * The targets the tip banner showed last, one per kind, with their entries.
 */
public final class TipSlots {
   public ItemInfo group;
   public TipEntry groupEntry;
   public CompanionInfo companion;
   public TipEntry companionEntry;
}
