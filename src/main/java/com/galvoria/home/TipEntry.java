package com.galvoria.home;

/**
 * An entry of the home tip banner: the icon, label and detail text of an upcoming target, its
 * kind (0 a stage group, 1 a companion), how many of its stages are cleared (ready) out of total,
 * and whether the target changed since the last build.
 */
public final class TipEntry {
   public String iconName;
   public String label;
   public String detail;
   public int kind;
   public int ready;
   public int total;
   public boolean changed;

   public TipEntry(String iconName, String label, String detail) {
      this.iconName = iconName;
      this.label = label;
      this.detail = detail;
   }

   /**
    * ready over total, from 0 to 1. The 0.1 added to total keeps an empty total from dividing by
    * zero: 3 of 4 give 0.73.
    */
   public float getProgress() {
      return Math.min(1.0F, Math.max(0.0F, (float)(this.ready / (this.total + 0.1D))));
   }
}
